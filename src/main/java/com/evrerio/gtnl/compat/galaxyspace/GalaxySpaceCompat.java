package com.evrerio.gtnl.compat.galaxyspace;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The mod's GalaxySpace recipes.
 * Started by CompatLoader only while GalaxySpace is present.
 */
public class GalaxySpaceCompat implements IModCompat {
}
