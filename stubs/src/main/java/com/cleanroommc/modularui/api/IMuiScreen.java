// Stand-in for ModularUI 2's IMuiScreen: only what this mod calls.
package com.cleanroommc.modularui.api;

public class IMuiScreen {
}
