// Stand-in for ModularUI 2's ModularScreen: only what this mod calls.
package com.cleanroommc.modularui.screen;

public class ModularScreen {
}
