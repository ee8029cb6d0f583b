// Stand-in for the gtnllib library's BlockPosFields: only what this mod calls.
package com.gtnllib.gui.settings;

public class BlockPosFields {
}
