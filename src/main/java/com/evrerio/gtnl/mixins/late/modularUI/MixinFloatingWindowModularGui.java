/*
 * Hides ModularUI's own tooltip while the cursor is over a floating window. At the head of
 * shouldRenderOurTooltip, if FloatingWindowLayer reports the mouse over a window on this screen,
 * the method returns false and its original body is skipped.
 */
package com.evrerio.gtnl.mixins.late.modularUI;

import com.gtnewhorizons.modularui.common.internal.wrapper.ModularGui;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowLayer;

import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ModularGui.class, remap = false)
public abstract class MixinFloatingWindowModularGui {

    @Inject(method = "shouldRenderOurTooltip", at = @At("HEAD"), cancellable = true)
    private void gtnl$ignoreHoverUnderFloatingWindow(CallbackInfoReturnable<Boolean> cir) {
        // The double cast through Object is needed because the mixin class is not itself a
        // GuiScreen.
        if (FloatingWindowLayer.mouseOverWindow((GuiScreen) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
