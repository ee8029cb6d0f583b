// Stand-in for ModularUI 2's Stencil: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class Stencil {
}
