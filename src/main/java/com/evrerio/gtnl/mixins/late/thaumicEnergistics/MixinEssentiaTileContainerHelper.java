/*
 * Intercepts Thaumic Energistics' essentia injection: containers that implement
 * IMultiEssentiaContainer are filled by ThaumicEnergisticsCompat, and every other container falls
 * through to the original code.
 */
package com.evrerio.gtnl.mixins.late.thaumicEnergistics;

import appeng.api.config.Actionable;

import com.evrerio.gtnl.common.block.blocks.tile.IMultiEssentiaContainer;
import com.evrerio.gtnl.compat.thaumicenergistics.ThaumicEnergisticsCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectContainer;

import thaumicenergistics.api.ThEApi;
import thaumicenergistics.common.integration.tc.EssentiaTileContainerHelper;

/**
 * ThE fills a multi-essentia jar, tube or hatch up to its shared capacity, not per aspect.
 */
@Mixin(value = EssentiaTileContainerHelper.class, remap = false)
public abstract class MixinEssentiaTileContainerHelper {

    @Inject(method = "injectEssentiaIntoContainer", at = @At("HEAD"), cancellable = true)
    private void gtnl$injectIntoMultiContainer(IAspectContainer container, int amountToFill, Aspect aspectToFill,
        Actionable mode, CallbackInfoReturnable<Long> cir) {
        // The same object is passed both as an aspect container and as a multi-container, together
        // with ThE's transport permissions. The returned long becomes the method's result, so the
        // original injection is skipped.
        if (container instanceof IMultiEssentiaContainer multi) {
            cir.setReturnValue(ThaumicEnergisticsCompat.injectIntoMultiContainer(container, multi, amountToFill,
                aspectToFill, mode, ThEApi.instance().transportPermissions()));
        }
    }
}
