// Stand-in for GregTech 5's StringUtils: only what this mod calls.
package gregtech.api.util;

import net.minecraft.util.EnumChatFormatting;

import gregtech.api.enums.GTValues;

public class StringUtils {

    public static String voltageTooltipFormatted(int tier) {
        int index = Math.max(0, Math.min(GTValues.VN.length - 1, tier));
        return GTValues.TIER_COLORS[index] + GTValues.VN[index] + EnumChatFormatting.GRAY;
    }
}
