package com.evrerio.gtnl.client;

import codechicken.nei.guihook.IContainerInputHandler;

import net.minecraft.client.gui.inventory.GuiContainer;

/**
 * The mod's key handling in NEI container screens; one shared instance is registered by NEICompat.
 */
public class GTNLInputHandler implements IContainerInputHandler {

    public static final GTNLInputHandler INSTANCE = new GTNLInputHandler();

    @Override
    public boolean lastKeyTyped(GuiContainer gui, char keyChar, int keyCode) {
        throw new UnsupportedOperationException("not yet joined");
    }
}
