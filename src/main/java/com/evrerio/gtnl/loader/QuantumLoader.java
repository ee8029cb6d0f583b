package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.quantum.RecursivePatternReport;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class QuantumLoader implements IContentLoader {

    @Override
    public String name() {
        return "quantum";
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        RecursivePatternReport.register();
    }
}
