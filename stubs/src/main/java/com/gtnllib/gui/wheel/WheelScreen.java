// Stand-in for the gtnllib library's WheelScreen: only what this mod calls.
package com.gtnllib.gui.wheel;

public class WheelScreen {
}
