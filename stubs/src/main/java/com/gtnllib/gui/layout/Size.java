// Stand-in for the gtnllib library's Size: only what this mod calls.
package com.gtnllib.gui.layout;

public class Size {
}
