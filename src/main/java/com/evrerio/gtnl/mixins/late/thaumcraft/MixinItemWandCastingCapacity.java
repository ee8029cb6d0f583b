/*
 * Passes every result of ItemWandCasting.getMaxVis through CelestweaveWandCapacity.capacity, which
 * is given the wand stack and the original value.
 */
package com.evrerio.gtnl.mixins.late.thaumcraft;

import com.evrerio.gtnl.compat.thaumcraft.CelestweaveWandCapacity;

import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumcraft.common.items.wands.ItemWandCasting;

/**
 * A wand's vis capacity as scaled by the Celestweave chest's thaumic module (CelestweaveWandCapacity).
 */
@Mixin(value = ItemWandCasting.class, remap = false)
public abstract class MixinItemWandCastingCapacity {

    @Inject(method = "getMaxVis", at = @At("RETURN"), cancellable = true)
    private void gtnl$celestweaveCapacity(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // At RETURN the original capacity is already computed and is read as an int, and whatever
        // capacity returns replaces it as the wand's maximum vis.
        cir.setReturnValue(CelestweaveWandCapacity.capacity(stack, cir.getReturnValueI()));
    }
}
