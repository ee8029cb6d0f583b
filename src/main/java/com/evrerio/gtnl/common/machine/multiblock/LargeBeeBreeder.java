/*
 * Each processing check first archives new species from the input buses. If a target is set and
 * not yet archived, it then plans a mutation route from the archive and starts as many ready steps
 * as the parallel cap and the input power allow. A step is ready when both parents are archived,
 * its result tier does not exceed the machine's voltage tier, a bee stack of each parent is
 * stored, and every foundation it names is present. A ready step consumes one bee per parent.
 * Successful rolls output bees of the result, and outputAfterRecipe archives their species so
 * later checks can use them as parents. breedingRevision is bumped on changes to the target,
 * archive or route.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_X;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Y;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_OFFSET_Z;
import static com.evrerio.gtnl.utils.StructureUtils.CUBE_PIECE;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.evrerio.gtnl.common.gui.modularui.LargeBeeBreederGui;
import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.utils.StructureUtils;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.BreedingStep;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.FoundationRequirement;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingTiers;

import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * The bee counterpart of LargeCropBreeder: it archives one bee per species from its input buses,
 * plans a mutation route to the target species and breeds it step by step.
 */
public class LargeBeeBreeder extends MTEExtendedPowerMultiBlockBase<LargeBeeBreeder> {

    /**
     * Species sampled so far: filled by collectSamples and outputAfterRecipe, replaced on NBT
     * load, and used as the starting set for route planning.
     */
    private final SpeciesArchive archive = new SpeciesArchive();
    /**
     * The full route from planRoute, with parents before children; it is replaced only when a new
     * plan differs from it.
     */
    private final List<BreedingStep> breedingSteps = new ArrayList<>();
    /**
     * Steps started by the last successful check; cleared at the start of each check and after the
     * outputs are delivered.
     */
    private final List<BreedingStep> activeBreedingSteps = new ArrayList<>();
    /**
     * Requirements not found in storage during the last check; a requirement is added once for
     * each step that names it and lacks it.
     */
    private final List<FoundationRequirement> missingFoundations = new ArrayList<>();
    /**
     * An empty string means no target, and checkProcessing then reports no recipe.
     */
    private String targetBeeSpecies = "";
    /**
     * False after setTargetBeeSpecies received a UID with no known species; this flag is not
     * written to NBT.
     */
    private boolean targetInputValid = true;
    /**
     * The number of successful rolls in the running attempt; it is zeroed once outputAfterRecipe
     * delivers them.
     */
    private int pendingPrincessOutputs;
    /**
     * The parent species of the last step in the last check that was skipped for lack of a bee
     * stack, or empty when no step was.
     */
    private String missingDroneSpecies = "";
    /**
     * Set when a check had a route but could start none of its steps.
     */
    private boolean allTasksBlocked;
    /**
     * Only ever incremented, so only a difference between two reads carries meaning.
     */
    private int breedingRevision;
    /**
     * Built lazily by getStructureDefinition and kept for the life of this instance.
     */
    private IStructureDefinition<LargeBeeBreeder> definition;
    /**
     * Counted up by the structure's casing callback during checkPiece; checkMachine resets it
     * before each count.
     */
    private int casingCount;

