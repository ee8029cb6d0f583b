/*
 * Routes Mouse Tweaks window clicks of action 1 on the player's open container to the mini
 * terminal. @Pseudo together with require = 0 lets the game load even when the target class or
 * method is not found. The click is cancelled only when MiniTerminalClient.shiftClickToME accepts
 * the slot; otherwise Mouse Tweaks handles it as usual.
 */
package com.evrerio.gtnl.mixins.late.mouseTweaks;

import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yalter.mousetweaks.DeobfuscationLayer", remap = false)
public abstract class MixinMiniTerminalMouseTweaks {

    @Inject(method = "windowClick(IIII)V", at = @At("HEAD"), cancellable = true, require = 0)
    private static void gtnl$shiftClickToMiniTerminal(int windowId, int slot, int button, int action,
        CallbackInfo ci) {
        // Any action other than 1 is left to Mouse Tweaks untouched.
        if (action != 1) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || !(mc.field_71462_r instanceof GuiContainer)) {
            return;
        }

        GuiContainer gui = (GuiContainer) mc.field_71462_r;
        // The screen's container must be the player's open one with a matching window id, and the
        // slot must fall within its slot list, so the lookup below stays in bounds.
        if (gui.field_147002_h == null || gui.field_147002_h != mc.field_71439_g.field_71070_bA
            || gui.field_147002_h.field_75152_c != windowId
            || slot < 0
            || slot >= gui.field_147002_h.field_75151_b.size()) {
            return;
        }

        // When shiftClickToME returns false, the original click still runs.
        if (MiniTerminalClient.shiftClickToME(gui.field_147002_h.func_75139_a(slot), button, action)) {
            ci.cancel();
        }
    }
}
