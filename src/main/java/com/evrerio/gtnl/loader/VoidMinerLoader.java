/*
 * Content loader that builds the void miner's dimension mappings in the load-complete phase, after
 * the earlier load phases have run.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.machine.voidminer.VMTweakHelper;

public class VoidMinerLoader implements IContentLoader {

    @Override
    public String name() {
        return "voidminer";
    }

    @Override
    public void loadComplete() {
        VMTweakHelper.initializeDimensionMappings();
    }
}
