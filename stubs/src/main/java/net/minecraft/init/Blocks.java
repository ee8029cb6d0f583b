// Stand-in for Minecraft 1.7.10's Blocks: only what this mod calls.
package net.minecraft.init;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockFarmland;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockSoulSand;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Blocks {

    public static final Block field_150350_a = register(0, "air", new Block(Material.field_151579_a) {

        @Override
        public boolean func_149662_c() {
            return false;
        }
    });
    /**
     * No hardness is set for grass, dirt or sand here; Minecraft gives them 0.6, 0.5 and 0.5.
     */
    public static final Block field_150349_c = register(2, "grass", new Block(Material.field_151577_b) {});
    public static final Block field_150346_d = register(3, "dirt", new Block(Material.field_151578_c) {});
    public static final Block field_150357_h = register(7, "bedrock", new Block(Material.field_151576_e) {}.func_149722_s());
    public static final Block field_150358_i = register(8, "flowing_water",
        new BlockLiquid(Material.field_151586_h) {}.func_149711_c(100.0F).func_149713_g(3));
    public static final Block field_150355_j = register(9, "water",
        new BlockLiquid(Material.field_151586_h) {}.func_149711_c(100.0F).func_149713_g(3));
    /**
     * No light level is set; Minecraft's lava and glowstone give full light.
     */
    public static final Block field_150353_l = register(11, "lava", new BlockLiquid(Material.field_151587_i) {}.func_149711_c(100.0F));
    public static final Block field_150354_m = register(12, "sand", new Block(Material.field_151595_p) {});
    public static final Block field_150359_w = register(20, "glass", new Block(Material.field_151592_s) {

        @Override
        public int func_149745_a(Random random) {
            return 0;
        }
    }.func_149711_c(0.3F));
    public static final Block field_150331_J = register(33, "piston", new Block(Material.field_151576_e) {}.func_149711_c(0.5F));
    public static final Block field_150342_X = register(47, "bookshelf", new Block(Material.field_151575_d) {}.func_149711_c(1.5F));
    /**
     * Only hardness is set; Minecraft also gives obsidian a blast resistance of 2000.
     */
    public static final Block field_150343_Z = register(49, "obsidian", new Block(Material.field_151576_e) {}.func_149711_c(50.0F));
    /**
     * A plain block with fire material: this fire never spreads or burns out, unlike Minecraft's
     * fire, which ticks.
     */
    public static final Block field_150480_ab = register(51, "fire", new Block(Material.field_151581_o) {});
    public static final Block field_150486_ae = register(54, "chest", new BlockContainer(Material.field_151575_d) {

        @Override
        public TileEntity func_149915_a(World world, int meta) {
            return new TileEntityChest();
        }
    }.func_149711_c(2.5F));
    public static final Block field_150458_ak = register(60, "farmland", new BlockFarmland() {}.func_149711_c(0.6F));
    // A lever: a right-click turns it on or off (metadata bit 8) and tells its neighbours; on, it powers each block beside.
    public static final Block field_150442_at = register(69, "lever", new Block(Material.field_151594_q) {

        @Override
        public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
            float hitZ) {
            // Only flips bit 8 and sets the block; Minecraft's lever also plays a click sound and
            // updates the block it hangs on.
            return world.func_147465_d(x, y, z, this, world.func_72805_g(x, y, z) ^ 8, 3);
        }

        @Override
        public int func_149709_b(IBlockAccess world, int x, int y, int z, int side) {
            return (world.func_72805_g(x, y, z) & 8) != 0 ? 15 : 0;
        }
    }.func_149711_c(0.5F));
    public static final Block field_150434_aF = register(81, "cactus", new Block(Material.field_151570_A) {}.func_149711_c(0.4F));
    public static final Block field_150435_aG = register(82, "clay", new Block(Material.field_151571_B) {}.func_149711_c(0.6F));
    public static final Block field_150436_aH = register(83, "reeds", new Block(Material.field_151585_k) {});
    public static final Block field_150425_aM = register(88, "soul_sand", new BlockSoulSand().func_149711_c(0.5F));
    public static final Block field_150426_aN = register(89, "glowstone", new Block(Material.field_151592_s) {}.func_149711_c(0.3F));
    public static final Block field_150388_bm = register(115, "nether_wart", new Block(Material.field_151585_k) {});
    public static final Block field_150378_br = register(120, "end_portal_frame", new Block(Material.field_151576_e) {}.func_149722_s());

    private static Block register(int id, String name, Block block) {
        block.func_149663_c(name);
        Block.field_149771_c.func_148756_a(id, name, block);
        if (id != 0) Item.field_150901_e.func_148756_a(id, name, new ItemBlock(block));
        return block;
    }
}
