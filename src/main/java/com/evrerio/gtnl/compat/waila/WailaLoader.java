package com.evrerio.gtnl.compat.waila;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while Waila is present.
 */
public class WailaLoader implements IModCompat {

    @Override
    public void init() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
