// Stand-in for ModularUI 2's GuiDraw: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class GuiDraw {
}
