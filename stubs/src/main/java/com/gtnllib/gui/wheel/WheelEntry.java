// Stand-in for the gtnllib library's WheelEntry: only what this mod calls.
package com.gtnllib.gui.wheel;

public class WheelEntry {
}
