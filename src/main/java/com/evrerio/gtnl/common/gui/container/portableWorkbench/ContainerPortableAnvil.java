/*
 * Runs an anvil from a held portable item instead of a placed block, so the vanilla repair
 * container gets coordinates 0,0,0 and its three slots are swapped in place for custom ones. The
 * two input slots refuse the portable item with damage 3, the one this anvil is opened with. The
 * output slot repeats the take logic itself: it charges field_82854_e levels, clears the first
 * input and uses up repair material through the mixin accessor. The GUI stays open only while the
 * player holds that item.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;
import com.evrerio.gtnl.mixins.early.minecraft.AccessorContainerRepair;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class ContainerPortableAnvil extends ContainerRepair {

    public ContainerPortableAnvil(InventoryPlayer playerInv, EntityPlayer player) {
        // No block exists, so the world comes from the player and the position is zero.
        super(playerInv, player.field_70170_p, 0, 0, 0, player);

        // The cast works because the mixin accessor applies to ContainerRepair, which exposes its
        // input and output inventories and the material count.
        AccessorContainerRepair acc = (AccessorContainerRepair) this;

        this.field_75151_b.set(
            0,
            new Slot(acc.getInputSlots(), 0, 27, 47) {

                @Override
                public boolean func_75214_a(ItemStack stack) {
                    // Null and every other item pass, as do portable items with other damage
                    // values.
                    return stack == null || !(stack.func_77973_b() instanceof PortableItem)
                        || stack.func_77960_j() != 3;
                }
            });

        this.field_75151_b.set(
            1,
            new Slot(acc.getInputSlots(), 1, 76, 47) {

                @Override
                public boolean func_75214_a(ItemStack stack) {
                    return stack == null || !(stack.func_77973_b() instanceof PortableItem)
                        || stack.func_77960_j() != 3;
                }
            });

        this.field_75151_b.set(
            2,
            new Slot(acc.getOutputSlots(), 2, 134, 47) {

                @Override
                public boolean func_75214_a(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean func_82869_a(EntityPlayer entityPlayer) {
                    // Taking needs creative mode or a level at least field_82854_e, plus a
                    // positive cost and a stack present; at cost 5 a non-creative player at level
                    // 4 is refused.
                    return (entityPlayer.field_71075_bZ.field_75098_d
                        || entityPlayer.field_71068_ca >= field_82854_e) && field_82854_e > 0 && func_75216_d();
                }

                @Override
                public void func_82870_a(EntityPlayer entityPlayer, ItemStack itemStack) {
                    if (!entityPlayer.field_71075_bZ.field_75098_d) {
                        entityPlayer.func_82242_a(-field_82854_e);
                    }

                    acc.getInputSlots()
                        .func_70299_a(0, null);
                    // A positive count means units of material in the second slot were used: with
                    // 4 there and a count of 3, one is left, and with exactly 3 the slot is
                    // emptied.
                    if (acc.getStackSizeToBeUsedInRepair() > 0) {
                        ItemStack itemstack = acc.getInputSlots()
                            .func_70301_a(1);

                        if (itemstack != null && itemstack.field_77994_a > acc.getStackSizeToBeUsedInRepair()) {
                            itemstack.field_77994_a -= acc.getStackSizeToBeUsedInRepair();
                            acc.getInputSlots()
                                .func_70299_a(1, itemstack);
                        } else {
                            acc.getInputSlots()
                                .func_70299_a(1, null);
                        }
                    } else {
                        // With no material count, the second input is used up whole.
                        acc.getInputSlots()
                            .func_70299_a(1, null);
                    }

                    // A cost of zero stops the output from being taken again until the container
                    // recomputes it.
                    field_82854_e = 0;
                }
            });
        // Slots replaced in place keep the slot numbers that clicks are sent with.
        for (int i = 0; i < 3; i++) this.field_75151_b.get(i).field_75222_d = i;
    }

    @Override
    public boolean func_75145_c(EntityPlayer entity) {
        // Swapping the held item to anything but the damage-3 portable item makes this false and
        // the GUI closes.
        ItemStack held = entity.func_70694_bm();
        if (held != null && held.func_77973_b() instanceof PortableItem && held.func_77960_j() == 3) {
            return true;
        }
        return false;
    }
}
