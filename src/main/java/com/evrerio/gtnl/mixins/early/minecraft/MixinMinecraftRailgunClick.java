/*
 * Suppresses two Minecraft input handlers while ElectromagneticRailgun.isHeld is true for
 * field_71439_g. func_147116_af is simply cancelled; func_147115_a first calls func_78767_c on the
 * field_71442_b controller and then cancels, so the rest of either method does not run.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MixinMinecraftRailgunClick {

    @Inject(method = "func_147116_af", at = @At("HEAD"), cancellable = true)
    private void gtnl$railgunClick(CallbackInfo ci) {
        Minecraft minecraft = (Minecraft) (Object) this;
        if (ElectromagneticRailgun.isHeld(minecraft.field_71439_g)) {
            ci.cancel();
        }
    }

    @Inject(method = "func_147115_a", at = @At("HEAD"), cancellable = true)
    private void gtnl$railgunBlock(boolean stopAttack, CallbackInfo ci) {
        Minecraft minecraft = (Minecraft) (Object) this;
        if (ElectromagneticRailgun.isHeld(minecraft.field_71439_g)) {
            minecraft.field_71442_b.func_78767_c();
            ci.cancel();
        }
    }
}
