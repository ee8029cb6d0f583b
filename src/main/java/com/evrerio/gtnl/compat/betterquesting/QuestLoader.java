package com.evrerio.gtnl.compat.betterquesting;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The first commit holds none of its BetterQuesting quests, so it keeps the no-op phases of IModCompat.
 * Started by CompatLoader only while BetterQuesting is present.
 */
public class QuestLoader implements IModCompat {
}
