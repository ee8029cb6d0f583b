// Stand-in for the gtnllib library's AE2Theme: only what this mod calls.
package com.gtnllib.gui.theme;

public class AE2Theme {
}
