package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;

/**
 * A tube that carries several aspects at once through a small shared buffer.
 */
public class TileEntityMultiEssentiaTube extends TileEntity implements IAspectContainer, IMultiEssentiaContainer {

    private final EssentiaStore essentia = new EssentiaStore(64);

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
