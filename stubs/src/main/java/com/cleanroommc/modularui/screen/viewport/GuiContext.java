// Stand-in for ModularUI 2's GuiContext: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

public class GuiContext {
}
