package com.evrerio.gtnl.common.yogsothoth;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.ints.IntSets;

/** The client's copy of the hotbar and inventory slots the server locked for a terminal use. */
public class YogTerminalLocks {

    private static IntSet client = IntSets.emptySet();

    public static IntSet client() {
        return client;
    }

    public static void setClient(IntSet locked) {
        client = locked == null || locked.isEmpty() ? IntSets.emptySet() : IntSets.unmodifiable(new IntOpenHashSet(locked));
    }

    public static void clearClient() {
        client = IntSets.emptySet();
    }
}
