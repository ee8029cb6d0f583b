/*
 * Runs a formed multiblock that keeps an archive of analysed crop seeds, one entry per species,
 * and breeds a chosen target species from it. Every 20 ticks, and again when a recipe is checked,
 * collectSamples takes one analysed seed of each species not yet archived from the input buses.
 * checkProcessing then does one of three things: it copies an archived target, breeds the first
 * mutation step of the planner's route, or runs a wash cycle that nudges one stat of the archived
 * target. outputAfterRecipe applies the result back to the archive. The archive, target and
 * washing mode are saved to world NBT and to item NBT, and revision counters let readers detect
 * archive and plan changes.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import bartworks.common.loaders.ItemRegistry;

import com.gtnewhorizon.cropsnh.api.IBreedingRequirement;
import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ICropMutation;
import com.gtnewhorizon.cropsnh.api.IMachineBreedingRequirement;
import com.gtnewhorizon.cropsnh.farming.SeedStats;
import com.gtnewhorizon.cropsnh.farming.registries.CropRegistry;
import com.gtnewhorizon.cropsnh.farming.requirements.SubSoilRequirement;
import com.gtnewhorizon.cropsnh.init.CropsNHBlockTextures;
import com.gtnewhorizon.cropsnh.init.CropsNHBlocks;
import com.gtnewhorizon.cropsnh.init.CropsNHFluids;
import com.gtnewhorizon.structurelib.alignment.constructable.ISurvivalConstructable;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;
import com.evrerio.gtnl.api.IMultiblockTooltipRules;
import com.evrerio.gtnl.common.gui.modularui.LargeCropBreederGui;
import com.evrerio.gtnl.common.machine.tooltip.GTNLMultiblockTooltipBuilder;
import com.evrerio.gtnl.common.machine.tooltip.StructureTooltipHooks;
import com.evrerio.gtnl.utils.StructureUtils;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingChance;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingPlanner;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingRecipeRules;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingSubstrate;

import gregtech.api.enums.HatchElement;
import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.render.TextureFactory;
import gregtech.api.structure.error.ErrorType;
import gregtech.api.structure.error.StructureError;
import gregtech.api.structure.error.StructureErrors;
import gregtech.api.util.GTStructureUtility;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.api.util.VoidProtectionHelper;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

/**
 * Multiblock controller with no recipe map. checkProcessing builds each run by hand from the
 * archive, the planner route, catalysts in the input buses and enriched fertilizer, and it sets
 * duration, EU/t and outputs directly.
 */
