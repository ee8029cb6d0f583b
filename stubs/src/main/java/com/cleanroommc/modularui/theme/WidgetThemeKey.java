// Stand-in for ModularUI 2's WidgetThemeKey: only what this mod calls.
package com.cleanroommc.modularui.theme;

public class WidgetThemeKey {
}
