// Stand-in for the gtnllib library's LayoutTheme: only what this mod calls.
package com.gtnllib.gui.widget;

public class LayoutTheme {
}
