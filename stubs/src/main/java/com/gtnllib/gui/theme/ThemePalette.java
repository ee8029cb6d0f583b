// Stand-in for the gtnllib library's ThemePalette: only what this mod calls.
package com.gtnllib.gui.theme;

public class ThemePalette {
}
