package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/**
 * The host of a portable chest opened from the hand: valid while the stack with the same id is
 * held, and it saves into that held stack.
 */
public class HeldPortableStorageHost implements IPortableStorageHost {

    private final String portableID;

    public HeldPortableStorageHost(ItemStack stack) {
        this.portableID = PortableItem.ensurePortableID(stack);
    }

    @Override
    public boolean valid(EntityPlayer player) {
        return PortableItem.matchesPortableID(player.func_70694_bm(), portableID);
    }

    @Override
    public void save(EntityPlayer player, IInventory inventory) {
        // The server's stack is the one that is kept; the client's copy is replaced by its sync.
        if (player.field_70170_p.field_72995_K) return;
        ItemStack held = player.func_70694_bm();
        if (!PortableItem.matchesPortableID(held, portableID)) return;
        PortableItem.getPortableType(held)
            .saveInventory(held, inventory);
    }

    @Override
    public boolean fromBackpack() {
        return false;
    }
}
