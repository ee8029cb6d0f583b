package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class CelestweaveLoader implements IContentLoader {

    @Override
    public String name() {
        return "celestweave";
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        // Client-only event hooks are registered in pre-init, ahead of the later load phases.
        CelestweaveClientEvents.register();
    }
}
