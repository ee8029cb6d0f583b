// Stand-in for the gtnllib library's FadingNotice: only what this mod calls.
package com.gtnllib.gui.widget;

public class FadingNotice {
}
