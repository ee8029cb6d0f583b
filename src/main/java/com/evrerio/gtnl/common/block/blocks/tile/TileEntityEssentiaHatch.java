package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;

/**
 * An essentia input hatch for thaumic multiblocks. It holds any aspects up to its capacity; the
 * machine draws from it through EssentiaSupply.
 */
public class TileEntityEssentiaHatch extends TileEntity implements IAspectContainer {

    protected final EssentiaStore essentia;

    public TileEntityEssentiaHatch() {
        this(256);
    }

    protected TileEntityEssentiaHatch(int capacity) {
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

    /** Removes the whole amount, or nothing when less is stored. */
    public boolean reduceStoredEssentia(Aspect aspect, int amount) {
        if (!essentia.take(aspect, amount)) return false;
        func_70296_d();
        return true;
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
