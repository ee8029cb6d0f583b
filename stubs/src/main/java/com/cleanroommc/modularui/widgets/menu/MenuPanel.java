// Stand-in for ModularUI 2's MenuPanel: only what this mod calls.
package com.cleanroommc.modularui.widgets.menu;

public class MenuPanel {
}
