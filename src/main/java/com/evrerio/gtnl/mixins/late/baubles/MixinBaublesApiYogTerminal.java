/*
 * Passes the result of BaublesApi.getBaubles through YogBaublesView.wrap, so callers may receive a
 * wrapping inventory in place of the original one.
 */
package com.evrerio.gtnl.mixins.late.baubles;

import baubles.api.BaublesApi;

import com.evrerio.gtnl.common.yogsothoth.YogBaublesView;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BaublesApi.class, remap = false)
public abstract class MixinBaublesApiYogTerminal {

    @Inject(method = "getBaubles", at = @At("RETURN"), cancellable = true)
    private static void gtnl$exposeYogTerminals(EntityPlayer player, CallbackInfoReturnable<IInventory> cir) {
        final IInventory original = cir.getReturnValue();
        final IInventory view = YogBaublesView.wrap(player, original);
        // The identity comparison keeps the original return value when wrap hands back the same
        // object.
        if (view != original) cir.setReturnValue(view);
    }
}
