// Stand-in for ModularUI 2's ThemeBuilder: only what this mod calls.
package com.cleanroommc.modularui.theme;

public class ThemeBuilder {
}
