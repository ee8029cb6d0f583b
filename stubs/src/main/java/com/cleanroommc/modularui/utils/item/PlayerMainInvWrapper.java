// Stand-in for ModularUI 2's PlayerMainInvWrapper: only what this mod calls.
package com.cleanroommc.modularui.utils.item;

import net.minecraft.entity.player.InventoryPlayer;

/** The player's 36 main inventory slots as an item handler. */
public class PlayerMainInvWrapper extends InvWrapper {

    private final InventoryPlayer inventory;

    public PlayerMainInvWrapper(InventoryPlayer inventory) {
        super(inventory);
        this.inventory = inventory;
    }

    public InventoryPlayer getInventoryPlayer() {
        return inventory;
    }

    @Override
    public int getSlots() {
        return inventory.field_70462_a.length;
    }
}
