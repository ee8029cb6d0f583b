/*
 * Optionally shortens the duration of assembly line recipes as they are built, using
 * AssLineRecipeHook.shortenedDuration when the config flag is set.
 */
package com.evrerio.gtnl.mixins.late.gregtech;

import com.evrerio.gtnl.common.recipe.AssLineRecipeHook;
import com.evrerio.gtnl.config.RecipeConfig;

import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeConstants;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = GTRecipeConstants.class, remap = false)
public abstract class MixinGTRecipeConstants {

    /**
     * Targets the first GTRecipe_WithAlt local stored in that lambda; the object returned here is
     * what the lambda goes on to use.
     */
    @ModifyVariable(method = "lambda$static$3", at = @At("STORE"), ordinal = 0)
    private static GTRecipe.GTRecipe_WithAlt modifyAssemblyLineRecipe(GTRecipe.GTRecipe_WithAlt r) {
        if (RecipeConfig.enableAssemblingLineRecipesTimeChange) r.mDuration = AssLineRecipeHook
            .shortenedDuration(r.mDuration);
        return r;
    }
}
