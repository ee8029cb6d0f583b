package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.loader.machine.BasicMachineLoader;

public class MachineLoader implements IContentLoader {

    @Override
    public String name() {
        return "machines";
    }

    @Override
    public void preInit() {
        // Runs after MaterialLoader, so the wire and pipe materials exist.
        BasicMachineLoader.registry();
    }
}
