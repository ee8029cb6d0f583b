/*
 * Static hooks that run a void miner multiblock through an IVoidMinerHost view, which holds its
 * extra fields and a VoidMinerState. recalculateDropMap picks the drop maps. It uses the dimension
 * item in inventory slot 1 when that item resolves to a known drop map, and otherwise the world's
 * own dimension. It then resizes or resets the selected filter to fit the ore list. copiedData and
 * pasteCopiedData call recalculateDropMap first, so settings move only between miners with the
 * same active drop-map dimension. Each run, setElectricityStats fixes duration and energy use, and
 * handleOutputs emits ores scaled by the overclock result and filtered through keepsOutput.
 */
package com.evrerio.gtnl.common.machine.voidminer;

import bwcrossmod.galacticgreg.MTEVoidMinerBase;
import bwcrossmod.galacticgreg.VoidMinerUtility;

import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.utils.recipes.GTNLOverclockCalculator;
import com.evrerio.gtnl.utils.structure.GTNLStructureErrors;

import galacticgreg.api.enums.DimensionDef;

import gregtech.api.enums.GTValues;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;

import gtneioreplugin.plugin.item.ItemDimensionDisplay;
import gtneioreplugin.util.DimensionHelper;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;

import xyz.wagyourtail.jvmdg.j16.stub.java_base.J_U_S_Stream;
import xyz.wagyourtail.jvmdg.j9.stub.java_base.J_U_Optional;

public class VoidMinerHooks {

    /**
     * Plain cast with no check, so a miner that does not implement IVoidMinerHost throws
     * ClassCastException here rather than returning null.
     */
    public static IVoidMinerHost host(MTEVoidMinerBase<?> miner) {
        return (IVoidMinerHost) miner;
    }

    /**
     * Reads inventory slot 1 and returns the dimension stored on an ItemDimensionDisplay stack
     * there. Returns "None" when the slot is empty, holds another item, yields a null dimension,
     * or throws; "None" is the sentinel the callers test for.
     */
    public static String resolveDimensionKey(MTEVoidMinerBase<?> miner) {
        try {
            return Optional.ofNullable(miner.mInventory[1])
                .filter(s -> s.func_77973_b() instanceof ItemDimensionDisplay)
                .map(ItemDimensionDisplay::getDimension)
                .orElse("None");
        } catch (Exception e) {
            // Any failure while reading the slot is logged at debug level only, and the method
            // falls back to "None" instead of stopping the drop map rebuild.
            ScienceNotLeisure.LOG.debug("[VMTweakMixin] Failed to read dimension override slot.", e);
            return "None";
        }
    }

    /**
     * Tries three things in turn, each only when the earlier ones gave nothing: the key as an
     * internal name; the key through DIM_MAPPING to an id, back to a name, then to an internal
     * name; and finally the raw key itself. The last step means the result is present for every
     * key other than "None", even an unknown one.
     */
    public static Optional<String> resolveDimensionNameOverride(MTEVoidMinerBase<?> miner) {
        String dimensionKey = resolveDimensionKey(miner);
        if ("None".equals(dimensionKey)) {
            return Optional.empty();
        }
        return J_U_Optional.or(
            J_U_Optional.or(
                toInternalDimensionName(dimensionKey),
                () -> {
                    Integer dimensionId = VMTweakHelper.DIM_MAPPING.getDimensionId(dimensionKey);
                    if (dimensionId == null) {
                        return Optional.empty();
                    }
                    return toInternalDimensionName(VMTweakHelper.DIM_MAPPING.getDimensionName(dimensionId));
                }),
            () -> Optional.of(dimensionKey));
    }

    /**
     * Null or empty input gives an empty result, so callers can pass unmapped names from
     * DIM_MAPPING straight in.
     */
    public static Optional<String> toInternalDimensionName(String dimensionName) {
        if (dimensionName == null || dimensionName.isEmpty()) {
            return Optional.empty();
        }

        // First match: the name is an abbreviation with a direct internal-name mapping.
        String internalName = DimensionHelper.ABBR_TO_INTERNAL.get(dimensionName);
        if (internalName != null) {
            return Optional.of(internalName);
        }

        // ALL_DIM_NAMES and ALL_DISPLAYED_NAMES are read as parallel lists: the index of a full
        // name picks its abbreviation, which is then mapped to an internal name. If that
        // abbreviation has no mapping, the result is empty and the drop-map check below is not
        // reached.
        int fullNameIndex = DimensionHelper.ALL_DIM_NAMES.indexOf(dimensionName);
        if (fullNameIndex >= 0) {
            String abbr = DimensionHelper.ALL_DISPLAYED_NAMES.get(fullNameIndex);
            return Optional.ofNullable(DimensionHelper.ABBR_TO_INTERNAL.get(abbr));
        }

        // Last match: the name is already a key of the drop maps, so it is returned unchanged.
        if (VoidMinerUtility.dropMapsByDimName.containsKey(dimensionName)) {
            return Optional.of(dimensionName);
        }
        return Optional.empty();
    }

