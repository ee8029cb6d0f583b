// Stand-in for GregTech 5's GTStructureChannels: only what this mod calls.
package gregtech.common.misc;

import gregtech.api.structure.IStructureChannels;

public enum GTStructureChannels implements IStructureChannels {

    /**
     * Only three channels here; GregTech's enum declares many more.
     */
    BOROGLASS("glass", "Glass Tier"),
    HEATING_COIL("coil", "Heating Coil Tier"),
    TIER_CASING("casing", "Casing Tier");

    private final String channel;
    private final String tooltip;

    GTStructureChannels(String channel, String tooltip) {
        this.channel = channel;
        this.tooltip = tooltip;
    }

    @Override
    public String get() {
        return channel;
    }

    @Override
    public String getDefaultTooltip() {
        return tooltip;
    }
}
