// Stand-in for ModularUI 2's ModularUI: only what this mod calls.
package com.cleanroommc.modularui;

public class ModularUI {
}
