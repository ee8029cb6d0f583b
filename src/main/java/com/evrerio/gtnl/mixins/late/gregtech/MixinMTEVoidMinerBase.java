/*
 * Patches the void miner base so that most of its behaviour is handed to VoidMinerHooks, with
 * extra data kept in a VoidMinerState. When the tweak is enabled in the config, checkProcessing
 * first refreshes the dimension override and calculateDropMap is replaced by the hook's
 * recalculation. Electricity stats, output handling, energy draining, the amperage check, the
 * tooltip and data-stick copy and paste go through the hooks regardless of the config.
 * onRunningTick draws the long EUt held in the state. The gtnl$ accessors let IVoidMinerHost code
 * reach the target's private fields and methods.
 */
package com.evrerio.gtnl.mixins.late.gregtech;

import java.util.List;

import com.evrerio.gtnl.common.machine.voidminer.IVoidMinerHost;
import com.evrerio.gtnl.common.machine.voidminer.VoidMinerHooks;
import com.evrerio.gtnl.common.machine.voidminer.VoidMinerState;
import com.evrerio.gtnl.config.MachineConfig;

import bwcrossmod.galacticgreg.MTEVoidMinerBase;

import galacticgreg.api.ModDimensionDef;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * VMTweak: the void miner's dimension override, ore filter, data-stick copy, power and tooltip (VoidMinerHooks).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@Mixin(value = MTEVoidMinerBase.class, remap = false)
public abstract class MixinMTEVoidMinerBase extends MTEEnhancedMultiBlockBase implements IVoidMinerHost {

    // This value is passed to the tooltip hook and exposed through gtnl$tierMultiplier.
    @Shadow
    @Final
    protected byte TIER_MULTIPLIER;
    @Shadow
    private ModDimensionDef dimensionDef;
    @Shadow
    private boolean canVoidMine;
    @Shadow
    private float totalWeight;
    @Shadow
    private int multiplier;

    @Unique
    private final VoidMinerState gtnl$state = new VoidMinerState();

    protected MixinMTEVoidMinerBase(String name) {
        super(name);
    }

    @Shadow
    protected abstract int getMinTier();

    // The body is never used; Mixin links calls to the target's own private nextOre.
    @Shadow
    private ItemStack nextOre() {
        return null;
    }

    // The cast goes through Object because the compiler does not know this mixin becomes the
    // target class.
    @Unique
    private MTEVoidMinerBase<?> gtnl$self() {
        return (MTEVoidMinerBase<?>) (Object) this;
    }

    @Override
    public VoidMinerState gtnl$state() {
        return gtnl$state;
    }

    @Override
    public byte gtnl$tierMultiplier() {
        return TIER_MULTIPLIER;
    }

    @Override
    public int gtnl$minTier() {
        return getMinTier();
    }

    @Override
    public ItemStack gtnl$nextOre() {
        return nextOre();
    }

    @Override
    public ModDimensionDef gtnl$dimensionDef() {
        return dimensionDef;
    }

    @Override
    public void gtnl$setDimensionDef(ModDimensionDef dimensionDef) {
        this.dimensionDef = dimensionDef;
    }

    @Override
    public void gtnl$setCanVoidMine(boolean canVoidMine) {
        this.canVoidMine = canVoidMine;
    }

    @Override
    public int gtnl$multiplier() {
        return multiplier;
    }

    @Override
    public float gtnl$totalWeight() {
        return totalWeight;
    }

    @Override
    public void gtnl$setTotalWeight(float totalWeight) {
        this.totalWeight = totalWeight;
    }

    // This hook is not cancellable, so the override is refreshed and the original check then runs
    // against the updated dimension.
    @Inject(method = "checkProcessing", at = @At("HEAD"))
    private void gtnl$refreshOverride(CallbackInfoReturnable<CheckRecipeResult> cir) {
        if (MachineConfig.enableVoidMinerTweak) VoidMinerHooks.refreshDimensionOverride(gtnl$self());
    }

