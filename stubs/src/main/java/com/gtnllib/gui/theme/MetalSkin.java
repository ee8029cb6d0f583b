// Stand-in for the gtnllib library's MetalSkin: only what this mod calls.
package com.gtnllib.gui.theme;

public class MetalSkin {
}
