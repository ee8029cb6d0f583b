/*
 * Adds a per-instance long to every InventoryCrafting, exposed through LargeInventoryCrafting's
 * setter and getter.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.api.mixinHelper.LargeInventoryCrafting;

import net.minecraft.inventory.InventoryCrafting;

import org.spongepowered.asm.mixin.Intrinsic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = InventoryCrafting.class, remap = true)
public class MixinInventoryCrafting implements LargeInventoryCrafting {

    /**
     * Starts at 1 until setAssemblerSize is called; the value is then stored as given, with no
     * range check.
     */
    @Unique
    private long gtnl$assembler = 1L;

    @Override
    @Intrinsic
    public void setAssemblerSize(long s) {
        gtnl$assembler = s;
    }

    @Override
    @Intrinsic
    public long getAssemblerSize() {
        return gtnl$assembler;
    }
}
