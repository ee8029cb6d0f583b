/*
 * Runs at the head of Entity's func_70095_a, before the new flag is stored, so the entity's
 * current state from func_70093_af can still be compared with the incoming argument.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.entity.LivingSneakEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A living entity that starts or stops sneaking posts a LivingSneakEvent.
 */
@Mixin(value = Entity.class, remap = true)
public abstract class MixinEntitySneak {

    @Inject(method = "func_70095_a", at = @At("HEAD"))
    private void gtnl$onSetSneaking(boolean sneaking, CallbackInfo ci) {
        // Only living entities are reported. A call that passes the value the entity already has
        // posts nothing, so repeated calls with the same value never fire the event twice.
        if ((Object) this instanceof EntityLivingBase living && living.func_70093_af() != sneaking) {
            LivingSneakEvent.onLivingSneak(living, sneaking);
        }
    }
}
