/*
 * Defines a thin wooden post block that is neither opaque nor drawn as a full cube. When a player
 * places it on the server, it spawns a leash knot entity centred in its cell and bound to that
 * player.
 */
package com.evrerio.gtnl.common.block.blocks;

import com.evrerio.gtnl.common.entity.EntityPlayerLeashKnot;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class BlockPlayerLeash extends Block {

    public BlockPlayerLeash() {
        super(Material.field_151575_d);
        func_149711_c(3.0F);
        // Bounds run from 0.375 to 0.625 on x and z at full height, so the post is a 0.25-wide
        // column centred in the cell.
        func_149676_a(0.375F, 0.0F, 0.375F, 0.625F, 1.0F, 0.625F);
        func_149713_g(0);
    }

    @Override
    public String func_149739_a() {
        return "gtnl.block.player_leash";
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        // The knot is spawned only on the server and only when the placer is a server player.
        if (!world.field_72995_K && placer instanceof EntityPlayerMP player) {
            // Adding 0.5 to each axis centres the knot, so block 10,64,-3 gives 10.5,64.5,-2.5.
            EntityPlayerLeashKnot leashKnot = new EntityPlayerLeashKnot(world, x + 0.5, y + 0.5, z + 0.5, player);
            world.func_72838_d(leashKnot);
        }
    }

    @Override
    public boolean func_149686_d() {
        return false;
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }
}
