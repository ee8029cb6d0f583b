// Stand-in for AE2 Fluid Crafting's PartLevelTerminal: only what this mod calls.
package com.glodblock.github.common.parts;

public class PartLevelTerminal {
}
