/*
 * Defines the dimension respawn anchor, a stone block with hardness 50 whose
 * TileEntityDimensionRespawnAnchor keeps an energy level. A server-side use with a glowstone block
 * charges it by one up to level 4. Any other use of a charged anchor records the space above it,
 * with the current dimension, as the player's respawn point through the IAnchorRespawn interface.
 */
package com.evrerio.gtnl.common.block.blocks;

import com.evrerio.gtnl.api.mixinHelper.IAnchorRespawn;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDimensionRespawnAnchor;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.World;

/**
 * Glowstone charges the anchor; using a charged anchor makes it the player's respawn point, which
 * works across dimensions.
 */
public class BlockDimensionRespawnAnchor extends BlockContainer {

    public BlockDimensionRespawnAnchor() {
        super(Material.field_151576_e);
        this.func_149663_c("gtnl.dimension_respawn_anchor");
        this.func_149711_c(50.0F);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityDimensionRespawnAnchor();
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        // The client, or a position without the anchor tile, still reports the click as handled,
        // so nothing else acts on it.
        if (world.field_72995_K || !(world.func_147438_o(x, y, z) instanceof TileEntityDimensionRespawnAnchor anchor)) {
            return true;
        }
        ItemStack held = player.func_70694_bm();
        // At level 4, glowstone no longer charges, so that click falls through to setting the
        // respawn point.
        if (held != null && held.func_77973_b() == Item.func_150898_a(Blocks.field_150426_aN) && anchor.getEnergyLevel() < 4) {
            anchor.addEnergy(1);
            // Creative players keep their glowstone.
            if (!player.field_71075_bZ.field_75098_d) held.field_77994_a--;
            // Marks the block for update so clients receive the new energy level.
            world.func_147471_g(x, y, z);
        } else if (anchor.getEnergyLevel() > 0) {
            ((IAnchorRespawn) player).setAnchorRespawn(new ChunkCoordinates(x, y + 1, z), world.field_73011_w.field_76574_g);
        }
        return true;
    }
}
