package com.evrerio.gtnl.compat.galaxyspace;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while GalaxySpace is present.
 */
public class GalaxySpaceCompat implements IModCompat {

    @Override
    public void postInit() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
