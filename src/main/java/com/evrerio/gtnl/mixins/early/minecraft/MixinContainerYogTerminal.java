/*
 * Wraps every Container.slotClick with two injections so YogTerminalService can veto a click or
 * observe it. At the head, a click the service blocks returns null and skips the vanilla body;
 * otherwise beforeClick runs, and once the body returns normally afterClick runs with the same
 * container and player.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.yogsothoth.YogTerminalService;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Container.class)
public abstract class MixinContainerYogTerminal {

    @Inject(method = "slotClick", at = @At("HEAD"), cancellable = true)
    private void gtnl$lockYogTerminal(int slotId, int button, int mode, EntityPlayer player, CallbackInfoReturnable<ItemStack> cir) {
        if (player == null) {
            return;
        }
        // Cancelling here also skips the RETURN injection, so a blocked click gets neither
        // beforeClick nor afterClick.
        if (YogTerminalService.blocksClick((Container) (Object) this, slotId, button, mode, player)) {
            cir.setReturnValue(null);
            return;
        }
        YogTerminalService.beforeClick(player);
    }

    @Inject(method = "slotClick", at = @At("RETURN"))
    private void gtnl$returnYogTerminal(int slotId, int button, int mode, EntityPlayer player, CallbackInfoReturnable<ItemStack> cir) {
        if (player != null) {
            YogTerminalService.afterClick((Container) (Object) this, player);
        }
    }
}
