/*
 * Skips ItemRenderer's resetEquippedProgress and resetEquippedProgress2 whenever
 * ItemElectromagneticRailgunRender.keepsRaised returns true for this renderer, the entity
 * renderer's field_78516_c and the client's field_71439_g.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.render.item.ItemElectromagneticRailgunRender;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class MixinItemRendererRailgun {

    @Inject(method = { "resetEquippedProgress", "resetEquippedProgress2" }, at = @At("HEAD"), cancellable = true)
    private void gtnl$keepRailgunRaised(CallbackInfo ci) {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityRenderer view = minecraft.field_71460_t;
        // When field_71460_t is null the check is skipped and the reset runs unchanged.
        if (view != null && ItemElectromagneticRailgunRender.keepsRaised((ItemRenderer) (Object) this, view.field_78516_c, minecraft.field_71439_g)) {
            ci.cancel();
        }
    }
}
