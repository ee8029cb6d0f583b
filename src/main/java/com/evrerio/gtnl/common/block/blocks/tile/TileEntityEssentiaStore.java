package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;

/**
 * A tile that keeps its essentia in one {@link EssentiaStore}: any aspect goes in up to the shared
 * capacity, and the store is saved with the tile.
 */
public abstract class TileEntityEssentiaStore extends TileEntity implements IAspectContainer {

    protected final EssentiaStore essentia;

    protected TileEntityEssentiaStore(int capacity) {
        this.essentia = new EssentiaStore(capacity);
    }

    public int containerContains(Aspect aspect) {
        return essentia.get(aspect);
    }

    @Override
    public boolean doesContainerAccept(Aspect aspect) {
        return aspect != null;
    }

    /** Returns the part that did not fit. */
    @Override
    public int addToContainer(Aspect aspect, int amount) {
        int left = essentia.add(aspect, amount);
        if (left != amount) func_70296_d();
        return left;
    }

    public int getEssentiaCapacity() {
        return essentia.capacity();
    }

    public int getTotalAmount() {
        return essentia.total();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        essentia.read(tag);
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        essentia.write(tag);
    }
}
