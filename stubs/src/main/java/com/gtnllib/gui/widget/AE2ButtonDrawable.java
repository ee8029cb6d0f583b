// Stand-in for the gtnllib library's AE2ButtonDrawable: only what this mod calls.
package com.gtnllib.gui.widget;

public class AE2ButtonDrawable {
}