    /**
     * Cheap per-use entry point. It compares the slot's current key with the state and rebuilds
     * only when the state reports a different override.
     */
    public static void refreshDimensionOverride(MTEVoidMinerBase<?> miner) {
        String dimensionKey = resolveDimensionKey(miner);
        // If the same override is still selected, keep the map and selected cache instead of recalculating.
        if (!host(miner).gtnl$state().isOverride(dimensionKey)) {
            recalculateDropMap(miner);
        }
    }

    /**
     * Starts from a cleared state (no maps, weight 0, mining disabled, no warning) and records the
     * slot key. A usable override then wins outright. An unusable one leaves a warning and falls
     * through to the world's dimension.
     */
    public static void recalculateDropMap(MTEVoidMinerBase<?> miner) {
        IVoidMinerHost host = host(miner);
        VoidMinerState state = host.gtnl$state();
        miner.dropMap = null;
        miner.extraDropMap = null;
        host.gtnl$setTotalWeight(0);
        host.gtnl$setCanVoidMine(false);
        state.clearWarning();
        state.setLastDimensionOverride(resolveDimensionKey(miner));

        Optional<String> dimensionNameOverride = resolveDimensionNameOverride(miner);
        boolean hasOverride = dimensionNameOverride.isPresent();

        // Without a base tile entity the dimension def from an earlier call is kept, so the world
        // branch below may still work from stale data.
        if (miner.getBaseMetaTileEntity() != null) {
            host.gtnl$setDimensionDef(DimensionDef.getDefForWorld(miner.getBaseMetaTileEntity().getWorld()));
        }

        if (hasOverride) {
            String dimensionName = dimensionNameOverride.get();
            // The override applies only when drop maps exist for the resolved name. Any other key,
            // including a raw key that nothing recognised, warns and falls through.
            if (VoidMinerUtility.dropMapsByDimName.containsKey(dimensionName)) {
                host.gtnl$setCanVoidMine(true);
                setDropMaps(miner, dimensionName);
                resizeSelected(miner);
                return;
            }
            state.warn("vmtweak.gui.override.error");
        }

        // No def, or a dimension that cannot be void mined, leaves mining disabled but installs
        // empty maps rather than null, so later code reading dropMap does not see null. The
        // selected filter is emptied only when the state reports it actually cleared a dimension.
        if (host.gtnl$dimensionDef() == null || !host.gtnl$dimensionDef().canBeVoidMined()) {
            miner.dropMap = new VoidMinerUtility.DropMap();
            miner.extraDropMap = new VoidMinerUtility.DropMap();
            if (state.clearDropMapDimension()) {
                miner.selected.setSize(0);
            }
            resizeSelected(miner);
            return;
        }

        // World dimension path. When an override had failed, the second warning is "failed" if the
        // world's maps still give weight and "error" if they give none.
        host.gtnl$setCanVoidMine(true);
        setDropMaps(miner, host.gtnl$dimensionDef().getDimensionName());
        if (hasOverride) {
            state.warn(host.gtnl$totalWeight() > 0 ? "vmtweak.gui.override.failed" : "vmtweak.gui.override.error");
        }
        resizeSelected(miner);
    }

