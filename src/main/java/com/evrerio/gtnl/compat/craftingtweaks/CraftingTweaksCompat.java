package com.evrerio.gtnl.compat.craftingtweaks;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while CraftingTweaks is present.
 */
public class CraftingTweaksCompat implements IModCompat {

    @Override
    public void init() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
