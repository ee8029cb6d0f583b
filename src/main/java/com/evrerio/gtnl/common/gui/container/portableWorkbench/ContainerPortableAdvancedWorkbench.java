package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerWorkbench;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * A crafting table that keeps its grid: the grid is read from the held stack when it opens and
 * written back into it when it closes, instead of being dropped.
 */
public class ContainerPortableAdvancedWorkbench extends ContainerWorkbench {

    private final String portableID;

    public ContainerPortableAdvancedWorkbench(InventoryPlayer playerInventory, World world,
        ItemStack portableItemStack) {
        super(playerInventory, world, 0, 0, 0);
        this.portableID = PortableItem.ensurePortableID(portableItemStack);
        PortableItem.PortableType.ADVANCEDWORKBENCH.loadInventory(portableItemStack, field_75162_e);
    }

    @Override
    public ItemStack slotClick(int slotId, int button, int mode, EntityPlayer player) {
        // The held workbench stays in its hotbar slot while it is open.
        if (ContainerPortableStorage.touchesHeldSlot(this, slotId, button, mode, player)) return null;
        return super.slotClick(slotId, button, mode, player);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return PortableItem.matchesPortableID(player.func_70694_bm(), portableID);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        ItemStack held = player.func_70694_bm();
        if (!player.field_70170_p.field_72995_K && PortableItem.matchesPortableID(held, portableID)) {
            PortableItem.PortableType.ADVANCEDWORKBENCH.saveInventory(held, field_75162_e);
            // The grid now lives in the stack, so nothing is left for the table to drop.
            for (int i = 0; i < field_75162_e.func_70302_i_(); i++) field_75162_e.func_70304_b(i);
        }
        super.func_75134_a(player);
    }
}
