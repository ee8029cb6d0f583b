// Stand-in for ModularUI's Size: only what this mod calls.
package com.gtnewhorizons.modularui.api.math;

public class Size {
}
