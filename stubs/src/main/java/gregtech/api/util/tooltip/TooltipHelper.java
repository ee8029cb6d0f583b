// Stand-in for GregTech 5's TooltipHelper: only what this mod calls.
package gregtech.api.util.tooltip;

import java.text.DecimalFormat;

import net.minecraft.util.EnumChatFormatting;

import gregtech.api.enums.GTValues;

public class TooltipHelper {

    public static final EnumChatFormatting PARALLEL_COLOR = EnumChatFormatting.GOLD;
    public static final EnumChatFormatting SPEED_COLOR = EnumChatFormatting.GREEN;
    public static final EnumChatFormatting EFF_COLOR = EnumChatFormatting.AQUA;
    private static final EnumChatFormatting TIER_COLOR = EnumChatFormatting.WHITE;
    public static final DecimalFormat percentageFormat = new DecimalFormat("##0.##%");

    public static String coloredText(String text, EnumChatFormatting color) {
        return color + text + EnumChatFormatting.GRAY;
    }

    public static String parallelText(Object parallels) {
        return coloredText(String.valueOf(parallels), PARALLEL_COLOR);
    }

    public static String speedText(float speed) {
        return coloredText(percentageFormat.format(speed), SPEED_COLOR);
    }

    public static String effText(float efficiency) {
        return coloredText(percentageFormat.format(efficiency), EFF_COLOR);
    }

    public static String effText(String efficiency) {
        return coloredText(efficiency, EFF_COLOR);
    }

    public static String tierText(String tier) {
        return coloredText(tier, TIER_COLOR);
    }

    public static String voltageTierText(int tier, boolean includeVoltage) {
        int index = Math.max(0, Math.min(GTValues.VN.length - 1, tier));
        String name = GTValues.TIER_COLORS[index] + GTValues.VN[index];
        if (includeVoltage) name += " (" + GTValues.V[index] + " EU/t)";
        return name + EnumChatFormatting.GRAY;
    }
}
