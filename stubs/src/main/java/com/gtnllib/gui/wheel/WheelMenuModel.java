// Stand-in for the gtnllib library's WheelMenuModel: only what this mod calls.
package com.gtnllib.gui.wheel;

public class WheelMenuModel {
}
