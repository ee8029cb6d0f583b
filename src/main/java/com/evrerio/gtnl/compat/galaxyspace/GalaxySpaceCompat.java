package com.evrerio.gtnl.compat.galaxyspace;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The first commit holds none of its GalaxySpace recipes, so it keeps the no-op phases of IModCompat.
 * Started by CompatLoader only while GalaxySpace is present.
 */
public class GalaxySpaceCompat implements IModCompat {
}
