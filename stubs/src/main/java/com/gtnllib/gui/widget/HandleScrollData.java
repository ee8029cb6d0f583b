// Stand-in for the gtnllib library's HandleScrollData: only what this mod calls.
package com.gtnllib.gui.widget;

public class HandleScrollData {
}
