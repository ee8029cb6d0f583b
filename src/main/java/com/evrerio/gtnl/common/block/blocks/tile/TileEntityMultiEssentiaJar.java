package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;

/**
 * A jar that holds several aspects in one shared capacity.
 */
public class TileEntityMultiEssentiaJar extends TileEntity implements IAspectContainer, IMultiEssentiaContainer {

    private final EssentiaStore essentia = new EssentiaStore(4096);

    @Override
    public boolean doesContainerAccept(Aspect aspect) {
        return aspect != null;
    }

    @Override
    public int addToContainer(Aspect aspect, int amount) {
        int left = essentia.add(aspect, amount);
        if (left != amount) func_70296_d();
        return left;
    }

    @Override
    public int getEssentiaCapacity() {
        return essentia.capacity();
    }

    @Override
    public int getTotalAmount() {
        return essentia.total();
    }

    public int containerContains(Aspect aspect) {
        return essentia.get(aspect);
    }

    /** Takes the whole amount, or nothing when less is stored. */
    public boolean takeFromContainer(Aspect aspect, int amount) {
        if (!essentia.take(aspect, amount)) return false;
        func_70296_d();
        return true;
    }

    /** Empties the jar and returns how much essentia it held. */
    public int clearAllEssentia() {
        int cleared = essentia.clear();
        if (cleared > 0) func_70296_d();
        return cleared;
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
