// Stand-in for ModularUI 2's ModularGuiContext: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

public class ModularGuiContext {
}
