// Stand-in for Minecraft 1.7.10's FontRenderer: only what this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Every visible character is 6 px wide; section-sign formatting codes take no room. */
public class FontRenderer {

    /**
     * The game reads each glyph's width from its font; here every character is 6 px, and bold adds
     * nothing.
     */
    private static final int CHAR_WIDTH = 6;

    public int field_78288_b = 9;

    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else width += CHAR_WIDTH;
        }
        return width;
    }

    public String func_78269_a(String text, int width) {
        int used = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            if (used + CHAR_WIDTH > width) break;
            used += CHAR_WIDTH;
            i++;
        }
        return text.substring(0, i);
    }

    /**
     * Unlike the game, a wrapped line does not repeat the colour and style codes in force at the
     * break.
     */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && func_78256_a(joined) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = joined;
                }
                while (func_78256_a(line) > width && func_78269_a(line, width).length() > 0) {
                    String head = func_78269_a(line, width);
                    lines.add(head);
                    line = line.substring(head.length());
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return func_85187_a(text, x, y, color, false);
    }

    public int func_78261_a(String text, int x, int y, int color) {
        return func_85187_a(text, x, y, color, true);
    }

    /**
     * Draws nothing, unlike the game, but returns the end x as the game does, one more with
     * shadow.
     */
    public int func_85187_a(String text, int x, int y, int color, boolean shadow) {
        return x + func_78256_a(text) + (shadow ? 1 : 0);
    }
}
