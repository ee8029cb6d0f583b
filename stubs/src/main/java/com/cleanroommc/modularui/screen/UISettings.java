// Stand-in for ModularUI 2's UISettings: only what this mod calls.
package com.cleanroommc.modularui.screen;

public class UISettings {
}
