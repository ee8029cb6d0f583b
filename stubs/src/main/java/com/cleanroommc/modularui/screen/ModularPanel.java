// Stand-in for ModularUI 2's ModularPanel: only what this mod calls.
package com.cleanroommc.modularui.screen;

public class ModularPanel {
}