    /**
     * Installs both maps for a dimension, using a fresh empty DropMap where a dimension has no
     * entry. The stored total weight is the sum of both maps, e.g. 70 + 30 = 100.
     */
    public static void setDropMaps(MTEVoidMinerBase<?> miner, String dimensionName) {
        IVoidMinerHost host = host(miner);
        VoidMinerState state = host.gtnl$state();
        boolean dimensionChanged = state.switchDropMapDimension(dimensionName);
        miner.dropMap = VoidMinerUtility.dropMapsByDimName
            .getOrDefault(dimensionName, new VoidMinerUtility.DropMap());
        miner.extraDropMap = VoidMinerUtility.extraDropsByDimName
            .getOrDefault(dimensionName, new VoidMinerUtility.DropMap());
        miner.dropMap.isDistributionCached(miner.extraDropMap);
        host.gtnl$setTotalWeight(miner.dropMap.getTotalWeight() + miner.extraDropMap.getTotalWeight());
        // Only a real change of dimension resets the filter to the new ore count. Otherwise the
        // filter is left alone here and only grown later by resizeSelected.
        if (dimensionChanged) {
            resetSelected(miner);
        }
    }

    /**
     * Only ever grows the filter to the ore count and never shrinks it. For example, 5 slots with
     * 8 ores becomes 8, while 10 slots with 8 ores stays 10, so slots past the ore list survive.
     */
    public static void resizeSelected(MTEVoidMinerBase<?> miner) {
        if (miner.dropMap == null || miner.selected == null) {
            return;
        }
        GTUtility.ItemId[] ores = miner.dropMap.getOres();
        if (ores == null) {
            return;
        }
        int oreCount = ores.length;
        if (miner.selected.getSlots() < oreCount) {
            miner.selected.setSize(oreCount);
        }
    }

    /**
     * Sets the filter to exactly the ore count, or to 0 when the map has no ore array. It may
     * shrink the filter, unlike resizeSelected.
     */
    public static void resetSelected(MTEVoidMinerBase<?> miner) {
        if (miner.dropMap == null || miner.selected == null) {
            return;
        }
        GTUtility.ItemId[] ores = miner.dropMap.getOres();
        miner.selected.setSize(ores == null ? 0 : ores.length);
    }

    // Dimension used to match copied settings; "unknown" when no drop map dimension is active.
    public static String copyDimension(VoidMinerState state) {
        return state.getActiveDropMapDimension().isEmpty() ? "unknown" : state.getActiveDropMapDimension();
    }

    /**
     * Recalculates first so the recorded dimension reflects the current slot item and world, not a
     * cached value.
     */
    public static NBTTagCompound copiedData(MTEVoidMinerBase<?> miner) {
        recalculateDropMap(miner);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("type", "voidMiner");
        tag.func_74778_a("dimension", copyDimension(host(miner).gtnl$state()));
        tag.func_74782_a("selected", miner.selected.serializeNBT());
        tag.func_74757_a("blacklist", miner.blacklist);
        return tag;
    }

    /**
     * The drop map is recalculated even when the paste is then rejected. A paste needs the
     * "voidMiner" type and the same copy dimension. For example, data copied with no active
     * dimension carries "unknown" and only pastes onto a miner that also has none.
     */
    public static boolean pasteCopiedData(MTEVoidMinerBase<?> miner, NBTTagCompound nbt) {
        recalculateDropMap(miner);
        if (nbt == null || !"voidMiner".equals(nbt.func_74779_i("type"))) {
            return false;
        }
        if (!copyDimension(host(miner).gtnl$state()).equals(nbt.func_74779_i("dimension"))) {
            return false;
        }
        miner.selected.deserializeNBT(nbt.func_74775_l("selected"));
        miner.blacklist = nbt.func_74767_n("blacklist");
        return true;
    }

