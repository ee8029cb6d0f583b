/*
 * Patches GregTech's purification unit base with a wireless mode and a long parallel limit,
 * keeping the extra data in one PurificationUnitState per unit. A screwdriver click toggles
 * wireless mode when the buff is enabled in the config. In wireless mode, drainEnergyInput takes
 * EU from the owner's global network and records it as cost. With the buff on, calculateParallel
 * defers to the state's limit, and endCycle resets that limit after every cycle. The gtnl$
 * accessors let IPurificationUnitHost code read and write the shadowed GregTech fields, and the
 * state is saved and loaded after the unit's own NBT.
 */
package com.evrerio.gtnl.mixins.late.gregtech;

import java.math.BigInteger;
import java.util.ArrayList;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.evrerio.gtnl.common.gui.modularui.multiblock.PurificationUnitGuiHooks;
import com.evrerio.gtnl.common.machine.purification.IPurificationUnitHost;
import com.evrerio.gtnl.common.machine.purification.PurificationUnitState;
import com.evrerio.gtnl.config.MachineConfig;

import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.util.GTRecipe;
import gregtech.common.misc.WirelessNetworkManager;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationPlant;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitBase;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The purification plant buff: a unit's wireless mode with its EU cost, and its long parallel setting.
 */
@SuppressWarnings("rawtypes")
@Mixin(value = MTEPurificationUnitBase.class, remap = false)
public abstract class MixinMTEPurificationUnitBase extends MTEExtendedPowerMultiBlockBase
    implements IPurificationUnitHost {

    /**
     * The shadowed fields are the target class's own, so the setters below change GregTech's live
     * recipe, chance and fluid data directly.
     */
    @Shadow
    protected GTRecipe currentRecipe;
    @Shadow
    protected float currentRecipeChance;
    @Shadow
    protected ArrayList<FluidStack> storedFluids;
    @Shadow
    protected int effectiveParallel;
    @Shadow
    protected int maxParallel;

    /**
     * This field exists once per unit and holds the wireless flag, owner, accumulated cost and
     * long parallel setting; the NBT hooks at the end persist it.
     */
    @Unique
    private final PurificationUnitState gtnl$state = new PurificationUnitState();

    /**
     * The superclass only has a constructor that takes a name, so this exists for the Java
     * compiler.
     */
    protected MixinMTEPurificationUnitBase(String name) {
        super(name);
    }

    @Shadow
    public abstract MTEPurificationPlant getController();

    @Shadow
    public abstract boolean supportsCraftingMEBuffer();

    @Override
    public boolean isGtnl$wirelessMode() {
        return gtnl$state.isWirelessMode();
    }

    @Override
    public PurificationUnitState gtnl$state() {
        return gtnl$state;
    }

    @Override
    public ArrayList<FluidStack> gtnl$storedFluids() {
        return storedFluids;
    }

    @Override
    public void gtnl$setStoredFluids(ArrayList<FluidStack> storedFluids) {
        this.storedFluids = storedFluids;
    }

    @Override
    public GTRecipe gtnl$currentRecipe() {
        return currentRecipe;
    }

    @Override
    public void gtnl$setCurrentRecipe(GTRecipe recipe) {
        this.currentRecipe = recipe;
    }

    @Override
    public void gtnl$setCurrentRecipeChance(float chance) {
        this.currentRecipeChance = chance;
    }

    @Override
    public int gtnl$effectiveParallel() {
        return effectiveParallel;
    }

    @Override
    public MTEPurificationPlant gtnl$controller() {
        return getController();
    }

    @Override
    public boolean gtnl$supportsCraftingMEBuffer() {
        return supportsCraftingMEBuffer();
    }

    /** With the buff on, a screwdriver switches the unit to its owner's wireless network and back. */
    @Inject(method = "onScrewdriverRightClick", at = @At("HEAD"), cancellable = true)
    private void gtnl$toggleWireless(ForgeDirection side, EntityPlayer player, float x, float y, float z,
        ItemStack tool, CallbackInfo ci) {
        if (!MachineConfig.enablePurificationPlantBuff) return;
        // The owner is re-read from the tile on every toggle, so it follows whoever owns the unit
        // when the screwdriver is used.
        gtnl$state.setWirelessMode(!gtnl$state.isWirelessMode());
        gtnl$state.bindOwner(getBaseMetaTileEntity().getOwnerUuid());
        player.func_145747_a(new ChatComponentTranslation(
            gtnl$state.isWirelessMode() ? "gtnl.gui.purification_unit.wireless_mode.on"
                : "gtnl.gui.purification_unit.wireless_mode.off"));
        // Cancelling stops GregTech's own screwdriver action for this click; with the buff off,
        // the early return leaves that action untouched.
        ci.cancel();
    }

    /** In wireless mode the EU comes from the owner's network and adds to the unit's cost. */
    @Inject(method = "drainEnergyInput", at = @At("HEAD"), cancellable = true)
    private void gtnl$drainWireless(long eu, CallbackInfoReturnable<Boolean> cir) {
        // The config is not read here, so a unit left in wireless mode keeps drawing wirelessly. A
        // zero or negative amount falls through to GregTech's hatch drain.
        if (!gtnl$state.isWirelessMode() || eu <= 0) return;
        // The owner is bound lazily, for a unit that is in wireless mode but has no owner stored
        // yet.
        if (gtnl$state.getOwnerUUID() == null) gtnl$state.bindOwner(getBaseMetaTileEntity().getOwnerUuid());
        // The negative amount removes EU from the network, and cost grows only when the call
        // reports success. For example, eu = 2048 sends -2048, and on true the cost rises by 2048.
        boolean drained = WirelessNetworkManager.addEUToGlobalEnergyMap(gtnl$state.getOwnerUUID(), -eu);
        if (drained) gtnl$state.addCost(BigInteger.valueOf(eu));
        // A result is set whether or not the drain succeeded, so the energy hatches are never
        // drained while in wireless mode.
        cir.setReturnValue(drained);
    }

    /**
     * With the buff on, a run in wireless mode takes as many parallels as its inputs allow, up to the unit's long
     * setting; out of wireless mode GregTech's int setting limits it.
     */
    @Inject(method = "calculateParallel", at = @At("HEAD"), cancellable = true)
    private void gtnl$limitParallel(long available, CallbackInfoReturnable<Long> cir) {
        // If either condition fails, GregTech's own calculation runs with its int maxParallel.
        if (MachineConfig.enablePurificationPlantBuff && gtnl$state.isWirelessMode()) {
            cir.setReturnValue(gtnl$state.limitParallel(available));
        }
    }

    /**
     * At TAIL, the state's parallel limit is cleared after GregTech has finished its own
     * end-of-cycle work.
     */
    @Inject(method = "endCycle", at = @At("TAIL"))
    private void gtnl$resetParallel(CallbackInfo ci) {
        gtnl$state.resetParallel();
    }

    @Inject(method = "buildUI", at = @At("RETURN"))
    private void gtnl$parallelButton(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings,
        CallbackInfoReturnable<ModularPanel> cir) {
        // Client writes are clamped to at least 1, so a client that sends 0 or -5 stores 1.
        syncManager.syncValue(PurificationUnitGuiHooks.PARALLEL_SYNC_KEY,
            new IntSyncValue(() -> maxParallel, v -> maxParallel = Math.max(1, v)).allowC2S());
        // The long setting lives in the state, not in GregTech's int field, and allowC2S lets
        // client edits reach the server.
        syncManager.syncValue(PurificationUnitGuiHooks.LONG_PARALLEL_SYNC_KEY,
            new LongSyncValue(gtnl$state::getMaxParallel, gtnl$state::setMaxParallel).allowC2S());
        // The client's copy learns the wireless mode, by which the parallel panel is chosen on both sides.
        syncManager.syncValue("gtnlWirelessMode",
            new BooleanSyncValue(gtnl$state::isWirelessMode, gtnl$state::setWirelessMode));
        // The hook may return null; in that case the panel is left unchanged.
        IWidget button = PurificationUnitGuiHooks.parallelButton(
            (MTEPurificationUnitBase<?>) (Object) this, syncManager, cir.getReturnValue());
        if (button != null) cir.getReturnValue().child(button);
    }

    /**
     * The state is written into the same compound after GregTech's own data.
     */
    @Inject(method = "saveNBTData", at = @At("TAIL"))
    private void gtnl$save(NBTTagCompound nbt, CallbackInfo ci) {
        gtnl$state.writeToNBT(nbt);
    }

    @Inject(method = "loadNBTData", at = @At("TAIL"))
    private void gtnl$load(NBTTagCompound nbt, CallbackInfo ci) {
        gtnl$state.readFromNBT(nbt);
    }
}
