package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class YogSothothLoader implements IContentLoader {

    @Override
    public String name() {
        return "yogsothoth";
    }

    /**
     * The method is stripped outside the client, so it must never be called from common code.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public void clientPreInit() {
        YogTerminalClient.init();
    }
}
