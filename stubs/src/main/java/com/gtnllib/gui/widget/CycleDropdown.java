// Stand-in for the gtnllib library's CycleDropdown: only what this mod calls.
package com.gtnllib.gui.widget;

public class CycleDropdown {
}
