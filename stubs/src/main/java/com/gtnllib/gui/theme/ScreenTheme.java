// Stand-in for the gtnllib library's ScreenTheme: only what this mod calls.
package com.gtnllib.gui.theme;

public class ScreenTheme {
}