    private static final int CASING_META = 0;
    private static final int MIN_CASINGS = 16;
    /**
     * EU/t drawn by each active step; a check also needs at least this much maximum input before
     * any step can start.
     */
    private static final int BASE_EUT = 512;
    private static final int ATTEMPT_TICKS = 100;
    /**
     * Percent added to each mutation chance for every voltage tier above 3.
     */
    private static final int CHANCE_BONUS_PER_TIER = 5;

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
        // A null value is treated like an empty one, and surrounding spaces are dropped, so " X "
        // and "X" name the same species.
        String uid = value == null ? "" : value.trim();
        targetInputValid = uid.isEmpty() || BeeBreedingHelper.getSpeciesByUID(uid) != null;
        // Returning early on an unchanged UID avoids a revision bump, so repeated input leaves the
        // planned state untouched.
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
        // The tier is derived from getMaxInputVoltage; it drives the parallel cap, the chance
        // bonus and which results may be bred.
        return GTUtility.getTier(getMaxInputVoltage());
    }

    /**
     * 1 << clamp((tier - 3) / 2, 0, 14), as for the crop breeder: tier 7 gives 4.
     */
    public int getMaxParallelBreedingSteps() {
        // Tier 5 gives (5-3)/2 = 1, so 2 steps; tier 4 gives 1/2 = 0, so 1 step; tiers below 3
        // give a quotient of 0 or less, clamped to 0. The cap of 14 limits the result to 16384.
        return 1 << Math.max(0, Math.min(14, (getBreedingVoltageTier() - 3) / 2));
    }

    /**
     * Tier 6 gives (6-3)*5 = 15, which checkProcessing adds to each step's chance before clamping
     * at 100.
     */
    public int getMutationChanceBonus() {
        // Every voltage tier above HV adds a few percent to each mutation chance.
        return Math.max(0, getBreedingVoltageTier() - 3) * CHANCE_BONUS_PER_TIER;
    }

    /**
     * BASE_EUT is cast before multiplying, so the product is computed as a long: 512 * 100 =
     * 51200.
     */
    public long getEuPerBreedingAttempt() {
        return (long) BASE_EUT * ATTEMPT_TICKS;
    }

    public boolean isAllTasksBlocked() {
        return allTasksBlocked;
    }

    public String getMissingDroneSpecies() {
        return missingDroneSpecies;
    }

    /**
     * These getters return read-only views of lists that each check rewrites, so readers see the
     * current contents.
     */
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
        // The outer loop runs over storage, so when several stored stacks match, the first one in
        // storage order wins. The stack is only checked here and is never reduced.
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
        // Built once per instance; the casing lambda adds each matched casing to casingCount.
        if (definition == null) {
            definition = StructureUtils.casingCube(LargeBeeBreeder.class, CASING_META, bee -> bee.casingCount++,
                HatchElement.InputBus, HatchElement.OutputBus, HatchElement.Energy.or(HatchElement.ExoticEnergy), HatchElement.Maintenance);
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(CUBE_PIECE, stackSize, hintsOnly, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        // Reset before checkPiece so that only casings counted during this check are tallied.
        casingCount = 0;
        // On a failed shape the minimum checks are skipped, and only the errors collected by
        // checkPiece remain.
        if (!checkPiece(CUBE_PIECE, CUBE_OFFSET_X, CUBE_OFFSET_Y, CUBE_OFFSET_Z, errors)) {
            return;
        }
        checkCasingMin(errors, casingCount, MIN_CASINGS);
        checkHatchMin(errors, HatchElement.InputBus, 1);
        checkHatchMin(errors, HatchElement.OutputBus, 1);
        checkHasAnyEnergy(errors);
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        // Runs first so that bees inserted since the last check count as archived, both for the
        // target test and for route planning.
        collectSamples();
        activeBreedingSteps.clear();
        missingFoundations.clear();
        missingDroneSpecies = "";
        allTasksBlocked = false;
        if (targetBeeSpecies.isEmpty() || archive.hasSpecies(targetBeeSpecies)) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        // The route is replanned every check because the archive may have grown since the last
        // one.
        planRoute();
        if (breedingSteps.isEmpty()) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_bee_no_route");
        }
        long maxInputEu = getMaxInputEu();
        // Even a single step needs BASE_EUT, so a weaker supply fails before any bee is taken.
        if (BASE_EUT > maxInputEu) {
            return CheckRecipeResultRegistry.insufficientPower(BASE_EUT);
        }

        // Every step whose parents are archived runs at once, up to the parallel limit. A step
        // needs a drone of each parent from the input buses and every foundation it names.
        int limit = (int) Math.min(getMaxParallelBreedingSteps(), maxInputEu / BASE_EUT);
        // Here limit is the smaller of the parallel cap and the number of 512 EU/t steps that fit
        // in max input. For example, tier 7 allows 4, but a 1500 EU/t input allows only 1500/512 =
        // 2, so at most 2 steps start.
        for (BreedingStep step : breedingSteps) {
            if (activeBreedingSteps.size() >= limit) break;
            // Steps are taken in route order. A step whose parent is only produced by an earlier
            // step waits until that result is archived.
            if (!archive.hasSpecies(step.parent1) || !archive.hasSpecies(step.parent2)
                || getSpeciesVoltageTier(step.result) > getBreedingVoltageTier()) continue;
            boolean foundations = true;
            // Every missing foundation of the step is recorded, even when the step is also short
            // of bees.
            for (FoundationRequirement requirement : step.foundations) {
                if (findFoundation(requirement) == null) {
                    missingFoundations.add(requirement);
                    foundations = false;
                }
            }
            // Passing drone1 as the taken stack means that if both parents match the same stack,
            // that stack must hold at least two.
            ItemStack drone1 = findDrone(step.parent1, null);
            ItemStack drone2 = findDrone(step.parent2, drone1);
            if (drone1 == null || drone2 == null) {
                // When both stacks are missing, parent1 is the one reported; a later blocked step
                // overwrites this value.
                missingDroneSpecies = drone1 == null ? step.parent1 : step.parent2;
                continue;
            }
            // Foundations are only checked here, while each started step consumes its two bees.
            if (!foundations) continue;
            // The stacks are decremented at once, so later steps in this loop see the reduced
            // counts.
            drone1.field_77994_a--;
            drone2.field_77994_a--;
            activeBreedingSteps.add(step);
        }
        if (activeBreedingSteps.isEmpty()) {
            allTasksBlocked = true;
            return SimpleCheckRecipeResult.ofFailure("gtnl_bee_blocked");
        }
        // Called after the in-place decrements above and before the rolls.
        updateSlots();

        // Each step is rolled on its own; a success gives a drone of the result.
        List<ItemStack> outputs = new ArrayList<>();
        for (BreedingStep step : activeBreedingSteps) {
            // A step chance of 12 with a bonus of 15 gives 27, and the step succeeds when the
            // random number is below 27.
            double chance = Math.min(100, step.chance + getMutationChanceBonus());
            if (getBaseMetaTileEntity().getRandomNumber(100) < chance) {
                ItemStack drone = BeeBreedingHelper.createDrone(step.result);
                // A null from createDrone adds no output, even though the roll succeeded.
                if (drone != null) outputs.add(drone);
            }
        }
        pendingPrincessOutputs = outputs.size();
        this.mOutputItems = outputs.toArray(new ItemStack[0]);
        this.mMaxProgresstime = ATTEMPT_TICKS;
        // Full efficiency is set from the first tick, so the attempt runs at its stated length.
        this.mEfficiency = 10_000;
        this.mEfficiencyIncrease = 10_000;
        // The negative value means consumption: 512 EU/t per active step, so 3 steps draw 1536
        // EU/t for 100 ticks.
        this.lEUt = -(long) BASE_EUT * activeBreedingSteps.size();
        this.func_70296_d();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }

    /**
     * Archives one bee of each species not yet in the archive and takes it from its input stack.
     */
    private void collectSamples() {
        boolean changed = false;
        for (ItemStack stack : getStoredInputs()) {
            // Null stacks, empty stacks and stacks that are not bees are passed over.
            if (stack == null || stack.field_77994_a <= 0 || !BeeBreedingHelper.isBee(stack)) continue;
            String uid = BeeBreedingHelper.getBeeUID(stack);
            // Set.add returns false for a species that is already archived, so only the first bee
            // of each new species is taken and duplicates stay in the bus; a null UID is never
            // archived.
            if (uid != null && archive.species.add(uid)) {
                stack.field_77994_a--;
                changed = true;
            }
        }
        // The revision is bumped once per call, however many species were added.
        if (changed) {
            updateSlots();
            breedingRevision++;
            this.func_70296_d();
        }
    }

    /**
     * A stored drone of the species, other than the stack already taken (unless it holds two).
     */
    private ItemStack findDrone(String uid, ItemStack taken) {
        for (ItemStack stack : getStoredInputs()) {
            // The taken stack must hold at least two items because one is already claimed, while
            // any other stack needs only one. Stacks are matched by bee UID alone.
            if (stack == null || stack.field_77994_a <= (stack == taken ? 1 : 0)) continue;
            if (uid.equals(BeeBreedingHelper.getBeeUID(stack))) return stack;
        }
        return null;
    }

    /**
     * The mutations from the archive to the target, parents before children; empty when the
     * target cannot be reached.
     */
    private void planRoute() {
        // Maps each species that can be reached to the first mutation found that produces it from
        // known species.
        Map<String, BeeBreedingHelper.MutationData> producedBy = new HashMap<>();
        Set<String> known = new HashSet<>(archive.getSpecies());
        boolean changed;
        // Each sweep adds the results whose parents are both known, and sweeps repeat until one
        // adds nothing. For example, with archive {A, B} and C+A→D listed before A+B→C, the first
        // sweep adds C, the second adds D and the third stops.
        do {
            changed = false;
            for (BeeBreedingHelper.MutationData mutation : BeeBreedingHelper.getAllMutations()) {
                // Mutations with no chance are never used, and a species already known keeps its
                // first producer; archived species get none.
                if (mutation.chance <= 0D || known.contains(mutation.result)) continue;
                if (known.contains(mutation.parent1) && known.contains(mutation.parent2)) {
                    known.add(mutation.result);
                    producedBy.put(mutation.result, mutation);
                    changed = true;
                }
            }
        } while (changed);
        List<BreedingStep> route = new ArrayList<>();
        // An unreachable target has no producer, so the route stays empty and the check fails with
        // no route.
        addSteps(targetBeeSpecies, producedBy, route, new HashSet<>());
        // The revision is bumped only when the new route differs from the old one by List.equals.
        if (!route.equals(breedingSteps)) {
            breedingSteps.clear();
            breedingSteps.addAll(route);
            breedingRevision++;
        }
    }

    private void addSteps(String uid, Map<String, BeeBreedingHelper.MutationData> producedBy, List<BreedingStep> route,
        Set<String> visited) {
        BeeBreedingHelper.MutationData mutation = producedBy.get(uid);
        // Recursion stops at species with no producer, such as archived ones, and at species
        // already added. The visited set keeps a species that feeds two steps from being added
        // twice. For target D with A+B→C and C+A→D, the route is [A+B→C, C+A→D].
        if (mutation == null || !visited.add(uid)) return;
        addSteps(mutation.parent1, producedBy, route, visited);
        addSteps(mutation.parent2, producedBy, route, visited);
        route.add(new BreedingStep(mutation));
    }

    /**
     * The bred drones join the archive as they are output.
     */
    @Override
    protected void outputAfterRecipe() {
        // Species are archived before super delivers the items, so the next check can already use
        // them as parents.
        if (mOutputItems != null) {
            for (ItemStack stack : mOutputItems) {
                String uid = BeeBreedingHelper.getBeeUID(stack);
                if (uid != null && archive.species.add(uid)) breedingRevision++;
            }
        }
        super.outputAfterRecipe();
        pendingPrincessOutputs = 0;
        activeBreedingSteps.clear();
        this.func_70296_d();
    }

    @Override
    protected MTEMultiBlockBaseGui<LargeBeeBreeder> getGui() {
        return new LargeBeeBreederGui(this);
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        // Only the target, the pending count and the archive are written; the route and the last
        // check's results are rebuilt on the next check.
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
        // Reads the archive back as a list of string tags; it is cleared first, so a load replaces
        // the archive instead of merging into it.
        NBTTagList species = tag.func_150295_c("beeArchive", 8);
        for (int i = 0; i < species.func_74745_c(); i++) archive.species.add(species.func_150307_f(i));
        // Bumped so that observers see the loaded state as a change.
        breedingRevision++;
    }

    /**
     * The species the breeder holds a sample of, in the order they were archived.
     */
    public static class SpeciesArchive {

        /**
         * A LinkedHashSet keeps species in archive order and ignores duplicates; the outer class
         * writes to it directly, while others see it only through getSpecies.
         */
        private final Set<String> species = new LinkedHashSet<>();

        public Collection<String> getSpecies() {
            return Collections.unmodifiableSet(species);
        }

        public boolean hasSpecies(String uid) {
            return species.contains(uid);
        }
    }
}
