// Stand-in for the gtnllib library's FillBar: only what this mod calls.
package com.gtnllib.gui.widget;

public class FillBar {
}
