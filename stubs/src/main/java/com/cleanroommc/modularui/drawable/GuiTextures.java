// Stand-in for ModularUI 2's GuiTextures: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class GuiTextures {
}
