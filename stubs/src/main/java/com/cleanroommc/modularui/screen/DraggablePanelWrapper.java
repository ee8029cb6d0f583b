// Stand-in for ModularUI 2's DraggablePanelWrapper: only what this mod calls.
package com.cleanroommc.modularui.screen;

public class DraggablePanelWrapper {
}
