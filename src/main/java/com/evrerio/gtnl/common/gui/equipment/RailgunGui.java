/*
 * Builds the railgun's configuration panel on the shared equipment screen base: one slide switch
 * per railgun setting, laid out in an adaptive grid below the header, plus module slots, an energy
 * bar and the footer. Each switch reads and writes its setting on the bound stack, and a
 * per-setting synced flag decides whether the switch can be clicked.
 */
package com.evrerio.gtnl.common.gui.equipment;

import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.sizer.Unit;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.widget.SlideSwitch;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.railgun.RailgunData;
import com.evrerio.gtnl.common.railgun.RailgunEnergy;
import com.evrerio.gtnl.common.railgun.RailgunModule;
import com.evrerio.gtnl.common.railgun.RailgunSetting;
import com.evrerio.gtnl.config.ScreenThemeConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.item.ItemStack;

/** The Electromagnetic Railgun's configuration screen: switches for its settings and the shared module slots. */
public class RailgunGui extends EquipmentGui {

    public RailgunGui(PlayerInventoryGuiData data, PanelSyncManager sync) {
        super(data, sync, ScreenThemeConfig.railgun);
    }

    @Override
    public boolean holds(ItemStack stack) {
        return ElectromagneticRailgun.is(stack);
    }

    @Override
    public ModularPanel build() {
        List<SlideSwitch> switches = new ObjectArrayList<>();
        List<String> labels = new ObjectArrayList<>();
        for (RailgunSetting option : RailgunSetting.values()) {
            switches.add(setting(option));
            labels.add(tr(lang(option)));
        }
        // The grid's column width comes from the widest translated label, so every switch gets
        // room for its longest text.
        Layout.Grid settings = rows().adaptiveGrid(style.spacingSmall, widestSwitch(labels), 3, switches);

        // The height is supplied lazily, so the panel follows the header bottom plus the grid's
        // content height each time it is measured.
        ModularPanel panel = panel("electromagnetic_railgun", () -> headerBottom() + settings.contentHeight());
        title(panel, "item.gtnl.electromagnetic_railgun.name", 0);
        moduleSlots(panel, new ModuleSlots<>(
            RailgunData.MODULE_SLOTS,
            RailgunData.MODULE_STORAGE,
            RailgunModule::of
        ), "railgun_modules", "item.gtnl.railgun.module_limits");
        energyBar(panel, () -> EquipmentEnergy.read(bound()), () -> RailgunEnergy.capacity(bound()));
        // The grid is pinned to the left edge, with its top tracking the header bottom in pixels.
        panel.child(settings.left(0).top(this::headerBottom, Unit.Measure.PIXEL));
        bindFooter(panel);
        return panel;
    }

    /**
     * The same translation key labels the switch and is measured in build, so the measured width
     * matches the shown text.
     */
    private static String lang(RailgunSetting option) {
        return "item.gtnl.railgun.setting." + option.key;
    }

    /** One switch per setting, clickable only while the setting is available. */
    private SlideSwitch setting(RailgunSetting option) {
        BooleanSyncValue available = new BooleanSyncValue(() -> option.available(bound()));
        // The sync key is built from the setting's own key, so each setting gets its own
        // availability value.
        sync.syncValue(option.key + "Available", available);
        return toggle(option.key, lang(option),
            () -> option.on(bound()),
            value -> {
                option.set(bound(), value);
                changed();
            },
            available::getBoolValue,
            null);
    }
}
