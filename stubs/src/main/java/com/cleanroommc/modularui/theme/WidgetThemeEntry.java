// Stand-in for ModularUI 2's WidgetThemeEntry: only what this mod calls.
package com.cleanroommc.modularui.theme;

public class WidgetThemeEntry {
}
