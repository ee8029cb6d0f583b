// Stand-in for ModularUI 2's InventoryTypes: only what this mod calls.
package com.cleanroommc.modularui.factory.inventory;

public enum InventoryTypes {
    PLAYER,
    BAUBLES
}
