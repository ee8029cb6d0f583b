/*
 * Forwards the start and end of recipe processing on GregTech multiblocks to dual input hatches
 * that implement IRecipeProcessingAwareDualHatch. @Pseudo lets the second target, named only by
 * string, be absent at runtime, and require = 1 makes each injection fail loudly if its method is
 * not found. Both hooks run at RETURN, after the machine's own start or end handling, and each end
 * result is passed to the machine's setResultIfFailure.
 */
package com.evrerio.gtnl.mixins.late.gregtech;

import com.evrerio.gtnl.api.IRecipeProcessingAwareDualHatch;

import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.util.GTUtility;
import gregtech.common.tileentities.machines.IDualInputHatch;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
    value = MTEMultiBlockBase.class,
    targets = "com.Nxer.twistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.MultiExecutionCoreMachineBase",
    remap = false)
public abstract class MixinMTEMultiBlockBaseRecipeProcessing {

    @Unique
    private MTEMultiBlockBase gtnl$cast() {
        // The double cast through Object is needed because the mixin class has no compile-time
        // relation to MTEMultiBlockBase.
        return (MTEMultiBlockBase) (Object) this;
    }

    @SuppressWarnings({ "UnresolvedMixinReference", "unchecked", "rawtypes" })
    @Inject(method = "startRecipeProcessing", at = @At("RETURN"), require = 1)
    public void startRecipeProcessing(CallbackInfo ci) {
        // Raw list: dual input hatches are not typed as MetaTileEntity
        Iterable<IDualInputHatch> hatches = GTUtility.validMTEList((List) gtnl$cast().mDualInputHatches);
        // Only hatches yielded by validMTEList are started.
        for (IDualInputHatch hatch : hatches) {
            if (hatch instanceof IRecipeProcessingAwareDualHatch dualHatch) {
                dualHatch.startRecipeProcessing();
            }
        }
    }

    @SuppressWarnings({ "UnresolvedMixinReference" })
    @Inject(method = "endRecipeProcessing", at = @At("RETURN"), require = 1)
    public void endRecipeProcessing(CallbackInfo ci) {
        for (IDualInputHatch hatch : gtnl$cast().mDualInputHatches) {
            // The end path filters inline instead of using validMTEList: it skips null entries and
            // hatches whose isValid is false.
            if (hatch != null && ((MetaTileEntity) hatch).isValid() && hatch instanceof IRecipeProcessingAwareDualHatch dualHatch) {
                // Results are handed to setResultIfFailure one hatch at a time, in list order.
                gtnl$cast().setResultIfFailure(dualHatch.endRecipeProcessing(gtnl$cast()));
            }
        }
    }
}