    /**
     * Drains normal hatches before exotic ones, each giving up to min(stored, remaining). A
     * request of 0 or less succeeds at once. Energy already taken is not returned on failure:
     * asking 100 from hatches holding 30 and 50 removes 80 and returns false.
     */
    public static boolean drainEnergyInput(long aEU, List<MTEHatchEnergy> energyHatches,
        List<MTEHatch> exoticEnergyHatches) {
        if (aEU <= 0) {
            return true;
        }
        for (MTEHatchEnergy tHatch : GTUtility.validMTEList(energyHatches)) {
            long tDrain = Math.min(tHatch.getBaseMetaTileEntity().getStoredEU(), aEU);
            tHatch.getBaseMetaTileEntity()
                .decreaseStoredEnergyUnits(tDrain, false);
            aEU -= tDrain;
            if (aEU <= 0) {
                return true;
            }
        }
        for (MTEHatch tHatch : GTUtility.validMTEList(exoticEnergyHatches)) {
            long tDrain = Math.min(tHatch.getBaseMetaTileEntity().getStoredEU(), aEU);
            tHatch.getBaseMetaTileEntity()
                .decreaseStoredEnergyUnits(tDrain, false);
            aEU -= tDrain;
            if (aEU <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first EUt, minus the voltage of the minimum tier, only feeds the calculator's recipe
     * EUt. It is replaced at the end by the miner's full max input, so the machine draws all of
     * its available input. Math.toIntExact throws if that voltage exceeds the int range.
     */
    public static void setElectricityStats(MTEVoidMinerBase<?> miner, boolean batchMode) {
        IVoidMinerHost host = host(miner);
        VoidMinerState state = host.gtnl$state();

        state.setEUt(-Math.abs(Math.toIntExact(GTValues.V[host.gtnl$minTier()])));
        long useEU = miner.getMaxInputEu();

        // Batch mode skips overclocking and uses a fixed 128-tick cycle. handleOutputs scales
        // parallels to this same length.
        if (batchMode) {
            miner.mMaxProgresstime = 128;
        } else {
            // Normal mode overclocks a 10-tick, single-parallel recipe against the available
            // input, with perfect overclocking only at tier multiplier 3.
            GTNLOverclockCalculator calculator = new GTNLOverclockCalculator().setEUt(useEU)
                .setRecipeEUt(-state.getEUt())
                .setDuration(10)
                .setParallel(1);

            if (host.gtnl$tierMultiplier() == 3) {
                calculator = calculator.enablePerfectOC();
            }
            calculator = calculator.calculate();

            miner.mMaxProgresstime = calculator.getDuration();
        }

        miner.mOutputItems = GTValues.emptyItemStackArray; // Init
        miner.mProgresstime = 0;
        miner.mEfficiency = miner.getCurrentEfficiency(null);
        miner.mEfficiencyIncrease = 10000;
        state.setEUt(useEU > 0 ? -useEU : useEU);
    }

    /**
     * Rebuilds the same overclock as setElectricityStats, but with a base of 160 ticks in batch
     * mode. It uses the calculator's under-one-tick multiplier as the parallel count. Ores in the
     * input buses join the selected slots as filter entries.
     */
    public static void handleOutputs(MTEVoidMinerBase<?> miner, boolean batchMode) {
        IVoidMinerHost host = host(miner);

        List<ItemStack> inputOres = J_U_S_Stream.toList(miner.getStoredInputs().stream().filter(GTUtility::isOre));
        ItemStack output = host.gtnl$nextOre();
        GTNLOverclockCalculator calculator = new GTNLOverclockCalculator().setEUt(miner.getMaxInputEu())
            .setRecipeEUt(Math.abs(Math.toIntExact(GTValues.V[host.gtnl$minTier()])))
            .setDuration(10 * (batchMode ? 16 : 1))
            .setParallel(1);

        if (host.gtnl$tierMultiplier() == 3) {
            calculator = calculator.enablePerfectOC();
        }
        calculator = calculator.calculate();

        double parallel = calculator.calculateMultiplierUnderOneTick();
        // In batch mode parallels are scaled to the fixed 128-tick cycle, then floored with a
        // minimum of 1. For example, an overclocked duration of 16 gives 128 / 16 = 8, so a
        // multiplier of 1 becomes 8 parallels.
        if (batchMode) {
            double multiplierParallel = 128.0 / calculator.getDuration();
            parallel = (int) Math.max(1, parallel * multiplierParallel);
        }

        // The product is truncated to a whole count. A result of 0 or less returns before
        // updateSlots runs.
        long totalCount = (long) (host.gtnl$multiplier() * parallel);
        if (totalCount <= 0) {
            return;
        }
        if (keepsOutput(inputOres, miner.selected.getStacks(), miner.blacklist, output)) {
            // Split the total into stacks that fit an int stack size
            while (totalCount > 0) {
                // Each part is capped at Integer.MAX_VALUE because stack sizes are int. A count of
                // 5,000,000,000 goes out as two full parts followed by the remainder.
                int stackSize = (int) Math.min(Integer.MAX_VALUE, totalCount);
                ItemStack stackPart = output.func_77946_l();
                stackPart.field_77994_a = stackSize;

                miner.addOutputPartial(stackPart);
                totalCount -= stackSize;
            }
        }
        miner.updateSlots();
    }

    /**
     * Keeps every output when the filter is empty.
     * Whitelist keeps outputs matching an ore in the input bus or a selected slot, Blacklist keeps outputs matching
     * neither.
     */
    public static boolean keepsOutput(List<ItemStack> inputOres, List<ItemStack> selected, boolean blacklist,
        ItemStack output) {
        List<ItemStack> filter = J_U_S_Stream
            .toList(Stream.concat(inputOres.stream(), selected.stream().filter(Objects::nonNull)));
        // Compares the blacklist flag with whether any filter entry matches. In whitelist mode
        // (false) a match keeps the output; in blacklist mode (true) only a miss keeps it. Null
        // selected slots are dropped first, so an all-null filter counts as empty.
        return filter.isEmpty()
            || blacklist != filter.stream()
                .anyMatch(is -> GTUtility.areStacksEqual(is, output));
    }

    /**
     * Adds up the working input amperage of every valid normal and exotic hatch. The error is
     * recorded only above 256, so exactly 256 passes.
     */
    public static void checkAmperage(List<StructureError> errors, List<MTEHatchEnergy> energyHatches,
        List<MTEHatch> exoticEnergyHatches) {
        long amp = 0;
        for (MTEHatch tHatch : GTUtility.validMTEList(energyHatches)) {
            amp += tHatch.maxWorkingAmperesIn();
        }
        for (MTEHatch tHatch : GTUtility.validMTEList(exoticEnergyHatches)) {
            amp += tHatch.maxWorkingAmperesIn();
        }
        if (amp > 256) {
            errors.add(GTNLStructureErrors.energyInputAmperageTooHigh());
        }
    }

    public static MultiblockTooltipBuilder tooltip(byte tierMultiplier, int minTier) {
        // Structure dimensions per tier: 9x13x8 for tier 2, 9x16x9 for tier 3, and 7x9x7 for any
        // other value.
        final int[] structureBlock = switch (tierMultiplier) {
            case 2 -> new int[] { 9, 13, 8 };
            case 3 -> new int[] { 9, 16, 9 };
            default -> new int[] { 7, 9, 7 };
        };
        final MultiblockTooltipBuilder tt = new MultiblockTooltipBuilder();
        tt.addMachineType(StatCollector.func_74838_a("gtnl.machine.void_miner.recipe_type"))
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo("")
            .addInfo(
                StatCollector.func_74837_a("gtnl.machine.void_miner.info.0",
                    NumberFormatUtil.formatNumber(GTValues.V[minTier])))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.1"))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.2"))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.3"))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.4"))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.5"))
            .addInfo(
                StatCollector.func_74837_a("gtnl.machine.void_miner.info.6", tierMultiplier * 2))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.7"))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.8"))
            .addInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.info.9"));
        // Perfect overclock info is shown only for tier 3, matching the only tier that enables it
        // in the energy and output methods.
        if (tierMultiplier == 3) {
            tt.addPerfectOCInfo();
        }
        tt.addSupportAny()
            .beginStructureBlock(structureBlock[0], structureBlock[1], structureBlock[2], false);
        // Tiers 2 and 3 list five casing lines, while the default tier lists four. Each set reads
        // its own per-tier translation keys.
        switch (tierMultiplier) {
            case 2:
                tt.addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.2.casing.0"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.2.casing.1"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.2.casing.2"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.2.casing.3"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.2.casing.4"));
                break;
            case 3:
                tt.addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.3.casing.0"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.3.casing.1"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.3.casing.2"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.3.casing.3"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.3.casing.4"));
                break;
            default:
                tt.addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.1.casing.0"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.1.casing.1"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.1.casing.2"))
                    .addStructureInfo(StatCollector.func_74838_a("gtnl.machine.void_miner.tier.1.casing.3"));
                break;
        }
        // The energy hatch line names the minimum tier's voltage, the same tier whose voltage is
        // the recipe EUt in the overclock calculations.
        tt.addEnergyHatch(
            "0+",
            StatCollector.func_74837_a("gtnl.machine.void_miner.casing.0", GTValues.VN[minTier]))
            .addMaintenanceHatch("0+", StatCollector.func_74838_a("gtnl.machine.void_miner.casing.1"))
            .addInputBus("0+", StatCollector.func_74838_a("gtnl.machine.void_miner.casing.2"))
            .addInputHatch("0+", StatCollector.func_74838_a("gtnl.machine.void_miner.casing.3"))
            .addOutputBus("0+", StatCollector.func_74838_a("gtnl.machine.void_miner.casing.1"))
            .toolTipFinisher();
        return tt;
    }
}
