package com.evrerio.gtnl.utils.enums;

import gregtech.api.structure.IStructureChannels;

/**
 * Structure channels of this mod. STRUCTURE_RENDER marks a trigger that only renders or records the
 * structure.
 */
public enum GTNLStructureChannels implements IStructureChannels {

    STRUCTURE_RENDER("gtnl_structure_render", "Structure Render");

    private final String channel;
    private final String tooltip;

    GTNLStructureChannels(String channel, String tooltip) {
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
