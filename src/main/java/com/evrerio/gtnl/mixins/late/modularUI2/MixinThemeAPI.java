/*
 * Passes every theme that ThemeAPI chooses for a screen through PaletteThemes.forScreen and
 * returns that result instead. The original choice is handed in as the argument, so the palette
 * code can wrap or replace it on every lookup.
 */
package com.evrerio.gtnl.mixins.late.modularUI2;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.theme.ThemeAPI;
import com.gtnllib.gui.theme.PaletteThemes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ThemeAPI.class, remap = false)
public abstract class MixinThemeAPI {

    @Inject(
        method = "getThemeForScreen(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/cleanroommc/modularui/api/ITheme;",
        at = @At("RETURN"),
        cancellable = true)
    private void gtnl$livePaletteTheme(CallbackInfoReturnable<ITheme> cir) {
        // At RETURN the original value is already set, and cancellable must be true for
        // setReturnValue to take effect.
        cir.setReturnValue(PaletteThemes.forScreen(cir.getReturnValue()));
    }
}
