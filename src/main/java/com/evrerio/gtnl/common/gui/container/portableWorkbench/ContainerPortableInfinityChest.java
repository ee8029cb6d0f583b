package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.PortableInfinityChestSyncPacket;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;

/**
 * The infinity chest: its stack sizes don't fit the vanilla slot packet, so chest slots are sent
 * with PortableInfinityChestSyncPacket instead.
 */
public class ContainerPortableInfinityChest extends ContainerPortableAvaritiaddonsChest {

    public ContainerPortableInfinityChest(ItemStack chestItem, InventoryPlayer player) {
        super(chestItem, player, true);
    }

    public ContainerPortableInfinityChest(ItemStack chestItem, InventoryPlayer player, IPortableStorageHost host) {
        super(chestItem, player, true, host);
    }

    @Override
    public void func_75142_b() {
        int size = chestInventory.func_70302_i_();
        for (int i = 0; i < size; i++) {
            ItemStack current = chestInventory.func_70301_a(i);
            ItemStack known = field_75153_a.get(i);
            if (ItemStack.func_77989_b(known, current)) continue;
            known = current == null ? null : current.func_77946_l();
            field_75153_a.set(i, known);
            for (ICrafting crafter : field_75149_d) {
                if (crafter instanceof EntityPlayerMP player) {
                    ScienceNotLeisure.network.sendTo(new PortableInfinityChestSyncPacket(known, i), player);
                }
            }
        }
        // The chest slots are already up to date, so only the player's slots are left.
        super.func_75142_b();
    }

    /** Client side: puts a synced stack into its slot with its full size. */
    public void syncData(ItemStack stack, int slot, int stackSize) {
        if (slot < 0 || slot >= chestInventory.func_70302_i_()) return;
        if (stack != null) stack.field_77994_a = stackSize;
        chestInventory.func_70299_a(slot, stack);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        host.save(player, chestInventory);
    }
}
