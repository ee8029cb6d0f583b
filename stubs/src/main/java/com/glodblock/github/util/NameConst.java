// Stand-in for AE2 Fluid Crafting's NameConst: only what this mod calls.
package com.glodblock.github.util;

public class NameConst {
}
