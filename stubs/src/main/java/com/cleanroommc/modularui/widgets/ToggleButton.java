// Stand-in for ModularUI 2's ToggleButton: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class ToggleButton {
}
