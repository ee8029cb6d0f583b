/*
 * Turns a raw mouse wheel delta into scroll ticks: with lwjgl3ify loaded it passes through
 * unchanged, otherwise 240 becomes ceilDiv(240, 120) = 2 and 1 rounds up to 1.
 */
package com.evrerio.gtnl.compat.lwjgl3ify;

import appeng.util.Platform;

import cpw.mods.fml.common.Loader;

public final class MouseWheelCompat {

    private MouseWheelCompat() {}

    public static int normalizeTicks(int amount) {

        return Loader.isModLoaded("lwjgl3ify") ? amount : (int) Platform.ceilDiv(amount, 120L);
    }
}
