package com.evrerio.gtnl.compat.nutrition;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * Started by CompatLoader only while Nutrition is present.
 */
public class NutrientLoader implements IModCompat {

    @Override
    public void postInit() {
        throw new UnsupportedOperationException("not yet joined");
    }
}