@SuppressWarnings("UnstableApiUsage")
@IMetaTileEntity.SkipGenerateDescription
public class LargeCropBreeder extends MTEExtendedPowerMultiBlockBase<LargeCropBreeder>
    implements ISurvivalConstructable, IMultiblockTooltipRules {

    /**
     * NBT boolean key set on every stats tag that goes into the archive, both in archivedStats and
     * in readArchivedStats.
     */
    private static final String ARCHIVE_SEED_MARKER = "gtneverresetArchiveSeed";

    private static final String PIECE = "main";
    /**
     * Controller offset inside the structure piece, shared by construct, survivalConstruct and
     * checkMachine so that all three place or check the same blocks.
     */
    private static final int OFFSET_X = 2;
    private static final int OFFSET_Y = 3;
    private static final int OFFSET_Z = 0;
    /**
     * Casing blocks needed in the 'A' positions, counted through casingCount while the piece is
     * checked.
     */
    private static final int MIN_CASINGS = 24;
    /**
     * Fertilizer drained per parallel. The parallel limit is cut to whole multiples of this
     * amount, so 60000 available allows 2 parallels.
     */
    private static final int FERTILIZER_PER_PARALLEL = 28_800;
    /**
     * EU/t per parallel before overclocking. It is also the flat cost of a wash cycle and the unit
     * used to work out how many parallels the input EU allows.
     */
    private static final int BASE_EUT = 512;
    private static final int WASH_TICKS = 160;

    /**
     * Archived stats keyed by crop id. Insertion order is kept, so getArchivedCrops and the saved
     * NBT list both follow the order in which species were first archived.
     */
    private final Map<String, SeedStats> archive = new LinkedHashMap<>();
    /**
     * Crop id to produce, or empty for none. It only ever holds an empty or registered id, because
     * setTargetCrop rejects anything else.
     */
    private String targetCrop = "";
    /**
     * Copy of the seed output for the running recipe, with its count equal to the number of
     * successful rolls. It is null for washing or when every roll failed, and outputAfterRecipe
     * uses it to archive a newly bred species.
     */
    private ItemStack activeSeed;
    private String activeCrop = "";
    private int activeChance;
    private int activeParallel;
    private boolean washingMode;
    /**
     * Stat being washed in the current run: 1 growth, 2 gain, 3 resistance, 0 when the run is not
     * a wash.
     */
    private int activeWashStat;
    /**
     * Encoded outcome of the last wash, stat * 3 + delta + 1. A growth wash with delta +1 gives 5,
     * and a resistance wash with delta -1 gives 9.
     */
    private int lastWashResult;
    private IStructureDefinition<LargeCropBreeder> definition;
    /**
     * Reset to zero in checkMachine and raised by the 'A' element each time a plain casing block
     * passes.
     */
    private int casingCount;
    /**
     * The two revision counters only increase. A reader compares them with values it stored
     * earlier to tell whether the archive or the plan has changed.
     */
    private int archiveRevision;
    private int planRevision;
    /**
     * Starts true so that the first getPlan call builds a plan.
     */
    private boolean planDirty = true;
    private boolean targetValid = true;
    private CropBreedingPlanner.Plan plan;

    public LargeCropBreeder(int id, String name, String regionalName) {
        super(id, name, regionalName);
    }

    public LargeCropBreeder(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
        return new LargeCropBreeder(this.mName);
    }

    @Override
    public void onPostTick(IGregTechTileEntity tile, long tick) {
        super.onPostTick(tile, tick);

        if (!tile.isServerSide() || !this.mMachine || tick % 20 != 0) {
            return;
        }

        startRecipeProcessing();
        try {
            collectSamples();
        } finally {
            endRecipeProcessing();
        }
    }

    @Override
    public IStructureDefinition<LargeCropBreeder> getStructureDefinition() {
        // Built on first use and cached. 'A' accepts either a hatch of the listed kinds or the
        // farm casing, and only the casing branch increments casingCount. 'G' and 'D' are fixed
        // blocks.
        if (definition == null) {
            definition = StructureDefinition.<LargeCropBreeder>builder()
                .addShape(
                    PIECE,
                    StructureUtility.transpose(
                        StructureUtils.readStructureFromFile("sciencenotleisure:multiblock/large_crop_breeder")))
                .addElement(
                    'A',
                    GTStructureUtility.buildHatchAdder(LargeCropBreeder.class)
                        .atLeast(
                            HatchElement.InputBus,
                            HatchElement.OutputBus,
                            HatchElement.InputHatch,
                            HatchElement.Energy.or(HatchElement.ExoticEnergy),
                            HatchElement.Maintenance)
                        .casingIndex(farmCasingTextureIndex())
                        .hint(1)
                        .buildAndChain(
                            StructureUtility.onElementPass(
                                crop -> crop.casingCount++,
                                StructureUtility.ofBlock(CropsNHBlocks.blockCasings1, 0))))
                .addElement('G', StructureUtility.ofBlock(ItemRegistry.bw_realglas, 0))
                .addElement('D', StructureUtility.ofBlock(Blocks.field_150346_d, 0))
                .build();
        }
        return definition;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece(PIECE, stackSize, hintsOnly, OFFSET_X, OFFSET_Y, OFFSET_Z);
    }

    @Override
    public int survivalConstruct(ItemStack stackSize, int elementBudget, ISurvivalBuildEnvironment env) {
        // Returns -1 once formed, so that nothing is placed into a finished structure.
        if (mMachine) {
            return -1;
        }
        return survivalBuildPiece(PIECE, stackSize, OFFSET_X, OFFSET_Y, OFFSET_Z, elementBudget, env, false, true);
    }

    @Override
    public void checkMachine(IGregTechTileEntity tile, ItemStack stackSize, List<StructureError> errors) {
        // Must be reset before checkPiece, because the element callback only ever adds to it.
        // Without the reset a recheck would count casings again.
        casingCount = 0;
        if (!checkPiece(PIECE, OFFSET_X, OFFSET_Y, OFFSET_Z, errors)) {
            return;
        }

        checkCasingMin(errors, casingCount, MIN_CASINGS);
        requireHatch(errors, HatchElement.InputBus, mInputBusses.size());
        requireHatch(errors, HatchElement.OutputBus, mOutputBusses.size());
        requireHatch(errors, HatchElement.InputHatch, mInputHatches.size());

        int energy = mEnergyHatches.size() + mExoticEnergyHatches.size();
        // Energy and exotic energy hatches count together. One of either kind is enough, and the
        // error is added only when the hook does not report the check as handled and the total is
        // zero.
        if (!StructureTooltipHooks.onCheckHatches(
            this,
            1,
            Integer.MAX_VALUE,
            HatchElement.Energy,
            HatchElement.ExoticEnergy) && energy == 0) {
            errors.add(StructureErrors.hatchCount(ErrorType.TOO_FEW, HatchElement.Energy, 0, 1));
        }

        if (shouldCheckMaintenance()) {
            requireHatch(errors, HatchElement.Maintenance, mMaintenanceHatches.size());
        }
    }

    /**
     * Adds a too-few error for hatch when count is zero, unless
     * StructureTooltipHooks.onCheckHatches returns true for it.
     */
    private void requireHatch(List<StructureError> errors, HatchElement hatch, int count) {
        if (!StructureTooltipHooks.onCheckHatches(this, 1, Integer.MAX_VALUE, hatch) && count == 0) {
            errors.add(StructureErrors.hatchCount(ErrorType.TOO_FEW, hatch, 0, 1));
        }
    }

    @Override
    public CheckRecipeResult checkProcessing() {
        // Clears the previous run's state before anything can fail, so a failed check leaves no
        // stale seed or wash stat for outputAfterRecipe.
        activeSeed = null;
        activeCrop = "";
        activeWashStat = 0;
        // Seeds sitting in the buses are archived first, so a sample inserted this tick can
        // already serve as a parent or as the target.
        collectSamples();
        if (targetCrop.isEmpty()) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        if (washingMode) {
            return startWashing();
        }

        ICropCard crop = CropRegistry.instance.get(targetCrop);
        ICropMutation mutation = null;
        // If the target is already archived it is reproduced directly, with no mutation, parents
        // or catalysts. Otherwise the first step of the planner's route is bred, and its output
        // becomes the crop for this run.
        if (!archive.containsKey(targetCrop)) {
            List<ICropMutation> route = getPlan().steps;
            if (route.isEmpty()) {
                return SimpleCheckRecipeResult.ofFailure("gtnl_crop_no_route");
            }
            mutation = route.get(0);
            crop = mutation.getOutput();
        }
        if (crop == null) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }

        long maxVoltage = getMaxInputVoltage(), maxInputEu = getMaxInputEu();
        long recipeVoltage = CropBreedingRecipeRules.requiredVoltage(crop);
        // Fails when the crop's voltage tier exceeds what the hatches supply, or when even one
        // parallel's base EU/t does not fit.
        if (recipeVoltage > maxVoltage || BASE_EUT > maxInputEu) {
            return CheckRecipeResultRegistry.insufficientPower(recipeVoltage);
        }

        ArrayList<ICropCard> parents = mutation == null ? new ArrayList<>() : new ArrayList<>(mutation.getParents());
        for (ICropCard parent : parents) {
            if (!archive.containsKey(parent.getId())) {
                return CheckRecipeResultRegistry.NO_RECIPE;
            }
        }
        // An archived crop keeps its archived stats. A crop bred for the first time starts at
        // 1/1/1.
        SeedStats stats = archive.get(crop.getId());
        if (stats == null) {
            stats = archivedStats(1, 1, 1);
        }
        ItemStack output = crop.getSeedItem(stats);
        if (output == null) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        // The output is a single seed here, so that void protection below measures how many
        // one-seed parallels fit.
        output.field_77994_a = 1;

        // Parallels are capped by the voltage tier, by how many 512 EU/t units the input allows,
        // and then by output space. For example, tier cap 8 with 2048 EU/t gives 4, and void
        // protection may lower that further.
        int limit = (int) Math.min(getMaxParallelRecipes(), maxInputEu / BASE_EUT);
        limit = outputParallels(output, limit);
        if (limit < 1) {
            return CheckRecipeResultRegistry.ITEM_OUTPUT_FULL;
        }
        // Plain replication uses no catalysts. A mutation looks at every stored input, and the
        // consume array is indexed by the same slots as catalysts.
        ItemStack[] catalysts = mutation == null ? new ItemStack[0]
            : getStoredInputs().toArray(new ItemStack[0]);
        int[] consume = mutation == null ? new int[0] : breedingConsumption(mutation, parents, catalysts);
        if (!validConsumption(consume, catalysts)) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_crop_requirements");
        }
        FluidStack fertilizer = new FluidStack(CropsNHFluids.enrichedFertilizer, FERTILIZER_PER_PARALLEL * limit);
        // Lowers the limit to the number of whole fertilizer portions the simulated drain reports
        // as available.
        limit = Math.min(limit, depleteInputQuantity(fertilizer, true) / FERTILIZER_PER_PARALLEL);
        if (limit < 1) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_crop_fertilizer");
        }
        int parallels = 1;
        // When the mutation uses up items or has machine requirements, parallels are added one at
        // a time against copies of the catalysts reduced by what is already claimed. The loop
        // stops at the limit or at the first parallel that can no longer be met, and the consume
        // array sums everything claimed. Otherwise every allowed parallel runs.
        if (mutation != null && consumesPerParallel(mutation, consume)) {
            if (limit > 1) {
                ItemStack[] remaining = new ItemStack[catalysts.length];
                for (int i = 0; i < catalysts.length; i++) {
                    remaining[i] = catalysts[i] == null ? null : catalysts[i].func_77946_l();
                    if (remaining[i] != null) {
                        remaining[i].field_77994_a -= consume[i];
                    }
                }
                for (; parallels < limit; parallels++) {
                    int[] additional = breedingConsumption(mutation, parents, remaining);
                    if (!validConsumption(additional, remaining)) {
                        break;
                    }
                    for (int i = 0; i < consume.length; i++) {
                        consume[i] += additional[i];
                        if (remaining[i] != null) {
                            remaining[i].field_77994_a -= additional[i];
                        }
                    }
                }
            }
        } else {
            parallels = limit;
        }
        // Fertilizer is recalculated for the parallels actually chosen, which can be fewer than
        // the limit used in the availability check.
        fertilizer.amount = FERTILIZER_PER_PARALLEL * parallels;

        int duration = CropBreedingRecipeRules.baseDuration(crop);
        long eut = BASE_EUT;
        // Each step multiplies voltage and per-parallel EU/t by 4 and halves the duration. It
        // continues while both still fit and the duration is above 1. With voltage 512, 8192 max
        // voltage and input, 1 parallel and 400 ticks, two steps give 8192 EU/t for 100 ticks.
        while (duration > 1 && recipeVoltage <= maxVoltage / 4
            && eut <= maxInputEu / parallels / 4) {
            recipeVoltage *= 4;
            eut *= 4;
            duration = Math.max(1, duration / 2);
        }

        // Fertilizer is drained before the catalysts are reduced. If the drain fails, no items
        // have been taken.
        if (!depleteInput(fertilizer)) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_crop_fertilizer");
        }
        for (int i = 0; i < consume.length; i++) {
            if (consume[i] > 0) {
                catalysts[i].field_77994_a -= consume[i];
            }
        }
        updateSlots();

        this.activeCrop = crop.getId();
        this.activeParallel = parallels;
        this.activeChance = CropBreedingChance.percent(crop);
        int successes = 0;
        // Each parallel rolls on its own against the crop's percent chance. With a 40% chance and
        // 4 parallels, anywhere from 0 to 4 seeds come out, and zero successes leaves activeSeed
        // null and no outputs.
        for (int i = 0; i < parallels; i++) {
            if (getBaseMetaTileEntity().getRandomNumber(100) < activeChance) {
                successes++;
            }
        }
        output.field_77994_a = successes;
        this.activeSeed = successes > 0 ? output.func_77946_l() : null;
        this.mOutputItems = seedOutputs(activeSeed);
        this.mMaxProgresstime = duration;
        this.mEfficiency = 10_000;
        this.mEfficiencyIncrease = 10_000;
        // Total draw is the overclocked per-parallel EU/t times parallels, negative because the
        // machine consumes it.
        this.lEUt = -eut * parallels;
        this.func_70296_d();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * True if the first parallel used up any item or the mutation has any machine requirement. In
     * either case each extra parallel must be checked separately.
     */
    private static boolean consumesPerParallel(ICropMutation mutation, int[] consume) {
        for (int amount : consume) {
            if (amount > 0) return true;
        }
        for (IBreedingRequirement requirement : mutation.getRequirements()) {
            if (requirement instanceof IMachineBreedingRequirement) return true;
        }
        return false;
    }

    /**
     * Returns the per-slot item amounts one parallel uses up, or null when the parallel cannot
     * run. For each substrate that is not automatically satisfied, the first matching slot is
     * marked with 1. That 1 is held back while machine requirements run, because canBreed receives
     * the same array. The reservation is taken off again at the end, so substrates are checked but
     * not consumed. Two substrates matching the same slot still reserve only 1. Sub-soil
     * requirements are skipped.
     */
    private int[] breedingConsumption(ICropMutation mutation, ArrayList<ICropCard> parents,
        ItemStack[] catalysts) {
        int[] reserved = new int[catalysts.length];
        for (CropBreedingSubstrate substrate : CropBreedingSubstrate.forMutation(mutation)) {
            if (substrate.isAutomaticallySatisfied())
                continue;
            int slot = 0;
            while (slot < catalysts.length && !substrate.matches(catalysts[slot])) slot++;
            if (slot == catalysts.length)
                return null;
            reserved[slot] = 1;
        }

        int[] consumed = reserved.clone();
        for (IBreedingRequirement requirement : mutation.getRequirements()) {
            if (requirement instanceof SubSoilRequirement)
                continue;
            if (!(requirement instanceof IMachineBreedingRequirement))
                continue;
            IMachineBreedingRequirement machineRequirement = (IMachineBreedingRequirement) requirement;
            if (!machineRequirement.canBreed(parents, getBaseMetaTileEntity(), catalysts, consumed))
                return null;
        }
        // Requirements may have raised amounts beyond what a slot holds, so the totals are checked
        // again before the reservation is removed.
        if (!validConsumption(consumed, catalysts))
            return null;
        for (int i = 0; i < consumed.length; i++)
            consumed[i] -= reserved[i];
        return consumed;
    }

    /**
     * Picks at random among the stats still below the cap of 31, using the same codes as
     * activeWashStat. It returns 0 when all three are at 31.
     */
    private int chooseWashStat(SeedStats stats) {
        int[] available = new int[3];
        int count = 0;
        if (stats.getGrowth() < 31) available[count++] = 1;
        if (stats.getGain() < 31) available[count++] = 2;
        if (stats.getResistance() < 31) available[count++] = 3;
        return count == 0 ? 0 : available[getBaseMetaTileEntity().getRandomNumber(count)];
    }

    /**
     * Sets up a fixed 160-tick, single-parallel, 512 EU/t run with no item outputs and no
     * fertilizer. The stat change itself is rolled in outputAfterRecipe. It needs the target to be
     * archived and at least one stat below 31.
     */
    private CheckRecipeResult startWashing() {
        SeedStats stats = archive.get(targetCrop);
        if (stats == null) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_crop_wash_unarchived");
        }
        int stat = chooseWashStat(stats);
        if (stat == 0) {
            return SimpleCheckRecipeResult.ofFailure("gtnl_crop_wash_max");
        }
        if (getMaxInputVoltage() < BASE_EUT || getMaxInputEu() < BASE_EUT) {
            return CheckRecipeResultRegistry.insufficientPower(BASE_EUT);
        }

        activeWashStat = stat;
        activeCrop = targetCrop;
        activeParallel = 1;
        activeChance = 100;
        mOutputItems = new ItemStack[0];
        mMaxProgresstime = WASH_TICKS;
        mEfficiency = 10_000;
        mEfficiencyIncrease = 10_000;
        lEUt = -BASE_EUT;
        func_70296_d();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Returns a one-item copy of the first input that matches the substrate, or null if none does.
     * The inputs themselves are not changed.
     */
    public static ItemStack findSubstrate(CropBreedingSubstrate requirement, List<ItemStack> inputs) {
        for (ItemStack stack : inputs) {
            if (!requirement.matches(stack)) continue;
            ItemStack present = stack.func_77946_l();
            present.field_77994_a = 1;
            return present;
        }
        return null;
    }

    /**
     * Accepts only an array of the same length as catalysts in which no amount is negative and
     * every positive amount fits within the stack in its slot. A null array fails, which is how
     * breedingConsumption reports failure.
     */
    private static boolean validConsumption(int[] consume, ItemStack[] catalysts) {
        if (consume == null || consume.length != catalysts.length) return false;
        for (int i = 0; i < consume.length; i++) {
            if (consume[i] < 0 || consume[i] > 0 && (catalysts[i] == null
                || consume[i] > catalysts[i].field_77994_a)) return false;
        }
        return true;
    }

    @Override
    public boolean onRunningTick(ItemStack stack) {
        // On the last tick, if the bred seeds no longer fit, the run reports output full and
        // returns false before the base tick runs. Washes and runs with no successes skip this
        // check.
        if (activeSeed != null && mProgresstime + 1 >= mMaxProgresstime && !hasOutputSpace(activeSeed)) {
            checkRecipeResult = CheckRecipeResultRegistry.ITEM_OUTPUT_FULL;
            return false;
        }
        // Clears a full-output status left from an earlier tick once there is space again.
        if (checkRecipeResult == CheckRecipeResultRegistry.ITEM_OUTPUT_FULL) {
            checkRecipeResult = CheckRecipeResultRegistry.SUCCESSFUL;
        }
        if (!super.onRunningTick(stack)) {
            return false;
        }
        checkRecipeResult = CheckRecipeResultRegistry.SUCCESSFUL;
        return true;
    }

    /**
     * Splits one seed stack into copies no larger than the item's maximum stack size. 100 seeds
     * with a limit of 64 give stacks of 64 and 36.
     */
    private static ItemStack[] seedOutputs(ItemStack seed) {
        if (seed == null) return new ItemStack[0];
        List<ItemStack> result = new ArrayList<>();
        int remaining = seed.field_77994_a;
        while (remaining > 0) {
            ItemStack stack = seed.func_77946_l();
            stack.field_77994_a = Math.min(remaining, stack.func_77976_d());
            result.add(stack);
            remaining -= stack.field_77994_a;
        }
        return result.toArray(new ItemStack[0]);
    }

    /**
     * Treats each seed as one parallel and asks void protection whether all of them fit, counting
     * the whole stack as the parallel count.
     */
    private boolean hasOutputSpace(ItemStack output) {
        ItemStack seed = output.func_77946_l();
        seed.field_77994_a = 1;
        return outputParallels(seed, output.field_77994_a) == output.field_77994_a;
    }

    private int outputParallels(ItemStack seed, int limit) {
        return new VoidProtectionHelper().setMachine(this)
            .setItemOutputs(new ItemStack[] { seed })
            .setMaxParallel(limit)
            .build()
            .getMaxParallel();
    }

    @Override
    protected void outputAfterRecipe() {
        // A wash rolls a delta and applies it to the selected stat, clamped to 1..31. A delta of 0
        // still records lastWashResult but leaves the archive untouched. Species membership does
        // not change, so the plan stays valid.
        if (activeWashStat != 0) {
            SeedStats previous = archive.get(activeCrop);
            if (previous != null) {
                int delta = CropBreedingChance.rollWashDelta(getBaseMetaTileEntity().getRandomNumber(100));
                lastWashResult = activeWashStat * 3 + delta + 1;
                if (delta != 0) {
                    archive.put(
                        activeCrop,
                        archivedStats(
                            previous.getGrowth() + (activeWashStat == 1 ? delta : 0),
                            previous.getGain() + (activeWashStat == 2 ? delta : 0),
                            previous.getResistance() + (activeWashStat == 3 ? delta : 0)));
                    markArchiveChanged(false);
                }
            }
        } else if (activeSeed != null) {
            // A bred seed whose species is not archived yet is stored with the stats in its NBT. A
            // new species can change routes, so the plan is marked dirty.
            ICropCard crop = CropRegistry.instance.get(activeSeed, false);
            if (crop != null && !archive.containsKey(crop.getId())) {
                archive.put(crop.getId(), readArchivedStats(activeSeed.func_77978_p()));
                markArchiveChanged(true);
            }
        }
        super.outputAfterRecipe();
        // Run state is cleared after the outputs are handed over, so the next check starts fresh.
        activeWashStat = 0;
        activeSeed = null;
        activeCrop = "";
        this.func_70296_d();
    }

    /**
     * Builds archive stats from raw values clamped to 1..31, with the scan flag and the archive
     * marker set, through the same NBT path used for real seeds.
     */
    private static SeedStats archivedStats(int growth, int gain, int resistance) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74774_a("gr", clampStat(growth));
        tag.func_74774_a("ga", clampStat(gain));
        tag.func_74774_a("re", clampStat(resistance));
        tag.func_74757_a("scan", true);
        tag.func_74757_a(ARCHIVE_SEED_MARKER, true);
        return SeedStats.readFromNBT(tag);
    }

    private static byte clampStat(int value) {
        return (byte) Math.max(1, Math.min(31, value));
    }

    /**
     * Copies the tag before setting the marker, so the seed stack's own NBT is never changed.
     */
    private static SeedStats readArchivedStats(NBTTagCompound tag) {
        NBTTagCompound sample = (NBTTagCompound) tag.func_74737_b();
        sample.func_74757_a(ARCHIVE_SEED_MARKER, true);
        return SeedStats.readFromNBT(sample);
    }

    /**
     * Takes exactly one item from each input stack whose species is not archived yet, has NBT and
     * reads as analyzed. Unanalyzed seeds stay in the bus. A second stack of a species archived
     * earlier in the same pass is skipped, because containsKey is checked each time.
     */
    private void collectSamples() {
        boolean changed = false;
        for (ItemStack stack : getStoredInputs()) {
            if (stack == null || stack.field_77994_a <= 0) {
                continue;
            }

            ICropCard crop = CropRegistry.instance.get(stack, false);
            if (crop != null && !archive.containsKey(crop.getId()) && stack.func_77978_p() != null) {
                SeedStats stats = readArchivedStats(stack.func_77978_p());
                if (!stats.isAnalyzed()) {
                    continue;
                }
                archive.put(crop.getId(), stats);
                stack.field_77994_a--;
                changed = true;
            }
        }

        if (changed) {
            updateSlots();
            markArchiveChanged(true);
            this.func_70296_d();
        }
    }

    private static int farmCasingTextureIndex() {
        return GTUtility.getCasingTextureIndex(CropsNHBlocks.blockCasings1, 0);
    }

    /**
     * Every side shows the farm casing. Only the front adds the breeder overlay, and the active
     * overlay is used while the machine is running.
     */
    @Override
    public ITexture[] getTexture(IGregTechTileEntity tile, ForgeDirection side, ForgeDirection facing, int color,
        boolean active, boolean redstone) {
        ITexture casing = Textures.BlockIcons.getCasingTextureForId(farmCasingTextureIndex());
        if (side != facing) {
            return new ITexture[] { casing };
        }
        return new ITexture[] { casing, TextureFactory.builder()
            .addIcon(
                active ? CropsNHBlockTextures.OVERLAY_FRONT_CROP_BREEDER_ACTIVE
                    : CropsNHBlockTextures.OVERLAY_FRONT_CROP_BREEDER)
            .extFacing()
            .build() };
    }

    @Override
    public MultiblockTooltipBuilder createTooltip() {
        return new GTNLMultiblockTooltipBuilder().addAutoTooltip(this)
            .toolTipFinisher();
    }

    @Override
    public Map<String, Object> getTooltipVars() {
        return Map.of(
            "baseEu", BASE_EUT,
            "fertilizer", FERTILIZER_PER_PARALLEL,
            "washSeconds", WASH_TICKS / 20,
            "washUp", CropBreedingChance.washIncreaseChance(),
            "washSame", CropBreedingChance.washUnchangedChance(),
            "washDown", CropBreedingChance.washDecreaseChance(),
            "firstSeconds", CropBreedingRecipeRules.baseDuration(1) / 20
        );
    }

    @Override
    protected MTEMultiBlockBaseGui<LargeCropBreeder> getGui() {
        return new LargeCropBreederGui(this);
    }

    /**
     * Trims the input and accepts it only when it is empty or a registered crop id. A rejected id
     * leaves the old target in place but sets targetValid false. An unchanged id does nothing
     * further, and a real change dirties the plan.
     */
    public void setTargetCrop(String value) {
        String id = value == null ? "" : value.trim();
        targetValid = id.isEmpty() || CropRegistry.instance.get(id) != null;
        if (!targetValid || targetCrop.equals(id)) {
            return;
        }
        targetCrop = id;
        markPlanChanged();
        this.func_70296_d();
    }

    public String getTargetCrop() {
        return targetCrop;
    }

    public String getActiveCrop() {
        // Reports the active crop only while a run is in progress, so stale ids stay hidden once
        // the machine is idle.
        return mMaxProgresstime > 0 ? activeCrop : "";
    }

    public boolean isTargetValid() {
        return targetValid;
    }

    public int getArchiveRevision() {
        return archiveRevision;
    }

    public int getPlanRevision() {
        return planRevision;
    }

    public int getLastWashResult() {
        return lastWashResult;
    }

    /**
     * Returns a new list, so callers can modify it without touching the archive.
     */
    public List<String> getArchivedCrops() {
        return new ArrayList<>(archive.keySet());
    }

    public ItemStack getArchivedSeed(String id) {
        ICropCard crop = CropRegistry.instance.get(id);
        SeedStats stats = archive.get(id);
        return crop != null && stats != null ? crop.getSeedItem(stats) : null;
    }

    /**
     * Recomputed from the target and the archived species only when marked dirty, otherwise the
     * cached plan is returned. Stat-only changes do not dirty it.
     */
    public CropBreedingPlanner.Plan getPlan() {
        if (planDirty || plan == null) {
            plan = CropBreedingPlanner.plan(targetCrop, archive.keySet());
            planDirty = false;
        }
        return plan;
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        writeArchive(tag);
        tag.func_74778_a("cropActive", activeCrop);
        tag.func_74768_a("cropActiveChance", activeChance);
        tag.func_74768_a("cropActiveParallel", activeParallel);
        tag.func_74768_a("cropActiveWashStat", activeWashStat);
        if (activeSeed != null) {
            tag.func_74782_a("cropActiveSeed", activeSeed.func_77955_b(new NBTTagCompound()));
        } else {
            tag.func_82580_o("cropActiveSeed");
        }
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        targetCrop = tag.func_74779_i("cropTarget");
        washingMode = tag.func_74767_n("cropWashingMode");
        // Archive entries whose ids are no longer registered are dropped while loading.
        archive.clear();
        NBTTagList samples = tag.func_150295_c("cropArchive", 10);
        for (int i = 0; i < samples.func_74745_c(); i++) {
            NBTTagCompound sample = samples.func_150305_b(i);
            String id = sample.func_74779_i("id");
            if (CropRegistry.instance.get(id) != null) {
                archive.put(id, readArchivedStats(sample));
            }
        }
        activeCrop = tag.func_74779_i("cropActive");
        // Out-of-range saved values fall back to safe defaults: at least 1 parallel, and a wash
        // stat outside 1..3 means no wash. A missing chance is recomputed from the active crop.
        activeParallel = Math.max(1, tag.func_74762_e("cropActiveParallel"));
        activeWashStat = tag.func_74762_e("cropActiveWashStat");
        if (activeWashStat < 1 || activeWashStat > 3) activeWashStat = 0;
        activeChance = tag.func_74764_b("cropActiveChance") ? tag.func_74762_e("cropActiveChance")
            : CropBreedingChance.percent(CropRegistry.instance.get(activeCrop));
        activeSeed = tag.func_74764_b("cropActiveSeed") ? ItemStack.func_77949_a(tag.func_74775_l("cropActiveSeed"))
            : null;
        // Both revisions are bumped so that readers refresh and the plan is rebuilt after a load.
        markArchiveChanged(true);
    }

    @Override
    public void setItemNBT(NBTTagCompound tag) {
        // Writes the target, washing mode and archive into the tag for the item form before the
        // base class adds its own data.
        writeArchive(tag);
        super.setItemNBT(tag);
    }

    private void writeArchive(NBTTagCompound tag) {
        tag.func_74778_a("cropTarget", targetCrop);
        tag.func_74757_a("cropWashingMode", washingMode);
        NBTTagList samples = new NBTTagList();
        archive.forEach((id, stats) -> {
            NBTTagCompound sample = stats.writeToNBT(new NBTTagCompound());
            sample.func_74778_a("id", id);
            samples.func_74742_a(sample);
        });
        tag.func_74782_a("cropArchive", samples);
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return null;
    }

    public int getMaxParallelRecipes() {
        // Parallels double every two voltage tiers above tier 3, capped at 2^14. Tier 7 gives (7 -
        // 3) / 2 = 2, so 4 parallels. Tiers 3 and below give 1, because Java's division rounds
        // toward zero and the result is clamped at 0.
        return 1 << Math.max(0, Math.min(14, (GTUtility.getTier(getMaxInputVoltage()) - 3) / 2));
    }

    @Override
    public boolean supportsVoidProtection() {
        return true;
    }

    @Override
    public boolean supportsInputSeparation() {
        return false;
    }

    @Override
    public boolean supportsBatchMode() {
        return false;
    }

    @Override
    public boolean supportsSingleRecipeLocking() {
        return false;
    }

    @Override
    public boolean doesBindPlayerInventory() {
        return true;
    }

    public int getSuccessChance() {
        // While running, reports the chance rolled for that run. When idle, it reports the
        // archived target's chance or that of the first route step's output, and 0 when there is
        // no route.
        if (!getActiveCrop().isEmpty()) return activeChance;
        if (archive.containsKey(targetCrop)) {
            return CropBreedingChance.percent(CropRegistry.instance.get(targetCrop));
        }
        List<ICropMutation> steps = getPlan().steps;
        return steps.isEmpty() ? 0 : CropBreedingChance.percent(steps.get(0).getOutput());
    }

    public int getCurrentParallel() {
        // Reports the actual parallels while running. When idle it shows 1 in washing mode,
        // otherwise the tier maximum.
        return mMaxProgresstime > 0 ? activeParallel
            : washingMode ? 1 : getMaxParallelRecipes();
    }

    public boolean isWashingMode() {
        return washingMode;
    }

    public boolean showsWashingOperation() {
        // While running, this follows the run itself rather than the mode flag, since the flag can
        // be toggled mid-run.
        return mMaxProgresstime > 0 ? activeWashStat != 0 : washingMode;
    }

    public void toggleWashingMode() {
        washingMode = !washingMode;
        func_70296_d();
    }

    /**
     * Only changes to the set of species rebuild the plan. Every call still bumps archiveRevision
     * so that stat changes are seen.
     */
    private void markArchiveChanged(boolean speciesChanged) {
        archiveRevision++;
        if (speciesChanged) {
            markPlanChanged();
        }
    }

    private void markPlanChanged() {
        planDirty = true;
        planRevision++;
    }
}
