/*
 * Routes GuiScreen tooltip drawing through FloatingWindowLayer, which can suppress a tooltip. Item
 * tooltips from renderToolTip are dropped when dropTooltip accepts the screen and cursor position;
 * text tooltips from drawHoveringText are cancelled when deferTooltip accepts them, with the lines
 * and font passed along.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.client.floatingwindow.FloatingWindowLayer;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiScreen.class, priority = 900)
public abstract class MixinFloatingWindowHostTooltip {

    @Inject(method = "renderToolTip", at = @At("HEAD"), cancellable = true)
    private void gtnl$dropFloatingWindowHostItemTooltip(ItemStack stack, int x, int y, CallbackInfo ci) {
        if (FloatingWindowLayer.dropTooltip((GuiScreen) (Object) this, x, y)) {
            ci.cancel();
        }
    }

    /**
     * remap = false makes Mixin match drawHoveringText by its written name, as AccessorGuiScreen's
     * invoker does.
     */
    @Inject(method = "drawHoveringText", at = @At("HEAD"), cancellable = true, remap = false)
    private void gtnl$deferFloatingWindowHostTooltip(List<?> textLines, int x, int y, FontRenderer font, CallbackInfo ci) {
        if (FloatingWindowLayer.deferTooltip((GuiScreen) (Object) this, textLines, x, y, font)) {
            ci.cancel();
        }
    }
}
