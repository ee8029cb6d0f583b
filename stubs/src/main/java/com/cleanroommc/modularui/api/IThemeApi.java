// Stand-in for ModularUI 2's IThemeApi: only what this mod calls.
package com.cleanroommc.modularui.api;

public class IThemeApi {
}
