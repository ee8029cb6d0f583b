package com.evrerio.gtnl.compat.thaumcraft;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The mod's Thaumcraft research entries.
 * Started by CompatLoader only while Thaumcraft is present.
 */
public class TCResearches implements IModCompat {
}
