// Stand-in for the gtnllib library's ButtonPurpose: only what this mod calls.
package com.gtnllib.gui.theme;

public class ButtonPurpose {
}
