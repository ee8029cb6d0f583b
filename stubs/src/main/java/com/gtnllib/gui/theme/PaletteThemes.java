// Stand-in for the gtnllib library's PaletteThemes: only what this mod calls.
package com.gtnllib.gui.theme;

public class PaletteThemes {
}
