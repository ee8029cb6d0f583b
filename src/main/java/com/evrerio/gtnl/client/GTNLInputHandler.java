package com.evrerio.gtnl.client;

import codechicken.nei.guihook.IContainerInputHandler;

import net.minecraft.client.gui.inventory.GuiContainer;

/**
 * The mod's key handling in NEI container screens; one shared instance is registered by NEICompat.
 */
public class GTNLInputHandler implements IContainerInputHandler {

    public static final GTNLInputHandler INSTANCE = new GTNLInputHandler();

    /** Leaves every key to NEI's other handlers. */
    @Override
    public boolean lastKeyTyped(GuiContainer gui, char keyChar, int keyCode) {
        return false;
    }
}
