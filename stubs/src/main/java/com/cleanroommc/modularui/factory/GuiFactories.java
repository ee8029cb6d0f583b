// Stand-in for ModularUI 2's GuiFactories: only what this mod calls.
package com.cleanroommc.modularui.factory;

public class GuiFactories {

    public static PlayerInventoryGuiFactory playerInventory() {
        return PlayerInventoryGuiFactory.INSTANCE;
    }

    public static TileEntityGuiFactory tileEntity() {
        return TileEntityGuiFactory.INSTANCE;
    }
}
