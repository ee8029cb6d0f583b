/*
 * A multiblock that moves fluid from its own input hatches into those of the Eyes of Harmony
 * registered with it. Whenever any fluid moved, it draws power for a run of CYCLE_TICKS.
 * Right-clicking it on the server with a data stick writes its type and coordinates into the
 * stick. registerLinkedUnit and unregisterLinkedUnit maintain the set of units that
 * checkProcessing feeds. The fluid moves when the recipe check runs, not when the run ends.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_X;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Y;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Z;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_PIECE;

import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.utils.StructureUtils;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.HatchElement;
import gregtech.api.enums.ItemList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.fluids.FluidStack;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tectech.thing.metaTileEntity.multi.MTEEyeOfHarmony;

/**
 * Feeds the Eyes of Harmony linked to it. A data stick used on the injector records its position,
 * and the stick then links an Eye of Harmony to it (EyeOfHarmonyLink).
 */
public class EyeOfHarmonyInjector extends MTEExtendedPowerMultiBlockBase<EyeOfHarmonyInjector> {

    /**
     * Casing meta handed to StructureUtils.casingCube; at least MIN_CASINGS casings must match.
     */
    private static final int CASING_META = 1;
    private static final int MIN_CASINGS = 16;
    private static final int CYCLE_TICKS = 20;

    private IStructureDefinition<EyeOfHarmonyInjector> definition;
    private int casingCount;

    /**
     * Written under "type" on a data stick to mark it as carrying this injector's coordinates.
     */
    public static final String DATA_STICK_TYPE = "EyeOfHarmonyInjector";

    /**
     * Insertion order decides which unit is filled first; registering a unit twice has no effect.
     */
    private final Set<MTEEyeOfHarmony> linkedUnits = new LinkedHashSet<>();

    public EyeOfHarmonyInjector(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public EyeOfHarmonyInjector(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new EyeOfHarmonyInjector(this.mName);
    }

    public void registerLinkedUnit(MTEEyeOfHarmony unit) {
        linkedUnits.add(unit);
    }

    public void unregisterLinkedUnit(MTEEyeOfHarmony unit) {
        linkedUnits.remove(unit);
    }

    @Override
    public boolean onRightclick(IGregTechTileEntity base, EntityPlayer player) {
        ItemStack held = player.field_71071_by.func_70448_g();
        // A data stick takes this injector's position, which the Eye of Harmony reads to link.
        if (base.isServerSide() && ItemList.Tool_DataStick.isStackEqual(held, false, true)) {
            // The new tag replaces the stick's whole NBT, dropping anything it held before.
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("type", DATA_STICK_TYPE);
            tag.func_74768_a("x", base.getXCoord());
            tag.func_74768_a("y", base.getYCoord());
            tag.func_74768_a("z", base.getZCoord());
            held.field_77990_d = tag;
            player.func_145747_a(new ChatComponentTranslation("gtnl.machine.eye_of_harmony_injector.data_stick"));
            // Returning true ends the click here; the client side and any other held item fall
            // through to the default handling.
            return true;
        }
        return super.onRightclick(base, player);
    }

    @Override
    public IStructureDefinition<EyeOfHarmonyInjector> getStructureDefinition() {
        if (definition == null) {
            // Built once and cached. Each casing matched during checkPiece calls the counter
            // lambda, which raises casingCount.
            definition = StructureUtils.casingCube(EyeOfHarmonyInjector.class, CASING_META, machine -> machine.casingCount++,
                HatchElement.InputHatch, HatchElement.Energy.or(HatchElement.ExoticEnergy), HatchElement.Maintenance);
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(CUBE_PIECE, stackSize, hintsOnly, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        // Reset before each check so counts from earlier checks do not add up.
        casingCount = 0;
        if (!checkPiece(CUBE_PIECE, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z, errors)) {
            return;
        }
        checkCasingMin(errors, casingCount, MIN_CASINGS);
        // At least one input hatch is required, since only these hatches supply the fluid that is
        // sent.
        checkHatchMin(errors, HatchElement.InputHatch, 1);
        checkHasAnyEnergy(errors);
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        // With no registered units, the check ends before any power or fluid is touched.
        if (linkedUnits.isEmpty()) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        // Energy draw is fixed at the tier-3 entry of GTValues.V, whatever amount moves.
        long eut = GTValues.V[3];
        if (eut > getMaxInputEu()) {
            return CheckRecipeResultRegistry.insufficientPower(eut);
        }
        // The stored fluids go into the input hatches of the linked Eyes of Harmony, each hatch
        // taking a fluid it is empty of or already holds.
        int moved = 0;
        for (MTEHatchInput source : GTUtility.validMTEList(mInputHatches)) {
            for (MTEEyeOfHarmony unit : linkedUnits) {
                for (MTEHatchInput target : GTUtility.validMTEList(unit.mInputHatches)) {
                    // Read again for every target, since an earlier target may have emptied the
                    // source and set source.mFluid to null.
                    FluidStack fluid = source.mFluid;
                    // Once the source is empty, the loop over this unit's hatches stops; each
                    // later unit makes the same check and stops at once.
                    if (fluid == null || fluid.amount <= 0) break;
                    // Room is the target's capacity minus what it holds. Example: capacity 8000
                    // holding 6000 leaves 2000, so a 5000 source sends 2000 and keeps 3000 for the
                    // next target.
                    int room = target.getCapacity() - (target.mFluid == null ? 0 : target.mFluid.amount);
                    int amount = Math.min(fluid.amount, room);
                    if (amount <= 0) continue;
                    if (target.mFluid == null) {
                        // An empty target gets its own copy of the fluid, so it does not share the
                        // source's object.
                        target.mFluid = fluid.copy();
                        target.mFluid.amount = amount;
                    } else if (target.mFluid.getFluid() == fluid.getFluid()) {
                        target.mFluid.amount += amount;
                    } else {
                        continue;
                    }
                    moved += amount;
                    // fluid is the source's own stack, so this shrinks the source hatch directly.
                    fluid.amount -= amount;
                    if (fluid.amount <= 0) source.mFluid = null;
                }
            }
        }
        // If nothing moved, there is no run and no power is spent.
        if (moved == 0) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        // The transfer already happened above; the run that follows only draws power.
        this.mMaxProgresstime = CYCLE_TICKS;
        this.mEfficiency = 10_000;
        this.mEfficiencyIncrease = 10_000;
        this.lEUt = -eut;
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }
}
