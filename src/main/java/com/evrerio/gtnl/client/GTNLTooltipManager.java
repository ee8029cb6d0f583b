package com.evrerio.gtnl.client;

import codechicken.nei.guihook.IContainerTooltipHandler;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

/**
 * The mod's tooltip lines in NEI container screens, registered by NEICompat.
 */
public class GTNLTooltipManager implements IContainerTooltipHandler {

    @Override
    public List<String> handleTooltip(GuiContainer gui, int mouseX, int mouseY, List<String> currentTooltip) {
        return currentTooltip;
    }

    /** Like the other hooks: the mod's item lines come from the items themselves, so the tooltip passes through. */
    @Override
    public List<String> handleItemTooltip(GuiContainer gui, ItemStack stack, int mouseX, int mouseY,
        List<String> currentTooltip) {
        return currentTooltip;
    }

    @Override
    public Map<String, String> handleHotkeys(GuiContainer gui, int mouseX, int mouseY, Map<String, String> hotkeys) {
        return hotkeys;
    }
}
