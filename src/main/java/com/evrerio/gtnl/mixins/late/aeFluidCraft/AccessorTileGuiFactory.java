/*
 * Invoker interface over two non-public methods of the fluid-crafting TileGuiFactory. One fetches
 * the inventory object for a tile and a face; the other builds the client screen from a player and
 * such an inventory object.
 */
package com.evrerio.gtnl.mixins.late.aeFluidCraft;

import com.glodblock.github.inventory.gui.TileGuiFactory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = TileGuiFactory.class, remap = false)
public interface AccessorTileGuiFactory {

    @Invoker("getInventory")
    Object gtnl$getInventory(TileEntity tile, ForgeDirection face);

    @Invoker("createClientGui")
    Object gtnl$createClientGui(EntityPlayer player, Object inventory);
}
