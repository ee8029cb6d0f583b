// Stand-in for the gtnllib library's LayoutMath: only what this mod calls.
package com.gtnllib.gui.layout;

public class LayoutMath {
}
