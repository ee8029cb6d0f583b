// Stand-in for the gtnllib library's ThemeStyle: only what this mod calls.
package com.gtnllib.gui.theme;

public class ThemeStyle {
}
