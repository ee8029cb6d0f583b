package com.evrerio.gtnl.compat.nutrition;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The first commit holds none of its Nutrition food values, so it keeps the no-op phases of IModCompat.
 * Started by CompatLoader only while Nutrition is present.
 */
public class NutrientLoader implements IModCompat {
}
