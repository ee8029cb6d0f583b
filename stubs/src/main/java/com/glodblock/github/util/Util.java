// Stand-in for AE2 Fluid Crafting's Util: only what this mod calls.
package com.glodblock.github.util;

public class Util {
}
