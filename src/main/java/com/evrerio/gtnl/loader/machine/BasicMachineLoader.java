/*
 * Registers this mod's wire, pipes, machines and hatches at load time. registry() calls
 * registerWireAndPipe, then registerMachines. Each machine is built from its GTNLMachineID, an
 * internal name and a display name localized through StatCollector. It is then stored into its
 * GTNLItemList entry with set, and the stack from that entry's get(1) gets one or more animated
 * tooltips. Gas collectors come from a loop over the GasCollectorTier enum, and the loot bag
 * machine is registered only when EnhancedLootBags is loaded.
 */
package com.evrerio.gtnl.loader.machine;

import static com.evrerio.gtnl.common.material.GTNLMaterials.Breel;
import static com.evrerio.gtnl.common.material.GTNLMaterials.Stargate;
import static com.evrerio.gtnl.common.material.GTNLMaterials.Stronze;
import static com.evrerio.gtnl.utils.enums.GTNLItemList.*;
import static com.evrerio.gtnl.utils.enums.GTNLMachineID.*;

import com.gtnllib.client.tooltip.AnimatedTooltipHandler;
import com.evrerio.gtnl.common.machine.basicMachine.DieselGenerator;
import com.evrerio.gtnl.common.machine.basicMachine.GasTurbine;
import com.evrerio.gtnl.common.machine.basicMachine.HydraulicSuperBuffer;
import com.evrerio.gtnl.common.machine.basicMachine.LootBagRedemption;
import com.evrerio.gtnl.common.machine.basicMachine.ManaTank;
import com.evrerio.gtnl.common.machine.basicMachine.SmallEssentiaSmeltery;
import com.evrerio.gtnl.common.machine.basicMachine.SteamAssemblerBronze;
import com.evrerio.gtnl.common.machine.basicMachine.SteamAssemblerSteel;
import com.evrerio.gtnl.common.machine.basicMachine.SteamTurbine;
import com.evrerio.gtnl.common.machine.basicMachine.StructureCompiler;
import com.evrerio.gtnl.common.machine.hatch.EnergyTransferNode;
import com.evrerio.gtnl.common.machine.hatch.OredictInputBusME;
import com.evrerio.gtnl.common.machine.hatch.OutputBusMEProxy;
import com.evrerio.gtnl.common.machine.hatch.OutputHatchMEProxy;
import com.evrerio.gtnl.common.machine.hatch.SuperCraftingInputHatchME;
import com.evrerio.gtnl.common.machine.hatch.TypeFilteredInputBusME;
import com.evrerio.gtnl.common.machine.hatch.WirelessVacuumConveyorInputHatch;
import com.evrerio.gtnl.common.machine.hatch.WirelessVacuumConveyorOutputHatch;
import com.evrerio.gtnl.common.material.GTNLMaterials;
import com.evrerio.gtnl.common.material.GTNLRecipeMaps;
import com.evrerio.gtnl.common.material.MaterialUtils;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.GTNLMachineID;
import com.evrerio.gtnl.utils.text.AnimatedText;

import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicMachineWithRecipe;

import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

/**
 * Holds no fields and is never instantiated. Every result is written into GTNLItemList entries, or
 * handed to MaterialUtils.
 */
public class BasicMachineLoader {

    /**
     * Entry point that runs both registration steps, wire and pipes before machines.
     */
    public static void registry() {

        registerWireAndPipe();
        registerMachines();

    }

    /**
     * Each registration is keyed by the ID field of a GTNLMachineID constant, so those IDs tie
     * each wire or pipe to its slot.
     */
    public static void registerWireAndPipe() {
        // Two numeric arguments sit at Integer.MAX_VALUE, the int ceiling, so no larger int value
        // can be passed for them.
        MaterialUtils.registerWires(STAR_GATE_WIRE.ID, Stargate, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, false);
        // The blue alloy item pipe is the only item pipe here, and it takes its own argument shape
        // ending in 20.
        MaterialUtils.registerItemPipe(BLUE_ALLOY_PIPE.ID, Materials.BlueAlloy, 8, 2048, false, 20);
        // The three fluid pipes share 10_000 and true for their last two arguments. Only the first
        // number changes: 250_000 here, 15_000 for Stronze and 10_000 for Breel.
        MaterialUtils.registerFluidPipes(COMPRESSED_STEAM_PIPE.ID, GTNLMaterials.CompressedSteam, 250_000, 10_000, true);
        MaterialUtils.registerFluidPipes(STRONZE_PIPE.ID, Stronze, 15_000, 10_000, true);
        MaterialUtils.registerFluidPipes(BREEL_PIPE.ID, Breel, 10_000, 10_000, true);
    }

