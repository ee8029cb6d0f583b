/*
 * An invoker mixin that lets mod code call forceUseMui2 on any CommonMetaTileEntity cast to this
 * interface.
 */
package com.evrerio.gtnl.mixins.early.gregtech;

import gregtech.api.metatileentity.CommonMetaTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = CommonMetaTileEntity.class, remap = false)
public interface AccessorCommonMetaTileEntity {

    @Invoker("forceUseMui2")
    boolean gtnl$forceUseMui2();
}
