/*
 * Credits EU to the owner's wireless network for each valid turbine in a four-slot holder, once a
 * casing cube with at least 16 casings has formed. checkMachine counts casings through the
 * structure definition's callback. checkProcessing then counts turbines and credits a whole
 * 20-tick cycle's output at the start of each cycle, with no EU drawn or produced through hatches.
 * The turbine holder sits outside the base inventory, so saveNBTData and loadNBTData store it
 * themselves as a slot-keyed "turbineHolder" list. HighwayToHellGui supplies the turbine validity
 * check.
 */
package com.evrerio.gtnl.common.machine.multiblock.wireless;

import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_X;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Y;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Z;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_PIECE;

import com.evrerio.gtnl.common.gui.modularui.multiblock.HighwayToHellGui;
import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.utils.StructureUtils;

import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;
import gregtech.common.misc.WirelessNetworkManager;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import java.util.List;
import java.util.UUID;

import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * A wireless generator that runs on the turbines held in its four turbine slots.
 */
public class HighwayToHell extends MTEExtendedPowerMultiBlockBase<HighwayToHell> {

    /**
     * Casing metadata handed to StructureUtils.casingCube for the cube's casing blocks.
     */
    private static final int CASING_META = 3;
    /**
     * Fewer counted casings than this make checkCasingMin add a structure error.
     */
    private static final int MIN_CASINGS = 16;
    /**
     * EU per tick for each valid turbine; with four turbines a cycle credits 8192 * 4 * 20 =
     * 655,360 EU.
     */
    private static final long EU_PER_TURBINE = 8192L;
    /**
     * Sets the cycle length and multiplies the per-tick output, so the whole cycle's EU is
     * credited at once.
     */
    private static final int CYCLE_TICKS = 20;

    /**
     * Built on the first getStructureDefinition call and then reused by this instance.
     */
    private IStructureDefinition<HighwayToHell> definition;
    /**
     * Raised by the structure callback for each casing matched during checkPiece.
     */
    private int casingCount;

    public static final int TURBINE_SLOTS = 4;

    /** The 2x2 turbine slots of the GUI's turbine pop-up. */
    public final ItemStackHandler turbineHolder = new ItemStackHandler(TURBINE_SLOTS);

    public HighwayToHell(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public HighwayToHell(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        // The new instance's turbine holder starts empty; loadNBTData refills it.
        return new HighwayToHell(this.mName);
    }

    @Override
    public IStructureDefinition<HighwayToHell> getStructureDefinition() {
        if (definition == null) {
            definition = StructureUtils.casingCube(HighwayToHell.class, CASING_META, machine -> machine.casingCount++,
                HatchElement.Maintenance);
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(CUBE_PIECE, stackSize, hintsOnly, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        // Reset first because the callback only increments, so counts from an earlier check would
        // otherwise pile up.
        casingCount = 0;
        // On a failed shape checkPiece has already reported errors, so the casing minimum is not
        // checked.
        if (!checkPiece(CUBE_PIECE, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z, errors)) {
            return;
        }
        checkCasingMin(errors, casingCount, MIN_CASINGS);
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        // Each turbine in the holder sends its EU straight to the owner's wireless network.
        int turbines = 0;
        // Stack size is ignored, so each slot counts at most once, giving 0 to 4 turbines.
        for (int slot = 0; slot < turbineHolder.getSlots(); slot++) {
            if (HighwayToHellGui.isValidTurbine(turbineHolder.getStackInSlot(slot))) turbines++;
        }
        if (turbines == 0) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_no_turbine");
        }
        // Without an owner there is no wireless network to credit, so the cycle fails before any
        // EU is added.
        UUID owner = getBaseMetaTileEntity().getOwnerUuid();
        if (owner == null) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_no_owner");
        }
        // Makes sure the owner has an entry in the global energy map before EU is added to it.
        WirelessNetworkManager.strongCheckOrAddUser(owner);
        // The product is computed as a long because EU_PER_TURBINE is long; two turbines give 8192
        // * 2 * 20 = 327,680 EU.
        WirelessNetworkManager.addEUToGlobalEnergyMap(owner, EU_PER_TURBINE * turbines * CYCLE_TICKS);
        this.mMaxProgresstime = CYCLE_TICKS;
        // Efficiency and its increase are fixed at 10,000, so each cycle runs at full efficiency
        // from its start.
        this.mEfficiency = 10_000;
        this.mEfficiencyIncrease = 10_000;
        // Zero EU/t, so the machine neither uses nor outputs energy through hatches.
        this.lEUt = 0;
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }

    @Override
    protected MTEMultiBlockBaseGui<HighwayToHell> getGui() {
        return new HighwayToHellGui(this);
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        NBTTagList turbines = new NBTTagList();
        for (int slot = 0; slot < turbineHolder.getSlots(); slot++) {
            ItemStack stack = turbineHolder.getStackInSlot(slot);
            // Empty slots write nothing; loading clears every slot first, so they come back empty.
            if (stack == null) continue;
            NBTTagCompound entry = new NBTTagCompound();
            // The slot index is saved with the stack so that loading puts it back in the same
            // place.
            entry.func_74768_a("Slot", slot);
            stack.func_77955_b(entry);
            turbines.func_74742_a(entry);
        }
        // The list is written even when empty, so loading always finds the key.
        tag.func_74782_a("turbineHolder", turbines);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        // Clearing first stops stacks from an earlier state from surviving in slots that the saved
        // list leaves out.
        for (int slot = 0; slot < turbineHolder.getSlots(); slot++) turbineHolder.setStackInSlot(slot, null);
        // Type 10 is the NBT compound type, matching the entries that saveNBTData writes.
        NBTTagList turbines = tag.func_150295_c("turbineHolder", 10);
        for (int i = 0; i < turbines.func_74745_c(); i++) {
            NBTTagCompound entry = turbines.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            // Saved slot indexes outside 0 to 3 are dropped.
            if (slot >= 0 && slot < turbineHolder.getSlots()) {
                turbineHolder.setStackInSlot(slot, ItemStack.func_77949_a(entry));
            }
        }
    }
}
