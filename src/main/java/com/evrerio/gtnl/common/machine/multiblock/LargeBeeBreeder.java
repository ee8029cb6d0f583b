package com.evrerio.gtnl.common.machine.multiblock;

import com.evrerio.gtnl.common.gui.modularui.LargeBeeBreederGui;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.BreedingStep;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.FoundationRequirement;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingTiers;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * The bee counterpart of LargeCropBreeder: it archives one bee per species from its input buses,
 * plans a mutation route to the target species and breeds it step by step.
 */
public class LargeBeeBreeder extends MTEExtendedPowerMultiBlockBase<LargeBeeBreeder> {

    private final SpeciesArchive archive = new SpeciesArchive();
    private final List<BreedingStep> breedingSteps = new ArrayList<>();
    private final List<BreedingStep> activeBreedingSteps = new ArrayList<>();
    private final List<FoundationRequirement> missingFoundations = new ArrayList<>();
    private String targetBeeSpecies = "";
    private boolean targetInputValid = true;
    private int pendingPrincessOutputs;
    private String missingDroneSpecies = "";
    private boolean allTasksBlocked;
    private int breedingRevision;

    public LargeBeeBreeder(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public LargeBeeBreeder(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new LargeBeeBreeder(this.mName);
    }

    /**
     * The UID is trimmed, and an empty UID clears the target. An unknown UID flags the input as
     * invalid but keeps the previous target.
     */
    public void setTargetBeeSpecies(String value) {
        String uid = value == null ? "" : value.trim();
        targetInputValid = uid.isEmpty() || BeeBreedingHelper.getSpeciesByUID(uid) != null;
        if (!targetInputValid || targetBeeSpecies.equals(uid)) {
            return;
        }
        targetBeeSpecies = uid;
        breedingRevision++;
        this.func_70296_d();
    }

    public String getTargetBeeSpecies() {
        return targetBeeSpecies;
    }

    public boolean isTargetInputValid() {
        return targetInputValid;
    }

    public int getPendingPrincessOutputs() {
        return pendingPrincessOutputs;
    }

    public int getBreedingVoltageTier() {
        return GTUtility.getTier(getMaxInputVoltage());
    }

    /**
     * 1 << clamp((tier - 3) / 2, 0, 14), as for the crop breeder: tier 7 gives 4.
     */
    public int getMaxParallelBreedingSteps() {
        return 1 << Math.max(0, Math.min(14, (getBreedingVoltageTier() - 3) / 2));
    }

    public int getMutationChanceBonus() {
        throw new UnsupportedOperationException("not yet joined");
    }

    public long getEuPerBreedingAttempt() {
        throw new UnsupportedOperationException("not yet joined");
    }

    public boolean isAllTasksBlocked() {
        return allTasksBlocked;
    }

    public String getMissingDroneSpecies() {
        return missingDroneSpecies;
    }

    public Iterable<FoundationRequirement> getMissingFoundations() {
        return Collections.unmodifiableList(missingFoundations);
    }

    public List<BreedingStep> getActiveBreedingSteps() {
        return Collections.unmodifiableList(activeBreedingSteps);
    }

    public Iterable<BreedingStep> getBreedingSteps() {
        return Collections.unmodifiableList(breedingSteps);
    }

    /** Changes whenever the target, the archive or the route changes. */
    public int getBreedingRevision() {
        return breedingRevision;
    }

    public SpeciesArchive getSpeciesArchive() {
        return archive;
    }

    /**
     * @return the stored input that meets the requirement, or null when none does
     */
    public ItemStack findFoundation(FoundationRequirement requirement) {
        for (ItemStack stored : getStoredInputs()) {
            for (ItemStack alternative : requirement.getAlternatives()) {
                if (GTUtility.areStacksEqual(stored, alternative)) return stored;
            }
        }
        return null;
    }

    public static int getSpeciesVoltageTier(String uid) {
        return BeeBreedingTiers.getVoltageTier(uid);
    }

    @Override
    public IStructureDefinition<LargeBeeBreeder> getStructureDefinition() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        throw new UnsupportedOperationException("not yet joined");
    }

    @Override
    protected MTEMultiBlockBaseGui<LargeBeeBreeder> getGui() {
        return new LargeBeeBreederGui(this);
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        tag.func_74778_a("targetBeeSpecies", targetBeeSpecies);
        tag.func_74768_a("pendingPrincessOutputs", pendingPrincessOutputs);
        NBTTagList species = new NBTTagList();
        for (String uid : archive.getSpecies()) species.func_74742_a(new NBTTagString(uid));
        tag.func_74782_a("beeArchive", species);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        targetBeeSpecies = tag.func_74779_i("targetBeeSpecies");
        pendingPrincessOutputs = tag.func_74762_e("pendingPrincessOutputs");
        archive.species.clear();
        NBTTagList species = tag.func_150295_c("beeArchive", 8);
        for (int i = 0; i < species.func_74745_c(); i++) archive.species.add(species.func_150307_f(i));
        breedingRevision++;
    }

    /**
     * The species the breeder holds a sample of, in the order they were archived.
     */
    public static class SpeciesArchive {

        private final Set<String> species = new LinkedHashSet<>();

        public Collection<String> getSpecies() {
            return Collections.unmodifiableSet(species);
        }

        public boolean hasSpecies(String uid) {
            return species.contains(uid);
        }
    }
}
