// Stand-in for ModularUI 2's ITheme: only what this mod calls.
package com.cleanroommc.modularui.api;

public class ITheme {
}
