// Stand-in for Minecraft 1.7.10's StatCollector: only what this mod calls.
package net.minecraft.util;

public class StatCollector {

    public static String func_74838_a(String key) {
        return StringTranslate.getInstance().translateKey(key);
    }

    public static String func_74837_a(String key, Object... args) {
        return StringTranslate.getInstance().translateKeyFormat(key, args);
    }

    public static boolean func_94522_b(String key) {
        return StringTranslate.getInstance().containsTranslateKey(key);
    }
}
