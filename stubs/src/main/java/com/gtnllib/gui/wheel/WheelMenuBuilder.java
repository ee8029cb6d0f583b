// Stand-in for the gtnllib library's WheelMenuBuilder: only what this mod calls.
package com.gtnllib.gui.wheel;

public class WheelMenuBuilder {
}
