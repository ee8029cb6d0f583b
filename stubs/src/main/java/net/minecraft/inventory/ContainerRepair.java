// Stand-in for Minecraft 1.7.10's ContainerRepair: only what this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ContainerRepair extends Container {

    private final IInventory field_82852_f = new InventoryCraftResult();
    private final IInventory field_82853_g = new InventoryBasic("Repair", true, 2) {

        @Override
        public void func_70296_d() {
            ContainerRepair.this.func_75130_a(this);
        }
    };
    private final World field_82860_h;
    private final int field_82861_i;
    private final int field_82858_j;
    private final int field_82859_k;
    public int field_82854_e;
    private int field_82856_l;

    public ContainerRepair(InventoryPlayer inventory, World world, int x, int y, int z, EntityPlayer player) {
        this.field_82860_h = world;
        this.field_82861_i = x;
        this.field_82858_j = y;
        this.field_82859_k = z;
        func_75146_a(new Slot(field_82853_g, 0, 27, 47));
        func_75146_a(new Slot(field_82853_g, 1, 76, 47));
        func_75146_a(new Slot(field_82852_f, 2, 134, 47) {

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            @Override
            public boolean func_82869_a(EntityPlayer taker) {
                return (taker.field_71075_bZ.field_75098_d || taker.field_71068_ca >= field_82854_e) && field_82854_e > 0 && func_75216_d();
            }

            @Override
            public void func_82870_a(EntityPlayer taker, ItemStack stack) {
                // The game may also damage the anvil block here; this stub leaves the world
                // untouched.
                if (!taker.field_71075_bZ.field_75098_d) taker.func_82242_a(-field_82854_e);
                field_82853_g.func_70299_a(0, null);
                ItemStack material = field_82853_g.func_70301_a(1);
                if (field_82856_l > 0 && material != null && material.field_77994_a > field_82856_l) {
                    material.field_77994_a -= field_82856_l;
                    field_82853_g.func_70299_a(1, material);
                } else {
                    field_82853_g.func_70299_a(1, null);
                }
                field_82854_e = 0;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col, 8 + col * 18, 142));
    }

    @Override
    public void func_75130_a(IInventory inventory) {
        super.func_75130_a(inventory);
        if (inventory == field_82853_g) func_82848_d();
    }

    public void func_82848_d() {
        ItemStack target = field_82853_g.func_70301_a(0);
        ItemStack material = field_82853_g.func_70301_a(1);
        field_82854_e = 0;
        field_82856_l = 0;
        // Non-damageable targets give no result, where the game's anvil still renames them and
        // combines enchanted books.
        if (target == null || material == null || !target.func_77973_b().func_77645_m()) {
            field_82852_f.func_70299_a(0, null);
            return;
        }
        ItemStack result = target.func_77946_l();
        int max = result.func_77958_k();
        if (target.func_77973_b().func_82789_a(target, material)) {
            int repair = Math.min(result.func_77960_j(), max / 4);
            int used = 0;
            while (repair > 0 && used < material.field_77994_a) {
                result.func_77964_b(result.func_77960_j() - repair);
                used++;
                repair = Math.min(result.func_77960_j(), max / 4);
            }
            field_82856_l = used;
            // The cost is just one level per material item used; the game adds enchantment and
            // repair-history costs, plus renaming.
            field_82854_e = used;
        } else if (material.func_77973_b() == target.func_77973_b()) {
            int left = max - target.func_77960_j() + max - material.func_77960_j() + max * 12 / 100;
            result.func_77964_b(Math.max(max - left, 0));
            // A fixed cost of 2, and the damage is written even when it is not lower, unlike the
            // game, which keeps only a lower damage.
            field_82854_e = 2;
        }
        field_82852_f.func_70299_a(0, field_82854_e > 0 ? result : null);
        func_75142_b();
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (field_82860_h.field_72995_K) return;
        for (int i = 0; i < 2; i++) {
            ItemStack stack = field_82853_g.func_70304_b(i);
            if (stack != null) player.func_71019_a(stack, false);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return player.func_70092_e(field_82861_i + 0.5D, field_82858_j + 0.5D, field_82859_k + 0.5D) <= 64.0D;
    }
}
