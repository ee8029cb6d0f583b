package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.railgun.RailgunClientFx;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class RailgunLoader implements IContentLoader {

    @Override
    public String name() {
        return "railgun";
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        RailgunClientFx.register();
    }
}
