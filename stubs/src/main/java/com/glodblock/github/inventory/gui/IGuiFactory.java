// Stand-in for AE2 Fluid Crafting's IGuiFactory: only what this mod calls.
package com.glodblock.github.inventory.gui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public interface IGuiFactory {

    Object createServerGui(EntityPlayer player, World world, int x, int y, int z, ForgeDirection face);

    Object createClientGui(EntityPlayer player, World world, int x, int y, int z, ForgeDirection face);
}
