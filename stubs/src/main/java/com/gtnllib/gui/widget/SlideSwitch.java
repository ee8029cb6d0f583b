// Stand-in for the gtnllib library's SlideSwitch: only what this mod calls.
package com.gtnllib.gui.widget;

public class SlideSwitch {
}
