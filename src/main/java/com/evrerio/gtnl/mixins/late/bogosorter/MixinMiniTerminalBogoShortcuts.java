package com.evrerio.gtnl.mixins.late.bogosorter;

import com.evrerio.gtnl.compat.bogosorter.MiniTerminalBogoCompat;

import net.minecraft.client.gui.inventory.GuiContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * BogoSorter's move shortcuts ask the mini terminal first: over its panel they extract from the network, elsewhere
 * they deposit into it. The target class may be absent, as in the MouseTweaks mixin.
 */
@Pseudo
@Mixin(targets = "com.cleanroommc.bogosorter.ShortcutHandler", remap = false)
public abstract class MixinMiniTerminalBogoShortcuts {

    @Inject(method = "moveSingleItem", at = @At("HEAD"), cancellable = true, require = 0)
    private static void gtnl$moveSingleWithMiniTerminal(GuiContainer gui, boolean emptySlot,
        CallbackInfoReturnable<Boolean> cir) {
        if (MiniTerminalBogoCompat.moveSingleItem(gui, emptySlot)) cir.setReturnValue(true);
    }

    @Inject(method = "moveAllItems", at = @At("HEAD"), cancellable = true, require = 0)
    private static void gtnl$moveAllWithMiniTerminal(GuiContainer gui, boolean sameItemOnly,
        CallbackInfoReturnable<Boolean> cir) {
        if (MiniTerminalBogoCompat.moveAllItems(gui, sameItemOnly)) cir.setReturnValue(true);
    }
}
