// Stand-in for ModularUI 2's PlayerInventoryGuiData: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.factory.inventory.InventoryTypes;

import baubles.common.lib.PlayerHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class PlayerInventoryGuiData {

    private final EntityPlayer player;
    private final InventoryTypes inventoryType;
    private final int slotIndex;

    public PlayerInventoryGuiData(EntityPlayer player, InventoryTypes inventoryType, int slotIndex) {
        this.player = player;
        this.inventoryType = inventoryType;
        this.slotIndex = slotIndex;
    }

    public EntityPlayer getPlayer() {
        return player;
    }

    public boolean isClient() {
        return player.field_70170_p.field_72995_K;
    }

    public InventoryTypes getInventoryType() {
        return inventoryType;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public ItemStack getUsedItemStack() {
        return inventoryType == InventoryTypes.BAUBLES
            ? PlayerHandler.getPlayerBaubles(player).func_70301_a(slotIndex)
            : player.field_71071_by.func_70301_a(slotIndex);
    }
}
