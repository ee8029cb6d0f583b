// Stand-in for the gtnllib library's GhostItemSlot: only what this mod calls.
package com.gtnllib.gui.widget;

public class GhostItemSlot {
}
