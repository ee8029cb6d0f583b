package com.evrerio.gtnl.api.mixinHelper;

/** A crafting grid that stands for a batch of crafts: the batch size travels with it. */
public interface LargeInventoryCrafting {

    void setAssemblerSize(long size);

    long getAssemblerSize();
}
