// Stand-in for Minecraft 1.7.10's ContainerEnchantment: only what this mod calls.
package net.minecraft.inventory;

import java.util.List;
import java.util.Random;

import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * No shift-click transfer here: the base returns the slot's stack and moves nothing, whereas
 * Minecraft's table moves items between its slot and the player's inventory.
 */
public class ContainerEnchantment extends Container {

    public IInventory field_75168_e = new InventoryBasic("Enchant", true, 1) {

        @Override
        public int func_70297_j_() {
            return 1;
        }

        @Override
        public void func_70296_d() {
            ContainerEnchantment.this.func_75130_a(this);
        }
    };
    private final World field_75172_h;
    private final int field_75170_j;
    private final int field_75171_k;
    private final int field_75173_i;
    private final Random field_75169_l = new Random();
    public long field_75166_f;
    public int[] field_75167_g = new int[3];

    public ContainerEnchantment(InventoryPlayer inventory, World world, int x, int y, int z) {
        this.field_75172_h = world;
        this.field_75170_j = x;
        this.field_75171_k = y;
        this.field_75173_i = z;
        func_75146_a(new Slot(field_75168_e, 0, 25, 47) {

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return true;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(inventory, col, 8 + col * 18, 142));
    }

    @Override
    public void func_75130_a(IInventory inventory) {
        if (inventory != field_75168_e) return;
        ItemStack stack = inventory.func_70301_a(0);
        if (stack != null && stack.func_77956_u()) {
            field_75166_f = field_75169_l.nextLong();
            if (field_75172_h.field_72995_K) return;
            int power = 0;
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    if ((dz != 0 || dx != 0) && field_75172_h.func_147437_c(field_75170_j + dx, field_75171_k, field_75173_i + dz)
                        && field_75172_h.func_147437_c(field_75170_j + dx, field_75171_k + 1, field_75173_i + dz)) {
                        // Counts only the shelves two steps out in each of the eight directions;
                        // on the four diagonals Minecraft also counts the two blocks beside that
                        // corner, so the same ring gives more power there.
                        for (int dy = 0; dy <= 1; dy++) {
                            if (field_75172_h.func_147439_a(field_75170_j + dx * 2, field_75171_k + dy, field_75173_i + dz * 2) == Blocks.field_150342_X) power++;
                        }
                    }
                }
            }
            for (int i = 0; i < 3; i++) field_75167_g[i] = EnchantmentHelper.func_77514_a(field_75169_l, i, power, stack);
            func_75142_b();
        } else {
            for (int i = 0; i < 3; i++) field_75167_g[i] = 0;
        }
    }

    /** The three levels go to each listener with the slots, as window properties 0 to 2. */
    @Override
    public void func_75132_a(ICrafting crafter) {
        super.func_75132_a(crafter);
        for (int i = 0; i < 3; i++) crafter.func_71112_a(this, i, field_75167_g[i]);
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        for (ICrafting crafter : field_75149_d) {
            for (int i = 0; i < 3; i++) crafter.func_71112_a(this, i, field_75167_g[i]);
        }
    }

    @Override
    public void func_75137_b(int id, int value) {
        if (id >= 0 && id <= 2) field_75167_g[id] = value;
        else super.func_75137_b(id, value);
    }

    /**
     * The player picks row {@code id}: refused without its level, an item or (out of creative) the experience levels;
     * on the server the enchantments for that level go on the item (a book becomes an enchanted book and drops one
     * of several) and the levels are taken.
     */
    @Override
    public boolean func_75140_a(EntityPlayer player, int id) {
        ItemStack stack = field_75168_e.func_70301_a(0);
        if (field_75167_g[id] <= 0 || stack == null || player.field_71068_ca < field_75167_g[id] && !player.field_71075_bZ.field_75098_d) {
            return false;
        }
        if (!field_75172_h.field_72995_K) {
            List<EnchantmentData> list = EnchantmentHelper.func_77513_b(field_75169_l, stack, field_75167_g[id]);
            boolean book = stack.func_77973_b() == Items.field_151122_aG;
            if (list != null) {
                player.func_82242_a(-field_75167_g[id]);
                if (book) stack.func_150996_a(Items.field_151134_bR);
                int left = book && list.size() > 1 ? field_75169_l.nextInt(list.size()) : -1;
                for (int i = 0; i < list.size(); i++) {
                    if (i == left) continue;
                    if (book) Items.field_151134_bR.func_92115_a(stack, list.get(i));
                    else stack.func_77966_a(list.get(i).field_76302_b, list.get(i).field_76303_c);
                }
                func_75130_a(field_75168_e);
            }
        }
        return true;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (field_75172_h.field_72995_K) return;
        ItemStack stack = field_75168_e.func_70304_b(0);
        if (stack != null) player.func_71019_a(stack, false);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Checks distance only; Minecraft also refuses once the block at the table's position is
        // no longer an enchanting table.
        return player.func_70092_e(field_75170_j + 0.5D, field_75171_k + 0.5D, field_75173_i + 0.5D) <= 64.0D;
    }
}
