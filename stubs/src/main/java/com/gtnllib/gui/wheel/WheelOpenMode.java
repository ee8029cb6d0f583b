// Stand-in for the gtnllib library's WheelOpenMode: only what this mod calls.
package com.gtnllib.gui.wheel;

public enum WheelOpenMode {
    HOLD
}
