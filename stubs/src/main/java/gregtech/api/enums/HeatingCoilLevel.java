// Stand-in for GregTech 5's HeatingCoilLevel: only what this mod calls.
package gregtech.api.enums;

import net.minecraft.util.EnumChatFormatting;

public enum HeatingCoilLevel {

    None,
    ULV,
    LV,
    MV,
    HV,
    EV,
    IV,
    LuV,
    ZPM,
    UV,
    UHV,
    UEV,
    UIV,
    UMV,
    UXV,
    MAX;

    private static final HeatingCoilLevel[] VALUES = values();

    public long getHeat() {
        return this == None ? 0 : 1L + 900L * ordinal();
    }

    private byte getTier() {
        return (byte) (ordinal() - 1);
    }

    public static int getMaxTier() {
        return MAX.getTier();
    }

    public static HeatingCoilLevel getFromTier(byte tier) {
        return tier < 0 || tier > getMaxTier() ? None : VALUES[tier + 1];
    }

    public static String getDisplayNameFromHeat(int heat, boolean applyColor) {
        HeatingCoilLevel level = None;
        for (HeatingCoilLevel candidate : VALUES) {
            if (candidate.getHeat() <= heat) level = candidate;
        }
        String name = level == None ? "None" : GTValues.VN[Math.min(level.getTier(), GTValues.VN.length - 1)];
        return applyColor ? EnumChatFormatting.WHITE + name : name;
    }
}
