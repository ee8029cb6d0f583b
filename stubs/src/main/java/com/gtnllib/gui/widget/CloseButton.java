// Stand-in for the gtnllib library's CloseButton: only what this mod calls.
package com.gtnllib.gui.widget;

public class CloseButton {
}
