// Stand-in for the gtnllib library's Divider: only what this mod calls.
package com.gtnllib.gui.widget;

public class Divider {
}
