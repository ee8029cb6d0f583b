/*
 * Runs an enchanting table from a held portable item with damage 5. No bookshelves surround it, so
 * level offers are rolled at a fixed power of 15. Slot 0 is replaced so that the opening item
 * can't be put in to be enchanted. The offers are rolled on the server only and then sent to
 * clients.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;

import java.util.Random;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerEnchantment;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ContainerPortableEnchanting extends ContainerEnchantment {

    /**
     * This random source supplies both the seed and the three level rolls in func_75130_a.
     */
    public Random field_75169_l = new Random();
    public World field_75172_h;

    public ContainerPortableEnchanting(InventoryPlayer parPlayerInventory, World parWorld) {
        super(parPlayerInventory, parWorld, 0, 0, 0);

        // The world is kept so that func_75130_a can tell the server side from the client side.
        field_75172_h = parWorld;

        this.field_75151_b.set(0, new Slot(field_75168_e, 0, 25, 47) {

            @Override
            public boolean func_75214_a(ItemStack stack) {
                // Only the damage-5 portable item is refused here; all other stacks go to the
                // vanilla check.
                if (stack != null && stack.func_77973_b() instanceof PortableItem && stack.func_77960_j() == 5) {
                    return false;
                }

                return super.func_75214_a(stack);
            }
        });
    }

    @Override
    public void func_75130_a(IInventory parIInventory) {
        if (parIInventory == this.field_75168_e) {
            ItemStack itemstack = parIInventory.func_70301_a(0);

            // An empty slot or an unenchantable item falls through and zeroes all three offers.
            if (itemstack != null && itemstack.func_77956_u()) {
                this.field_75166_f = this.field_75169_l.nextLong();
                // The rolls run only when field_72995_K is false, and func_75142_b then sends the
                // new values to watching clients.
                if (!this.field_75172_h.field_72995_K) {
                    // Fixed bookshelf power, as if fully surrounded
                    int power = 15;
                    int j = 0;

                    for (j = 0; j < 3; ++j) {
                        // The option index 0 to 2 is passed along, so each offer is rolled for its
                        // own row.
                        this.field_75167_g[j] = EnchantmentHelper
                            .func_77514_a(this.field_75169_l, j, power, itemstack);
                    }

                    this.func_75142_b();
                }
            } else {
                for (int i = 0; i < 3; ++i) {
                    this.field_75167_g[i] = 0;
                }
            }
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer entity) {
        ItemStack held = entity.func_70694_bm();

        // The damage value is checked first and the item type second, and both must match.
        if (held != null && held.func_77960_j() == 5) {
            if (held.func_77973_b() instanceof PortableItem) {
                return true;
            }
        }
        return false;
    }
}
