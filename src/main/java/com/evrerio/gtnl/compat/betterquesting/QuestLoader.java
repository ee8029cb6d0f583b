package com.evrerio.gtnl.compat.betterquesting;

import com.evrerio.gtnl.compat.IModCompat;

/**
 * The mod's BetterQuesting quests.
 * Started by CompatLoader only while BetterQuesting is present.
 */
public class QuestLoader implements IModCompat {
}
