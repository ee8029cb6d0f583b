// Stand-in for ModularUI's Pos2d: only what this mod calls.
package com.gtnewhorizons.modularui.api.math;

public class Pos2d {
}
