package com.evrerio.gtnl.utils.text;

import java.util.function.Supplier;

import net.minecraft.util.EnumChatFormatting;

/**
 * Tooltip lines whose colours move along the text over time.
 */
public class AnimatedText {

    private static final EnumChatFormatting[] RAINBOW = { EnumChatFormatting.RED, EnumChatFormatting.GOLD,
        EnumChatFormatting.YELLOW, EnumChatFormatting.GREEN, EnumChatFormatting.AQUA, EnumChatFormatting.BLUE,
        EnumChatFormatting.LIGHT_PURPLE };
    private static final EnumChatFormatting[] EMBER = { EnumChatFormatting.DARK_RED, EnumChatFormatting.RED,
        EnumChatFormatting.GOLD, EnumChatFormatting.YELLOW, EnumChatFormatting.GOLD, EnumChatFormatting.RED };

    /** Milliseconds before the colours move on by one letter. */
    private static final long STEP_MILLIS = 80L;

    public static final Supplier<String> GT_NOT_LEISURE = () -> EnumChatFormatting.GRAY + "Added by: "
        + animate("GTNotLeisure", RAINBOW);
    public static final Supplier<String> AUTHOR_LINEBROKE = () -> EnumChatFormatting.GRAY + "Author: "
        + animate("Linebroke", EMBER);

    /**
     * Colours each letter from the palette, shifted by the time, so the pattern runs along the
     * text.
     */
    public static String animate(String text, EnumChatFormatting[] palette) {
        long offset = System.currentTimeMillis() / STEP_MILLIS;
        StringBuilder builder = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            builder.append(palette[(int) ((i + offset) % palette.length)])
                .append(text.charAt(i));
        }
        return builder.append(EnumChatFormatting.RESET)
            .toString();
    }
}
