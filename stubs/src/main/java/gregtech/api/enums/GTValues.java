// Stand-in for GregTech 5's GTValues: only what this mod calls.
package gregtech.api.enums;

import net.minecraft.item.ItemStack;

public class GTValues {

    public static final long[] V = { 8L, 32L, 128L, 512L, 2048L, 8192L, 32768L, 131072L, 524288L, 2097152L,
        8388608L, 33554432L, 134217728L, 536870912L, Integer.MAX_VALUE - 7L };

    public static final String[] VN = { "ULV", "LV", "MV", "HV", "EV", "IV", "LuV", "ZPM", "UV", "UHV", "UEV",
        "UIV", "UMV", "UXV", "MAX" };

    public static final String[] TIER_COLORS = { "\u00a78", "\u00a77", "\u00a7b", "\u00a76", "\u00a75", "\u00a71",
        "\u00a7d", "\u00a7c", "\u00a73", "\u00a74", "\u00a7a", "\u00a72", "\u00a7e", "\u00a79", "\u00a7c\u00a7l" };

    public static final ItemStack[] emptyItemStackArray = new ItemStack[0];
}
