// Stand-in for Minecraft 1.7.10's ItemBlock: only what this mod calls.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class ItemBlock extends Item {

    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        if (!world.func_147439_a(x, y, z).func_149688_o().func_76222_j()) {
            switch (side) {
                case 0 -> y--;
                case 1 -> y++;
                case 2 -> z--;
                case 3 -> z++;
                case 4 -> x--;
                case 5 -> x++;
                default -> {}
            }
        }
        if (stack.field_77994_a == 0 || !player.func_82247_a(x, y, z, side, stack) || y < 0 || y >= 256) return false;
        // The game also checks the spot against entities and lets the block pick its metadata;
        // neither happens here.
        if (!world.func_147439_a(x, y, z).func_149688_o().func_76222_j()) return false;
        int meta = func_77647_b(stack.func_77960_j());
        if (placeBlockAt(stack, player, world, x, y, z, side, hitX, hitY, hitZ, meta)) stack.field_77994_a--;
        return true;
    }

    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ, int metadata) {
        if (!world.func_147465_d(x, y, z, field_150939_a, metadata, 3)) return false;
        // No post-placement hook runs after this, unlike the game.
        if (world.func_147439_a(x, y, z) == field_150939_a) field_150939_a.func_149689_a(world, x, y, z, player, stack);
        return true;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a();
    }

    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }
}
