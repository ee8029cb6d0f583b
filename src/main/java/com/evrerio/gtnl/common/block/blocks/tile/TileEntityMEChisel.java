package com.evrerio.gtnl.common.block.blocks.tile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/**
 * The ME chisel: it carries out chisel patterns for the network, a number of crafts at a time
 * given by its parallel setting.
 */
public class TileEntityMEChisel extends TileEntity {

    private int parallel = 1;

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = Math.max(1, parallel);
        func_70296_d();
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74768_a("parallel", parallel);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        if (tag.func_74764_b("parallel")) parallel = Math.max(1, tag.func_74762_e("parallel"));
    }
}
