package com.evrerio.gtnl.compat.thaumcraft;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The first commit holds none of its Thaumcraft research entries, so it keeps the no-op phases of IModCompat.
 * Started by CompatLoader only while Thaumcraft is present.
 */
public class TCResearches implements IModCompat {
}
