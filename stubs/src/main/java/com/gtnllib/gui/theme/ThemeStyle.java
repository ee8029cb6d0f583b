// Stand-in for the gtnllib library's ThemeStyle: only what this mod calls.
package com.gtnllib.gui.theme;

public record ThemeStyle(int padding, int rowHeight, int spacingSmall, int spacingMedium, int spacingLarge,
    int buttonHeight) {

    public static final ThemeStyle DEFAULT = new ThemeStyle(4, 14, 2, 4, 6, 14);
}
