/*
 * Wraps renderFirstPersonArm so Celestweave layers can alter the first-person arm. At the head,
 * CelestweaveSkinLayers.hideArm receives the shadowed model's field_78112_f and the player before
 * vanilla draws it; at the return, restore is called first and then CelestweaveArmorModel renders
 * using the same part.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.client.celestweave.CelestweaveArmorModel;
import com.evrerio.gtnl.client.celestweave.CelestweaveSkinLayers;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RenderPlayer.class, remap = true)
public class MixinRenderPlayerFirstPersonArm {

    @Shadow
    public ModelBiped field_77109_a;

    @Inject(method = "renderFirstPersonArm", at = @At("HEAD"))
    public void gtnl$celestweaveHideSleeve(EntityPlayer player, CallbackInfo ci) {
        CelestweaveSkinLayers.hideArm(field_77109_a.field_78112_f, player);
    }

    @Inject(method = "renderFirstPersonArm", at = @At("RETURN"))
    public void gtnl$celestweaveArm(EntityPlayer player, CallbackInfo ci) {
        // If renderFirstPersonArm throws, this callback does not run and restore is skipped.
        CelestweaveSkinLayers.restore();
        CelestweaveArmorModel.renderFirstPersonArm(player, field_77109_a.field_78112_f);
    }
}
