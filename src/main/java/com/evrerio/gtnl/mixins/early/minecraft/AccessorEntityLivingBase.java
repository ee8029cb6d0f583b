package com.evrerio.gtnl.mixins.early.minecraft;

import net.minecraft.entity.EntityLivingBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to whether a living entity is jumping, e.g. a rider pressing jump.
 */
@Mixin(value = EntityLivingBase.class, remap = true)
public interface AccessorEntityLivingBase {

    @Accessor("field_70703_bu")
    boolean getJumping();
}
