// Stand-in for AE2's AEConfig: the settings this mod reads, at AE2's defaults.
package appeng.core;

import java.util.EnumSet;

import appeng.api.config.PinSectionOrder;
import appeng.api.config.Settings;
import appeng.api.config.YesNo;
import appeng.api.util.IConfigManager;
import appeng.core.features.AEFeature;
import appeng.util.ConfigManager;

public final class AEConfig {

    public static final AEConfig instance = new AEConfig();

    /**
     * A changed setting is only kept in memory here, while AE2's own config writes each change to
     * its configuration file.
     */
    public final IConfigManager settings = new ConfigManager((manager, setting, value) -> {});
    public int maxCraftingPinRows = 4;
    public int maxPlayerPinRows = 4;
    public PinSectionOrder pinSectionOrder = PinSectionOrder.CRAFTING_FIRST;
    private final EnumSet<AEFeature> featureFlags = EnumSet.allOf(AEFeature.class);
    private final double wireless_BaseCost = 8;
    private final double wireless_CostMultiplier = 1;
    private final int terminalFontSize = 0;

    private AEConfig() {
        settings.registerSetting(Settings.PAUSE_WHEN_HOLDING_SHIFT, YesNo.YES);
    }

    public boolean isFeatureEnabled(AEFeature feature) {
        return featureFlags.contains(feature);
    }

    public double wireless_getDrainRate(double range) {
        return wireless_BaseCost + wireless_CostMultiplier * range;
    }

    public int getTerminalFontSize() {
        return terminalFontSize;
    }
}
