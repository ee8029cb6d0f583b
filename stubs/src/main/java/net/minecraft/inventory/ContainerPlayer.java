// Stand-in for Minecraft 1.7.10's ContainerPlayer: only what this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

public class ContainerPlayer extends Container {

    public InventoryCrafting field_75181_e = new InventoryCrafting(this, 2, 2);
    public IInventory field_75179_f = new InventoryCraftResult();

    public ContainerPlayer(InventoryPlayer inventory, boolean local, EntityPlayer player) {
        // Plain slot, no grid-change override: the game crafts from the 2x2 grid into this slot.
        func_75146_a(new Slot(field_75179_f, 0, 144, 36));
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) func_75146_a(new Slot(field_75181_e, col + row * 2, 88 + col * 18, 26 + row * 18));
        }
        for (int i = 0; i < 4; i++) {
            final int armorType = i;
            func_75146_a(new Slot(inventory, inventory.func_70302_i_() - 1 - i, 8, 8 + i * 18) {

                @Override
                public int func_75219_a() {
                    return 1;
                }

                @Override
                public boolean func_75214_a(ItemStack stack) {
                    // Unlike Forge, a pumpkin or skull never fits the head slot.
                    return stack != null && stack.func_77973_b() instanceof ItemArmor armor && armor.field_77881_a == armorType;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col, 8 + col * 18, 142));
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
