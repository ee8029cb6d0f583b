package com.evrerio.gtnl.compat.avaritia;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while Avaritia is present.
 */
public class AvaritiaCompat implements IModCompat {

    @Override
    public void postInit() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
