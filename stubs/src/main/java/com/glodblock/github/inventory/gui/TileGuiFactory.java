// Stand-in for AE2 Fluid Crafting's TileGuiFactory: only what this mod calls.
package com.glodblock.github.inventory.gui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public abstract class TileGuiFactory<T> implements IGuiFactory {

    protected final Class<T> invClass;

    protected TileGuiFactory(Class<T> invClass) {
        this.invClass = invClass;
    }

    protected T getInventory(TileEntity tile, ForgeDirection face) {
        return this.invClass.isInstance(tile) ? this.invClass.cast(tile) : null;
    }

    protected abstract Object createServerGui(EntityPlayer player, T inv);

    protected abstract Object createClientGui(EntityPlayer player, T inv);

    @Override
    public Object createServerGui(EntityPlayer player, World world, int x, int y, int z, ForgeDirection face) {
        T inv = this.getInventory(world.func_147438_o(x, y, z), face);
        return inv == null ? null : this.createServerGui(player, inv);
    }

    @Override
    public Object createClientGui(EntityPlayer player, World world, int x, int y, int z, ForgeDirection face) {
        T inv = this.getInventory(world.func_147438_o(x, y, z), face);
        return inv == null ? null : this.createClientGui(player, inv);
    }
}
