/*
 * Gives ExplosionDynamoHatch a chance to take over an explosion before vanilla processing starts.
 * At the head of doExplosionA, the shadowed world, the three doubles and the float of this
 * Explosion are passed to absorbAround; a true result cancels the method, so none of its vanilla
 * work runs for that explosion.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.machine.hatch.ExplosionDynamoHatch;

import net.minecraft.world.Explosion;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Explosion.class, remap = true)
public abstract class MixinExplosion {

    @Shadow
    private World field_77287_j;

    @Shadow
    public double field_77284_b;

    @Shadow
    public double field_77285_c;

    @Shadow
    public double field_77282_d;

    @Shadow
    public float field_77280_f;

    @Inject(method = "doExplosionA", at = @At("HEAD"), cancellable = true)
    private void interceptExplosionStart(CallbackInfo ci) {
        if (ExplosionDynamoHatch.absorbAround(field_77287_j, field_77284_b, field_77285_c, field_77282_d, field_77280_f)) {
            ci.cancel();
        }
    }
}
