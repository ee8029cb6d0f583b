package com.evrerio.gtnl.compat.nutrition;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The mod's Nutrition food values.
 * Started by CompatLoader only while Nutrition is present.
 */
public class NutrientLoader implements IModCompat {
}
