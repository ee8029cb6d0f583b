// Stand-in for Minecraft 1.7.10's GameRules: only what this mod calls.
package net.minecraft.world;

import java.util.TreeMap;

public class GameRules {

    private final TreeMap<String, String> theGameRules = new TreeMap<>();

    public GameRules() {
        theGameRules.put("doFireTick", "true");
        theGameRules.put("mobGriefing", "true");
        theGameRules.put("keepInventory", "false");
        theGameRules.put("doMobSpawning", "true");
        theGameRules.put("doMobLoot", "true");
        theGameRules.put("doTileDrops", "true");
        theGameRules.put("commandBlockOutput", "true");
        theGameRules.put("naturalRegeneration", "true");
        theGameRules.put("doDaylightCycle", "true");
    }

    public void func_82764_b(String rule, String value) {
        theGameRules.put(rule, value);
    }

    public boolean func_82766_b(String rule) {
        return Boolean.parseBoolean(theGameRules.get(rule));
    }
}
