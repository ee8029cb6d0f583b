// Stand-in for the gtnllib library's LivePalette: only what this mod calls.
package com.gtnllib.gui.theme;

public class LivePalette {
}
