// Stand-in for the gtnllib library's Layout: only what this mod calls.
package com.gtnllib.gui.layout;

public class Layout {
}
