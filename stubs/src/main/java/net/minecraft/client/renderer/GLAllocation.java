// Stand-in for Minecraft 1.7.10's GLAllocation: only what this mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

/** Hands out display-list ids and remembers their ranges; no GL list is created. */
public class GLAllocation {

    private static final Map<Integer, Integer> mapDisplayLists = new HashMap<>();
    private static int nextList = 1;

    public static synchronized int func_74526_a(int range) {
        int base = nextList;
        nextList += range;
        mapDisplayLists.put(base, range);
        return base;
    }

    public static synchronized void func_74523_b(int list) {
        mapDisplayLists.remove(list);
    }
}
