// Stand-in for AE2 Fluid Crafting's NameConst: only what this mod calls.
package com.glodblock.github.util;

import net.minecraft.util.StatCollector;

public final class NameConst {

    private NameConst() {}

    public static String i18n(String key) {
        return StatCollector.func_74838_a(key);
    }
}
