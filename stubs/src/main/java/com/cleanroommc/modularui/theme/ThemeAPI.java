// Stand-in for ModularUI 2's ThemeAPI: only what this mod calls.
package com.cleanroommc.modularui.theme;

public class ThemeAPI {
}
