/*
 * Farmland-style block whose tick handler speeds up whatever stands on it. Each tick it queues
 * another update for its own position with a delay of 1, then walks the three positions above it.
 * At each position it applies one IGrowable growth step where allowed and re-runs that block's own
 * tick routine within a call and time budget. It then adds one block to the top of a column of two
 * excluded block types, or raises the stage of a staged block by one. The constructor registers
 * the block and stores its item stack, so creating an instance also publishes it.
 */
package com.cyberel.common.blocks;

import com.cyberel.client.ReAvaCreativeTabs;
import com.cyberel.common.blocks.item.ItemBlockSoulFarmland;
import com.cyberel.utils.enums.ReAvaItemList;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFarmland;
import net.minecraft.block.IGrowable;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.util.ForgeDirection;

public class BlockSoulFarmland extends BlockFarmland {

    /**
     * Both icons are null until the icon-registration override runs.
     */
    public IIcon topIcon;
    public IIcon sideIcon;

    public BlockSoulFarmland() {
        super();

        this.func_149663_c("cyberel.soul_farmland");
        this.func_149647_a(ReAvaCreativeTabs.CybeRel);
        this.func_149711_c(0.6F);
        this.func_149672_a(field_149776_m);
        this.func_149658_d("cyberel:block_soul_farmland");

        GameRegistry.registerBlock(this, ItemBlockSoulFarmland.class, "soul_farmland");

        ReAvaItemList.SoulFarmland.set(new ItemStack(this, 1));
    }

    @Override
    public void func_149651_a(IIconRegister reg) {
        this.topIcon = reg.func_94245_a("cyberel:block_soul_farmland_top");
        this.sideIcon = reg.func_94245_a("cyberel:block_soul_farmland_side");
    }

    @Override
    public IIcon func_149691_a(int side, int meta) {
        // Only side 1 gets the top icon; every other face, including the bottom, gets the side
        // icon, and meta is ignored.
        return side == 1 ? topIcon : sideIcon;
    }

    public void func_149746_a(World world, int x, int y, int z, Entity entity, float fallDistance) {
        // Don't trample.
    }

    @Override
    public void func_149674_a(World world, int x, int y, int z, Random rand) {
        // Re-queuing on every tick keeps the acceleration running continuously rather than only on
        // random ticks.
        world.func_147464_a(x, y, z, this, 1);

        // Read before the loop, so the final column or stage step uses whatever stood directly
        // above before the growth steps ran.
        Block cropAbove = world.func_147439_a(x, y + 1, z);

        for (int i = 1; i <= 3; i++) {
            int currentY = y + i;
            Block aboveBlock = world.func_147439_a(x, currentY, z);

            if (aboveBlock instanceof IGrowable) {
                IGrowable growable = (IGrowable) aboveBlock;

                // These two blocks are left out of the IGrowable step and grown only by
                // growTallCrop; field_72995_K is passed as the side flag to the growth check.
                if (aboveBlock != Blocks.field_150434_aF && aboveBlock != Blocks.field_150436_aH
                        && growable.func_149851_a(world, x, currentY, z, world.field_72995_K)) {
                    growable.func_149853_b(world, rand, x, currentY, z);
                }
            }

            int accelerateTimes = 100;
            // Each block above gets up to 100 extra calls, stopped early once 1,000,000 ns (1 ms)
            // have passed, or once the block at that position is no longer the same block. The time
            // is checked after each call, so at least one call runs unless the block has already
            // changed, even for blocks that are not IGrowable.
            long maxTime = System.nanoTime() + 1_000_000L;

            for (int j = 0; j < accelerateTimes; j++) {
                if (world.func_147439_a(x, currentY, z) != aboveBlock) break;
                aboveBlock.func_149674_a(world, x, currentY, z, rand);
                if (System.nanoTime() > maxTime) break;
            }
        }

        // Only the block directly above is checked, even though the loop covers three positions.
        if (cropAbove == Blocks.field_150434_aF || cropAbove == Blocks.field_150436_aH) {
            growTallCrop(world, x, y + 1, z, cropAbove);
        } else if (cropAbove == Blocks.field_150388_bm) {
            growNetherWart(world, x, y + 1, z);
        }
    }

    @Override
    public boolean canSustainPlant(IBlockAccess world, int x, int y, int z, ForgeDirection direction, IPlantable plantable) {
        // Any plantable from any direction is accepted.
        return true;
    }

    @Override
    public Item func_149650_a(int meta, Random random, int fortune) {
        // Drops what that other block drops for meta 0, whatever this block's own meta is.
        return Blocks.field_150425_aM.func_149650_a(0, random, fortune);
    }

    public void func_149695_a(World worldIn, int x, int y, int z, Block neighbor) {
        // Never reverts to dirt.
    }

    public void func_149734_b(World world, int x, int y, int z, Random rand) {
        // No display particles.
    }

    private void growTallCrop(World world, int x, int y, int z, Block crop) {
        int height = 1;

        // Example: called with y+1 where y+1 and y+2 hold crop; height ends at 2 and the new block
        // goes at y+3.
        while (world.func_147439_a(x, y + height, z) == crop) {
            height++;
        }

        // The column's block count, not its absolute Y, is compared with the world height value.
        if (height < world.func_72800_K()) {
            world.func_147449_b(x, y + height, z, crop);
        }
    }

    private void growNetherWart(World world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);

        // Stages run from 0 to 3. A meta of 2 becomes 3 with flag 2, and at 3 nothing changes.
        if (meta < 3) {
            world.func_72921_c(x, y, z, meta + 1, 2);
        }
    }
}
