// Stand-in for the gtnllib library's WheelStyle: only what this mod calls.
package com.gtnllib.gui.wheel;

public class WheelStyle {
}
