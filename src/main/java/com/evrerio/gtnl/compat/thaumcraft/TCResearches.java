package com.evrerio.gtnl.compat.thaumcraft;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while Thaumcraft is present.
 */
public class TCResearches implements IModCompat {

    @Override
    public void postInit() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
