// Stand-in for ModularUI 2's PosGuiData: only what this mod calls.
package com.cleanroommc.modularui.factory;

public class PosGuiData {
}
