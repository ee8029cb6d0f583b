package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class MiniTerminalLoader implements IContentLoader {

    @Override
    public String name() {
        return "miniterminal";
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        // The client configs are registered before the loaders run, so the saved window layout can
        // be read.
        MiniTerminalClient.init();
    }
}
