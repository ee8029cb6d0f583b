// Stand-in for the gtnllib library's GTNLListWidget: only what this mod calls.
package com.gtnllib.gui.widget;

public class GTNLListWidget {
}
