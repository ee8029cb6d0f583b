// Stand-in for ModularUI 2's PlayerInventoryGuiData: only what this mod calls.
package com.cleanroommc.modularui.factory;

public class PlayerInventoryGuiData {
}