    // With the tweak off, the early return lets GregTech's drop map be built as usual.
    @Inject(method = "calculateDropMap", at = @At("HEAD"), cancellable = true)
    private void gtnl$calculateDropMap(CallbackInfo ci) {
        if (!MachineConfig.enableVoidMinerTweak) return;
        VoidMinerHooks.recalculateDropMap(gtnl$self());
        ci.cancel();
    }

    // Unlike the two hooks above, this replacement ignores the config, and batchMode is passed
    // through to the hook.
    @Inject(method = "setElectricityStats", at = @At("HEAD"), cancellable = true)
    private void gtnl$setElectricityStats(CallbackInfo ci) {
        VoidMinerHooks.setElectricityStats(gtnl$self(), batchMode);
        ci.cancel();
    }

    @Inject(method = "handleOutputs", at = @At("HEAD"), cancellable = true)
    private void gtnl$handleOutputs(CallbackInfo ci) {
        VoidMinerHooks.handleOutputs(gtnl$self(), batchMode);
        ci.cancel();
    }

    /** The miner draws the long EUt its overclock settled on. */
    @Inject(method = "onRunningTick", at = @At("HEAD"), cancellable = true)
    private void gtnl$onRunningTick(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // This only applies when the state's EUt is negative. For example, -7680 drains 7680; a
        // zero or positive EUt leaves GregTech's tick unchanged.
        if (gtnl$state.getEUt() < 0) cir.setReturnValue(drainEnergyInput(-gtnl$state.getEUt()));
    }

    @Inject(method = "drainEnergyInput", at = @At("HEAD"), cancellable = true)
    private void gtnl$drainEnergyInput(long eu, CallbackInfoReturnable<Boolean> cir) {
        // Every drain is answered by the hook, which is given both the ordinary and the exotic
        // energy hatch lists.
        cir.setReturnValue(VoidMinerHooks.drainEnergyInput(eu, mEnergyHatches, mExoticEnergyHatches));
    }

    // At TAIL, the amperage check runs after the structure check and may add its findings to the
    // same error list.
    @Inject(method = "checkMachine", at = @At("TAIL"))
    private void gtnl$checkAmperage(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors,
        CallbackInfo ci) {
        VoidMinerHooks.checkAmperage(errors, mEnergyHatches, mExoticEnergyHatches);
    }

    @Inject(method = "createTooltip", at = @At("HEAD"), cancellable = true)
    private void gtnl$createTooltip(CallbackInfoReturnable<MultiblockTooltipBuilder> cir) {
        cir.setReturnValue(VoidMinerHooks.tooltip(TIER_MULTIPLIER, getMinTier()));
    }

    @Inject(method = "getCopiedData", at = @At("HEAD"), cancellable = true)
    private void gtnl$getCopiedData(EntityPlayer player, CallbackInfoReturnable<NBTTagCompound> cir) {
        // The data-stick copy and the paste below both use the hook's format instead of
        // GregTech's.
        cir.setReturnValue(VoidMinerHooks.copiedData(gtnl$self()));
    }

    @Inject(method = "pasteCopiedData", at = @At("HEAD"), cancellable = true)
    private void gtnl$pasteCopiedData(EntityPlayer player, NBTTagCompound nbt, CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(VoidMinerHooks.pasteCopiedData(gtnl$self(), nbt));
    }

    @Inject(method = "saveNBTData", at = @At("TAIL"))
    private void gtnl$save(NBTTagCompound nbt, CallbackInfo ci) {
        // Only the dimension part of the state is persisted, appended after GregTech's own data.
        gtnl$state.writeDimensionToNBT(nbt);
    }

    @Inject(method = "loadNBTData", at = @At("TAIL"))
    private void gtnl$load(NBTTagCompound nbt, CallbackInfo ci) {
        gtnl$state.readDimensionFromNBT(nbt);
    }
}
