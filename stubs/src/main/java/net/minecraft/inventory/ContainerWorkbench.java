// Stand-in for Minecraft 1.7.10's ContainerWorkbench: only what this mod calls.
package net.minecraft.inventory;

import cpw.mods.fml.common.FMLCommonHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.world.World;

public class ContainerWorkbench extends Container {

    public InventoryCrafting field_75162_e = new InventoryCrafting(this, 3, 3);
    public IInventory field_75160_f = new InventoryCraftResult();
    private final World field_75161_g;
    private final int field_75164_h;
    private final int field_75165_i;
    private final int field_75163_j;

    public ContainerWorkbench(InventoryPlayer inventory, World world, int x, int y, int z) {
        this.field_75161_g = world;
        this.field_75164_h = x;
        this.field_75165_i = y;
        this.field_75163_j = z;
        func_75146_a(new Slot(field_75160_f, 0, 124, 35) {

            @Override
            public boolean func_75214_a(net.minecraft.item.ItemStack stack) {
                return false;
            }

            @Override
            public void func_82870_a(EntityPlayer player, net.minecraft.item.ItemStack stack) {
                // As SlotCrafting: FML's crafted event and the stack's onCrafting, then the grid gives one of each.
                FMLCommonHandler.instance().firePlayerCraftingEvent(player, stack, field_75162_e);
                stack.func_77980_a(player.field_70170_p, player, stack.field_77994_a);
                // No container item, such as an emptied bucket, is left in the grid or given back,
                // as the game's crafting slot does.
                for (int i = 0; i < field_75162_e.func_70302_i_(); i++) {
                    if (field_75162_e.func_70301_a(i) != null) field_75162_e.func_70298_a(i, 1);
                }
                super.func_82870_a(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) func_75146_a(new Slot(field_75162_e, col + row * 3, 30 + col * 18, 17 + row * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col, 8 + col * 18, 142));
        func_75130_a(field_75162_e);
    }

    @Override
    public void func_75130_a(IInventory inventory) {
        field_75160_f.func_70299_a(0, CraftingManager.func_77594_a().func_82787_a(field_75162_e, field_75161_g));
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (field_75161_g.field_72995_K) return;
        for (int i = 0; i < 9; i++) {
            if (field_75162_e.func_70304_b(i) instanceof net.minecraft.item.ItemStack stack) player.func_71019_a(stack, false);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Distance only: the game also requires the block at x, y, z to still be a crafting table.
        return player.func_70092_e(field_75164_h + 0.5D, field_75165_i + 0.5D, field_75163_j + 0.5D) <= 64.0D;
    }
}
