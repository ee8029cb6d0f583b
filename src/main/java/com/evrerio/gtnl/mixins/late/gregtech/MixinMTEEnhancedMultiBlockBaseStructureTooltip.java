/*
 * Lets StructureTooltipHooks intercept GregTech multiblock structure calls so it can record piece
 * offsets, casing minimums and hatch counts, and skip the real work when it asks to. Every hatch
 * check becomes a call with an inclusive min and max and the hatch elements counted together: a
 * minimum of n gives n to Integer.MAX_VALUE, an exact n gives n to n, a maximum of n gives 0 to n,
 * and the any-input, any-output, any-energy and any-dynamo checks each give 1 to Integer.MAX_VALUE
 * over two elements. When a hook returns true, the original check does not run.
 */
package com.evrerio.gtnl.mixins.late.gregtech;

import com.evrerio.gtnl.common.machine.tooltip.StructureTooltipHooks;

import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.IHatchElement;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.structure.error.StructureError;

import java.util.List;

import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MTEEnhancedMultiBlockBase.class, remap = false)
public abstract class MixinMTEEnhancedMultiBlockBaseStructureTooltip {

    /**
     * A true hook result makes buildPiece return true without running the original placement.
     */
    @Inject(method = "buildPiece", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordBuildPiece(String piece, ItemStack trigger, boolean hintOnly, int horizontalOffset,
        int verticalOffset, int depthOffset, CallbackInfoReturnable<Boolean> cir) {
        if (StructureTooltipHooks.onBuildPiece(this, piece, horizontalOffset, verticalOffset, depthOffset)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * A null result means the hook makes no decision and the real check runs; a non-null Boolean
     * becomes the method's result unchanged.
     */
    @Inject(method = "checkPiece(Ljava/lang/String;IIILjava/util/List;)Z", at = @At("HEAD"), cancellable = true)
    private void gtnl$skipCheckPiece(String piece, int horizontalOffset, int verticalOffset, int depthOffset,
        List<StructureError> errors, CallbackInfoReturnable<Boolean> cir) {
        Boolean result = StructureTooltipHooks.onCheckPiece(this, piece, horizontalOffset, verticalOffset, depthOffset);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }

    /**
     * Only the required count is handed on; the current count and the error list are not passed to
     * the hook.
     */
    @Inject(method = "checkCasingMin", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordCasingMin(List<StructureError> errors, int current, int required, CallbackInfo ci) {
        if (StructureTooltipHooks.onCheckCasingMin(this, required)) {
            ci.cancel();
        }
    }

    /**
     * Integer.MAX_VALUE acts as an open upper bound, so a minimum of 4 becomes the range 4 to
     * MAX_VALUE.
     */
    @Inject(method = "checkHatchMin", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordHatchMin(List<StructureError> errors, HatchElement element, int min, CallbackInfo ci) {
        if (StructureTooltipHooks.onCheckHatches(this, min, Integer.MAX_VALUE, (IHatchElement) element)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkHatchExact", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordHatchExact(List<StructureError> errors, HatchElement element, int target, CallbackInfo ci) {
        // Min and max are the same, so a target of 2 becomes the range 2 to 2.
        if (StructureTooltipHooks.onCheckHatches(this, target, target, (IHatchElement) element)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkHatchMax", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordHatchMax(List<StructureError> errors, HatchElement element, int max, CallbackInfo ci) {
        // Lower bound 0, so a maximum of 3 becomes 0 to 3.
        if (StructureTooltipHooks.onCheckHatches(this, 0, max, (IHatchElement) element)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkHasAnyInput", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordAnyInput(List<StructureError> errors, CallbackInfo ci) {
        // Both elements are passed in one call, so input buses and input hatches are counted
        // together against the minimum of 1.
        if (StructureTooltipHooks
            .onCheckHatches(this, 1, Integer.MAX_VALUE, HatchElement.InputBus, HatchElement.InputHatch)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkHasAnyOutput", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordAnyOutput(List<StructureError> errors, CallbackInfo ci) {
        if (StructureTooltipHooks
            .onCheckHatches(this, 1, Integer.MAX_VALUE, HatchElement.OutputBus, HatchElement.OutputHatch)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkHasAnyEnergy", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordAnyEnergy(List<StructureError> errors, CallbackInfo ci) {
        if (StructureTooltipHooks
            .onCheckHatches(this, 1, Integer.MAX_VALUE, HatchElement.Energy, HatchElement.ExoticEnergy)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkHasAnyDynamo", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordAnyDynamo(List<StructureError> errors, CallbackInfo ci) {
        if (StructureTooltipHooks
            .onCheckHatches(this, 1, Integer.MAX_VALUE, HatchElement.Dynamo, HatchElement.ExoticDynamo)) {
            ci.cancel();
        }
    }

    @Inject(method = "checkOneEnergyHatchMaybeExotic", at = @At("HEAD"), cancellable = true)
    private void gtnl$recordOneEnergy(List<StructureError> errors, CallbackInfo ci) {
        // Energy and ExoticEnergy together must total exactly one.
        if (StructureTooltipHooks.onCheckHatches(this, 1, 1, HatchElement.Energy, HatchElement.ExoticEnergy)) {
            ci.cancel();
        }
    }
}
