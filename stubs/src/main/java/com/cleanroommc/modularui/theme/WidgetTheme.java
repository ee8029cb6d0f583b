// Stand-in for ModularUI 2's WidgetTheme: only what this mod calls.
package com.cleanroommc.modularui.theme;

public class WidgetTheme {
}