    /**
     * Builds every machine and hatch in a fixed order, one region per kind. Tiered families pass
     * 1, 2 and 3 as their last constructor argument for LV, MV and HV. Each entry is filled with
     * set before its tooltip is added, because the tooltip is attached to the stack that get(1)
     * returns from that same entry.
     */
    public static void registerMachines() {
        // region SteamTurbine & SteamAssembler
        SteamTurbineLV.set(
            new SteamTurbine(
                STEAM_TURBINE_LV.ID,
                "SteamTurbineLV",
                StatCollector.func_74838_a("gtnl.machine.steam_turbine.lv.name"),
                1
            )
        );
        // Added right after set, so get(1) reads the turbine just stored in SteamTurbineLV.
        AnimatedTooltipHandler.addItemTooltip(SteamTurbineLV.get(1), AnimatedText.GT_NOT_LEISURE);

        // Same shape as the LV turbine, with tier argument 2 and its own ID, name and localization
        // key.
        SteamTurbineMV.set(
            new SteamTurbine(
                STEAM_TURBINE_MV.ID,
                "SteamTurbineMV",
                StatCollector.func_74838_a("gtnl.machine.steam_turbine.mv.name"),
                2
            )
        );
        AnimatedTooltipHandler.addItemTooltip(SteamTurbineMV.get(1), AnimatedText.GT_NOT_LEISURE);

        // HV turbine, tier argument 3.
        SteamTurbineHV.set(
            new SteamTurbine(
                STEAM_TURBINE_HV.ID,
                "SteamTurbineHV",
                StatCollector.func_74838_a("gtnl.machine.steam_turbine.hv.name"),
                3
            )
        );
        AnimatedTooltipHandler.addItemTooltip(SteamTurbineHV.get(1), AnimatedText.GT_NOT_LEISURE);

        // The steam assemblers take no tier argument. The internal name "SteamAssembler" differs
        // from the item entry name SteamAssemblerBronze.
        SteamAssemblerBronze.set(
            new SteamAssemblerBronze(
                STEAM_ASSEMBLER_BRONZE.ID,
                "SteamAssembler",
                StatCollector.func_74838_a("gtnl.machine.steam_assembler.bronze.name")
            )
        );
        AnimatedTooltipHandler.addItemTooltip(SteamAssemblerBronze.get(1), AnimatedText.GT_NOT_LEISURE);

        // The steel assembler's internal name is "HighPressureSteamAssembler" rather than a name
        // matching its entry.
        SteamAssemblerSteel.set(
            new SteamAssemblerSteel(
                STEAM_ASSEMBLER_STEEL.ID,
                "HighPressureSteamAssembler",
                StatCollector.func_74838_a("gtnl.machine.steam_assembler.steel.name")
            )
        );
        AnimatedTooltipHandler.addItemTooltip(SteamAssemblerSteel.get(1), AnimatedText.GT_NOT_LEISURE);

        // endregion

        // region HydraulicSuperBuffer
        HydraulicSuperBuffer.set(
            new HydraulicSuperBuffer(
                HYDRAULIC_SUPER_BUFFER.ID,
                "HydraulicSuperBuffer",
                StatCollector.func_74838_a("gtnl.machine.hydraulic_super_buffer.name"),
                1
            )
        );
        // The buffer is built above with tier argument 1 and gets the same tooltip as the other
        // machines.
        AnimatedTooltipHandler.addItemTooltip(HydraulicSuperBuffer.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region ManaTank
        ManaTank.set(
            new ManaTank(
                MANA_TANK.ID,
                "ManaTank",
                StatCollector.func_74838_a("gtnl.machine.mana_tank.name")
            )
        );
        // The mana tank takes no tier argument, only ID, internal name and display name.
        AnimatedTooltipHandler.addItemTooltip(ManaTank.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region GasCollector

        for (GasCollectorTier tier : GasCollectorTier.values()) {
            // One generic recipe machine per tier, with all per-tier data read from the enum
            // constant. The description array holds two lines: the tier's own tooltip text, and a
            // "machine type" line with the recipe-type name in yellow. The trailing RESET keeps
            // the yellow from running on into later text. The large numeric argument scales with
            // tier: LV gives 1 * 100_000_000 = 100,000,000 and UXV gives 13 * 100_000_000 =
            // 1,300,000,000. Both fit in an int (max 2,147,483,647), but a tier of 22 or more
            // would overflow.
            final IMetaTileEntity mte = new MTEBasicMachineWithRecipe(
                tier.id.ID,
                tier.unlocalizedName,
                StatCollector.func_74838_a(tier.displayNameKey),
                tier.tier,
                new String[] {
                    StatCollector.func_74838_a(tier.tooltipKey),
                    StatCollector.func_74838_a("GT5U.MBTT.MachineType") + ": " +
                        EnumChatFormatting.YELLOW +
                        StatCollector.func_74838_a("gtnl.machine.gas_collector.recipe_type") +
                        EnumChatFormatting.RESET },
                GTNLRecipeMaps.GasCollectorRecipes,
                3,
                3,
                false,
                true,
                tier.tier * 100_000_000,
                null,
                MTEBasicMachineWithRecipe.SpecialEffects.NONE,
                "GAS_COLLECTOR",
                null);
            // Stores the machine into the tier's own item entry, so the tooltip on the next line
            // reads the machine just built.
            tier.itemEnum.set(mte);
            // Every gas collector tier gets the same animated tooltip.
            AnimatedTooltipHandler.addItemTooltip(tier.itemEnum.get(1), AnimatedText.GT_NOT_LEISURE);
        }
        // endregion

        // region GasTurbine
        GasTurbineLV.set(
            new GasTurbine(
                GAS_TURBINE_LV.ID,
                "GasTurbineLV",
                StatCollector.func_74838_a("gtnl.machine.gas_turbine.lv.name"),
                1
            )
        );
        // Gas turbines follow the steam turbine pattern: tier arguments 1, 2 and 3 with per-tier
        // IDs and keys.
        AnimatedTooltipHandler.addItemTooltip(GasTurbineLV.get(1), AnimatedText.GT_NOT_LEISURE);

        // MV gas turbine, tier argument 2.
        GasTurbineMV.set(
            new GasTurbine(
                GAS_TURBINE_MV.ID,
                "GasTurbineMV",
                StatCollector.func_74838_a("gtnl.machine.gas_turbine.mv.name"),
                2
            )
        );
        AnimatedTooltipHandler.addItemTooltip(GasTurbineMV.get(1), AnimatedText.GT_NOT_LEISURE);

        // HV gas turbine, tier argument 3.
        GasTurbineHV.set(
            new GasTurbine(
                GAS_TURBINE_HV.ID,
                "GasTurbineHV",
                StatCollector.func_74838_a("gtnl.machine.gas_turbine.hv.name"),
                3
            )
        );
        AnimatedTooltipHandler.addItemTooltip(GasTurbineHV.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region DieselGenerator
        DieselGeneratorLV.set(
            new DieselGenerator(
                DIESEL_GENERATOR_LV.ID,
                "DieselGeneratorLV",
                StatCollector.func_74838_a("gtnl.machine.diesel_generator.lv.name"),
                1
            )
        );
        // Diesel generators repeat the LV/MV/HV pattern, starting here with tier argument 1.
        AnimatedTooltipHandler.addItemTooltip(DieselGeneratorLV.get(1), AnimatedText.GT_NOT_LEISURE);

        // MV diesel generator, tier argument 2.
        DieselGeneratorMV.set(
            new DieselGenerator(
                DIESEL_GENERATOR_MV.ID,
                "DieselGeneratorMV",
                StatCollector.func_74838_a("gtnl.machine.diesel_generator.mv.name"),
                2
            )
        );
        AnimatedTooltipHandler.addItemTooltip(DieselGeneratorMV.get(1), AnimatedText.GT_NOT_LEISURE);

        // HV diesel generator, tier argument 3.
        DieselGeneratorHV.set(
            new DieselGenerator(
                DIESEL_GENERATOR_HV.ID,
                "DieselGeneratorHV",
                StatCollector.func_74838_a("gtnl.machine.diesel_generator.hv.name"),
                3
            )
        );
        AnimatedTooltipHandler.addItemTooltip(DieselGeneratorHV.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region SmallEssentiaSmeltery
        SmallEssentiaSmelteryLV.set(
            new SmallEssentiaSmeltery(
                SMALL_ESSENTIA_SMELTERY_LV.ID,
                "SmallEssentiaSmelteryLV",
                StatCollector.func_74838_a("gtnl.machine.small_essentia_smeltery.lv.name"),
                1
            )
        );
        // Unlike the other families, all three smelteries are constructed before any of their
        // tooltips are added.
        SmallEssentiaSmelteryMV.set(
            new SmallEssentiaSmeltery(
                SMALL_ESSENTIA_SMELTERY_MV.ID,
                "SmallEssentiaSmelteryMV",
                StatCollector.func_74838_a("gtnl.machine.small_essentia_smeltery.mv.name"),
                2
            )
        );
        // HV smeltery, tier argument 3; all three entries are filled before the tooltip block
        // below reads them.
        SmallEssentiaSmelteryHV.set(
            new SmallEssentiaSmeltery(
                SMALL_ESSENTIA_SMELTERY_HV.ID,
                "SmallEssentiaSmelteryHV",
                StatCollector.func_74838_a("gtnl.machine.small_essentia_smeltery.hv.name"),
                3
            )
        );
        // Each smeltery gets two tooltips, GT_NOT_LEISURE followed by AUTHOR_LINEBROKE, on the
        // stack from its own entry.
        AnimatedTooltipHandler.addItemTooltip(SmallEssentiaSmelteryLV.get(1), AnimatedText.GT_NOT_LEISURE);
        AnimatedTooltipHandler.addItemTooltip(SmallEssentiaSmelteryLV.get(1), AnimatedText.AUTHOR_LINEBROKE);
        AnimatedTooltipHandler.addItemTooltip(SmallEssentiaSmelteryMV.get(1), AnimatedText.GT_NOT_LEISURE);
        AnimatedTooltipHandler.addItemTooltip(SmallEssentiaSmelteryMV.get(1), AnimatedText.AUTHOR_LINEBROKE);
        AnimatedTooltipHandler.addItemTooltip(SmallEssentiaSmelteryHV.get(1), AnimatedText.GT_NOT_LEISURE);
        AnimatedTooltipHandler.addItemTooltip(SmallEssentiaSmelteryHV.get(1), AnimatedText.AUTHOR_LINEBROKE);
        // endregion

        // region EnergyTransferNode
        EnergyTransferNode.set(
            new EnergyTransferNode(
                ENERGY_TRANSFER_NODE.ID,
                "EnergyTransferNode",
                StatCollector.func_74838_a("gtnl.hatch.energy_transfer_node.name")
            )
        );
        // The energy transfer node uses a "gtnl.hatch" localization key rather than
        // "gtnl.machine", and takes no tier argument.
        AnimatedTooltipHandler.addItemTooltip(EnergyTransferNode.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region LootBagRedemption
        if (Mods.EnhancedLootBags.isModLoaded()) {
            // Built only when EnhancedLootBags is loaded. If that mod is absent, LootBagRedemption
            // is never set and no tooltip is added for it.
            LootBagRedemption.set(
                new LootBagRedemption(
                    LOOT_BAG_REDEMPTION.ID,
                    "LootBagRedemption",
                    StatCollector.func_74838_a("gtnl.machine.loot_bag_redemption.name"),
                    14
                )
            );
            // Kept inside the mod check so get(1) is only called on an entry that set has just
            // filled.
            AnimatedTooltipHandler.addItemTooltip(LootBagRedemption.get(1), AnimatedText.GT_NOT_LEISURE);
        }
        // endregion

        // region OredictInputBusME
        SuperOredictInputBusME.set(
            new OredictInputBusME(
                SUPER_OREDICT_INPUT_BUS_HATCH_ME.ID,
                "SuperOredictInputBusME",
                StatCollector.func_74838_a("gtnl.hatch.oredict_input_bus_me.advanced.name"),
                true
            )
        );
        // Both ME input buses pass true as their final argument. Their localization keys both end
        // in ".advanced.name".
        AnimatedTooltipHandler.addItemTooltip(SuperOredictInputBusME.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region TypeFilteredInputBusME
        SuperTypeFilteredInputBusME.set(
            new TypeFilteredInputBusME(
                SUPER_TYPE_FILTERED_INPUT_BUS_ME.ID,
                "SuperTypeFilteredInputBusME",
                StatCollector.func_74838_a("gtnl.hatch.type_filtered_input_bus_me.advanced.name"),
                true
            )
        );
        // Same pattern as the oredict bus: ID, internal name, "advanced" display key and true.
        AnimatedTooltipHandler.addItemTooltip(SuperTypeFilteredInputBusME.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region OutputBusMEProxy
        OutputBusMEProxy.set(
            new OutputBusMEProxy(
                OUTPUT_BUS_ME_PROXY.ID,
                "OutputBusMEProxy",
                StatCollector.func_74838_a("gtnl.hatch.output_bus_me_proxy.name")
            )
        );
        // The proxy output bus and proxy output hatch take no extra argument beyond ID and names.
        AnimatedTooltipHandler.addItemTooltip(OutputBusMEProxy.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region OutputHatchMEProxy
        OutputHatchMEProxy.set(
            new OutputHatchMEProxy(
                OUTPUT_HATCH_ME_PROXY.ID,
                "OutputHatchMEProxy",
                StatCollector.func_74838_a("gtnl.hatch.output_hatch_me_proxy.name")
            )
        );
        // Output hatch counterpart to the proxy bus above, same construction shape.
        AnimatedTooltipHandler.addItemTooltip(OutputHatchMEProxy.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region SuperCraftingInputHatchME
        SuperCraftingInputHatchME.set(
            new SuperCraftingInputHatchME(
                SUPER_CRAFTING_INPUT_HATCH_ME.ID,
                "SuperCraftingInputHatchME",
                StatCollector.func_74838_a("gtnl.hatch.super_crafting_input_hatch_me.name")
            )
        );
        // The crafting input hatch takes only ID, internal name and display name.
        AnimatedTooltipHandler.addItemTooltip(SuperCraftingInputHatchME.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region WirelessVacuumConveyorInputHatch
        WirelessVacuumConveyorInputHatch.set(
            new WirelessVacuumConveyorInputHatch(
                WIRELESS_VACUUM_CONVEYOR_INPUT_HATCH.ID,
                "WirelessVacuumConveyorInputHatch",
                StatCollector.func_74838_a("gtnl.hatch.wireless_vacuum_conveyor.input.name"),
                11
            )
        );
        // The input and output vacuum conveyor hatches both pass 11 as their last argument.
        AnimatedTooltipHandler.addItemTooltip(WirelessVacuumConveyorInputHatch.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region WirelessVacuumConveyorOutputHatch
        WirelessVacuumConveyorOutputHatch.set(
            new WirelessVacuumConveyorOutputHatch(
                WIRELESS_VACUUM_CONVEYOR_OUTPUT_HATCH.ID,
                "WirelessVacuumConveyorOutputHatch",
                StatCollector.func_74838_a("gtnl.hatch.wireless_vacuum_conveyor.output.name"),
                11
            )
        );
        // Output side of the conveyor pair, built the same way as the input hatch with 11.
        AnimatedTooltipHandler.addItemTooltip(WirelessVacuumConveyorOutputHatch.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion

        // region StructureCompiler
        StructureCompiler.set(
            new StructureCompiler(
                STRUCTURE_COMPILER.ID,
                "StructureCompiler",
                StatCollector.func_74838_a("gtnl.machine.structure_compiler.name"),
                5
            )
        );
        // The structure compiler is the last registration and passes 5 as its last argument.
        AnimatedTooltipHandler.addItemTooltip(StructureCompiler.get(1), AnimatedText.GT_NOT_LEISURE);
        // endregion
    }

    /**
     * Table that drives the gas collector loop: one constant per tier, from LV at tier 1 through
     * UXV at tier 13. The loop visits constants in values() order, which is their declaration
     * order. Tooltip keys are shared in bands: tooltip.0 for tiers 1 to 4, tooltip.1 for 5 to 7,
     * tooltip.2 for 8 to 12, and tooltip.3 only for UXV.
     */
    public enum GasCollectorTier {

        LV(GasCollectorLV, GAS_COLLECTOR_LV, "GasCollectorLV", "gtnl.machine.gas_collector.lv.name", 1, "gtnl.machine.gas_collector.tooltip.0"),
        MV(GasCollectorMV, GAS_COLLECTOR_MV, "GasCollectorMV", "gtnl.machine.gas_collector.mv.name", 2, "gtnl.machine.gas_collector.tooltip.0"),
        HV(GasCollectorHV, GAS_COLLECTOR_HV, "GasCollectorHV", "gtnl.machine.gas_collector.hv.name", 3, "gtnl.machine.gas_collector.tooltip.0"),
        EV(GasCollectorEV, GAS_COLLECTOR_EV, "GasCollectorEV", "gtnl.machine.gas_collector.ev.name", 4, "gtnl.machine.gas_collector.tooltip.0"),
        IV(GasCollectorIV, GAS_COLLECTOR_IV, "GasCollectorIV", "gtnl.machine.gas_collector.iv.name", 5, "gtnl.machine.gas_collector.tooltip.1"),
        LuV(GasCollectorLuV, GAS_COLLECTOR_LUV, "GasCollectorLuV", "gtnl.machine.gas_collector.luv.name", 6, "gtnl.machine.gas_collector.tooltip.1"),
        ZPM(GasCollectorZPM, GAS_COLLECTOR_ZPM, "GasCollectorZPM", "gtnl.machine.gas_collector.zpm.name", 7, "gtnl.machine.gas_collector.tooltip.1"),
        UV(GasCollectorUV, GAS_COLLECTOR_UV, "GasCollectorUV", "gtnl.machine.gas_collector.uv.name", 8, "gtnl.machine.gas_collector.tooltip.2"),
        UHV(GasCollectorUHV, GAS_COLLECTOR_UHV, "GasCollectorUHV", "gtnl.machine.gas_collector.uhv.name", 9, "gtnl.machine.gas_collector.tooltip.2"),
        UEV(GasCollectorUEV, GAS_COLLECTOR_UEV, "GasCollectorUEV", "gtnl.machine.gas_collector.uev.name", 10, "gtnl.machine.gas_collector.tooltip.2"),
        UIV(GasCollectorUIV, GAS_COLLECTOR_UIV, "GasCollectorUIV", "gtnl.machine.gas_collector.uiv.name", 11, "gtnl.machine.gas_collector.tooltip.2"),
        UMV(GasCollectorUMV, GAS_COLLECTOR_UMV, "GasCollectorUMV", "gtnl.machine.gas_collector.umv.name", 12, "gtnl.machine.gas_collector.tooltip.2"),
        UXV(GasCollectorUXV, GAS_COLLECTOR_UXV, "GasCollectorUXV", "gtnl.machine.gas_collector.uxv.name", 13, "gtnl.machine.gas_collector.tooltip.3");

        /**
         * Item entry that receives the constructed machine through set; the loop then reads it
         * back with get(1) for the tooltip.
         */
        public final GTNLItemList itemEnum;
        /**
         * Machine ID constant whose ID field is the first constructor argument of the gas
         * collector.
         */
        public final GTNLMachineID id;
        /**
         * Internal name passed unchanged as the machine's second constructor argument, for example
         * "GasCollectorLV".
         */
        public final String unlocalizedName;
        /**
         * Localization key turned into the display name by StatCollector during registration.
         */
        public final String displayNameKey;
        /**
         * Passed as the machine tier and also multiplied by 100_000_000 for the large numeric
         * argument. This keeps every declared tier within int range.
         */
        public final int tier;
        /**
         * Localization key for the first description line, shared across tiers in the bands listed
         * on the enum.
         */
        public final String tooltipKey;

        /**
         * The name parameter is stored as unlocalizedName, and the arguments are kept in
         * declaration order.
         */
        GasCollectorTier(GTNLItemList itemEnum, GTNLMachineID id, String name, String displayNameKey, int tier,
                         String tooltipKey) {
            this.itemEnum = itemEnum;
            this.id = id;
            this.unlocalizedName = name;
            this.displayNameKey = displayNameKey;
            this.tier = tier;
            this.tooltipKey = tooltipKey;
        }
    }
}
