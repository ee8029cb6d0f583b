/*
 * Registers the space miner's recipes in one pass: each ore group becomes one recipe per fuel
 * choice. loadRecipes builds three local tables: two fuel variants, six miner tiers (drone item,
 * power draw and special value), and 31 ore groups. Each ore group carries a tier number, a
 * circuit selector and its output stacks. The nested loop at the end hands every (group, fuel)
 * pair to addSpaceMinerRecipe. That method picks the miner tier by the group's tier number and
 * pushes one recipe into the space miner recipe map through the fluent RecipeBuilder. No state is
 * kept between calls; the only shared values are the two static constants.
 */
package com.evrerio.gtnl.common.recipe.gtnl;

import appeng.api.AEApi;
import appeng.api.definitions.IBlocks;

import bartworks.system.material.WerkstoffLoader;

import com.evrerio.gtnl.api.IRecipePool;
import com.evrerio.gtnl.common.material.GTNLRecipeMaps;
import com.evrerio.gtnl.utils.enums.ModsItemlist;
import com.evrerio.gtnl.utils.item.ItemUtils;
import com.evrerio.gtnl.utils.recipes.RecipeBuilder;
import com.evrerio.gtnl.utils.recipes.metadata.ResourceCollectionModuleMetadata;

import goodgenerator.items.GGMaterial;

import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.TierEU;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTUtility;

import gtPlusPlus.core.fluids.GTPPFluids;
import gtPlusPlus.core.material.MaterialMisc;
import gtPlusPlus.core.material.MaterialsAlloy;
import gtPlusPlus.core.material.MaterialsOres;

import java.util.Arrays;
import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Recipe pool whose loadRecipes call adds all space miner recipes. Every recipe goes into the
 * single SMR map and carries the MINER_TIER metadata, so the machine reading that map can tell
 * drone tiers apart.
 */
public class SpaceMinerRecipes implements IRecipePool {

    /**
     * Metadata key attached to every recipe built here. The value stored under it is the
     * MinerTier.tier() integer, 1 to 6. For the tier table in loadRecipes, that value equals the
     * ore group's own tier number.
     */
    private static final ResourceCollectionModuleMetadata MINER_TIER = ResourceCollectionModuleMetadata.INSTANCE;
    /**
     * Target map for every recipe in this class. addSpaceMinerRecipe ends each builder chain with
     * addTo(SMR), so changing this constant moves all 62 recipes at once.
     */
    private static final RecipeMap<?> SMR = GTNLRecipeMaps.SpaceMinerRecipes;

    /**
     * Varargs helper that returns the array Java builds for the arguments, so each OreGroup can
     * list its output stacks inline without writing new ItemStack[] { ... }. The returned array is
     * the varargs array itself and goes into the record as it is.
     */
    private static ItemStack[] outputs(ItemStack... stacks) {
        return stacks;
    }

    // A group is selected either by a circuit number (circuitNumber >= 0) or by an explicit circuit stack
    private record OreGroup(int tier, int circuitNumber, ItemStack circuitStack, ItemStack[] outputs) {

        /**
         * Circuit-number form: leaves circuitStack null. Only the circuitNumber >= 0 branch of
         * addSpaceMinerRecipe runs for these groups, so the null stack is never passed to the
         * builder. All 24 groups that use this form pass numbers from 1 to 24.
         */
        OreGroup(int tier, int circuitNumber, ItemStack[] outputs) {
            this(tier, circuitNumber, null, outputs);
        }

        /**
         * Circuit-stack form: stores -1 as the circuit number. That sentinel fails the
         * circuitNumber >= 0 test in addSpaceMinerRecipe and sends the group down the branch that
         * feeds the stack in as an ordinary item input. Passing 0 through the other constructor
         * would count as a number, not a stack.
         */
        OreGroup(int tier, ItemStack circuitStack, ItemStack[] outputs) {
            this(tier, -1, circuitStack, outputs);
        }
    }

    /**
     * One drone tier. tier is the number written as MINER_TIER metadata. specialValue is copied
     * into the recipe's special value. drone is the item input consumed or required by the recipe.
     * eut is the power per tick handed to the builder. Every MinerTier built in loadRecipes uses
     * specialValue 1.
     */
    private record MinerTier(int tier, int specialValue, ItemStack drone, long eut) {}

    /**
     * Fuel choice for a recipe: the fluid stack taken as the fluid input and the recipe duration
     * paired with it. Every ore group gets one recipe per FuelVariant, so the two fuels produce
     * the same ores and differ only in fluid and time.
     */
    private record FuelVariant(FluidStack fuel, int duration) {}

    /**
     * Builds and registers one recipe for a single ore group, miner tier and fuel. Item inputs
     * depend on how the group is selected. Outputs come from the group. The fluid input and
     * duration come from the fuel. Special value, tier metadata and power come from the tier. The
     * caller is responsible for choosing the matching tier; this method does not check that
     * tier.tier() equals group.tier().
     */
    private void addSpaceMinerRecipe(OreGroup group, MinerTier tier, FuelVariant fuel) {
        RecipeBuilder builder = RecipeBuilder.builder();
        // A non-negative number means the group was built with the circuit-number constructor. The
        // drone is then the only item input, and the circuit is attached through the builder's
        // circuit call rather than as a stack. For example, group 22 gives inputs [drone] plus
        // circuit 22.
        if (group.circuitNumber() >= 0) {
            builder.itemInputs(tier.drone())
                .circuit(group.circuitNumber());
        } else {
            // Stack-selected groups (circuitNumber is -1) put their circuit stack in front of the
            // drone in the item input list. For example, the first getIntegratedCircuitPlus group
            // gives inputs [getIntegratedCircuitPlus(1), UV drone]. Item inputs are set once per
            // branch, so the drone appears exactly once either way.
            builder.itemInputs(group.circuitStack(), tier.drone());
        }
        // Shared tail for both branches. It sets the outputs, takes the fuel fluid and its
        // duration, copies the tier's special value and power, tags the recipe with the tier
        // number under MINER_TIER, and only then calls addTo(SMR). Any setter added after addTo
        // would not reach the registered recipe.
        builder.itemOutputs(group.outputs())
            .fluidInputs(fuel.fuel())
            .specialValue(tier.specialValue())
            .metadata(MINER_TIER, tier.tier())
            .duration(fuel.duration())
            .eut(tier.eut())
            .addTo(SMR);
    }

    /**
     * Entry point of IRecipePool. It builds the fuel, tier and ore group tables as locals on each
     * call, then registers 31 groups times 2 fuels, 62 recipes in all. Item lookups such as the
     * drones, ore stacks and the AE sky stone run here, at load time, not when the class is
     * initialised.
     */
    @Override
    public void loadRecipes() {

        // Two fuels, each with its own recipe time. Premium gasoline is asked for as 100000 units
        // with a duration of 600. RP1 rocket fuel is wrapped directly in a FluidStack of 60000
        // with a duration of 400. So for any ore group the RP1 recipe uses less fluid and a
        // shorter duration than the gasoline one, with identical outputs.
        List<FuelVariant> fuels = Arrays.asList(
            new FuelVariant(Materials.GasolinePremium.getFluid(100000L), 600),
            new FuelVariant(new FluidStack(GTPPFluids.RP1RocketFuel, 60000), 400));
        // Tier table indexed by tier number minus one. Entry i holds tier i + 1, so the lookup
        // tiers.get(group.tier() - 1) at the bottom of this method depends on this list staying in
        // ascending order with no gaps. Each entry pairs a drone from UV up to UXV with the
        // matching TierEU recipe voltage, and all use special value 1.
        List<MinerTier> tiers = Arrays.asList(
            new MinerTier(1, 1, ItemList.MiningDroneUV.get(0), TierEU.RECIPE_UV),
            new MinerTier(2, 1, ItemList.MiningDroneUHV.get(0), TierEU.RECIPE_UHV),
            new MinerTier(3, 1, ItemList.MiningDroneUEV.get(0), TierEU.RECIPE_UEV),
            new MinerTier(4, 1, ItemList.MiningDroneUIV.get(0), TierEU.RECIPE_UIV),
            new MinerTier(5, 1, ItemList.MiningDroneUMV.get(0), TierEU.RECIPE_UMV),
            new MinerTier(6, 1, ItemList.MiningDroneUXV.get(0), TierEU.RECIPE_UXV));
        // AE2 block definitions are fetched once and used only for the sky stone output in circuit
        // group 6. That entry unwraps the definition's optional stack with orNull and casts it to
        // ItemStack before the count is set.
        IBlocks aeBlocks = AEApi.instance()
            .definitions()
            .blocks();

        // 31 ore groups. The first 24 are selected by circuit numbers 24 down to 1; the last 7 by
        // getIntegratedCircuitPlus(1) to (7) stacks. No circuit number or plus-circuit index
        // repeats, so each group's item input set is distinct. The first constructor argument is
        // the drone tier. The groups here use tiers 1, 3 and 4 only, for example group 22 is tier
        // 3 and plus-circuit 7 is tier 4. Most counts are set with copyAmountUnsafe on a one-item
        // stack, for example 180 Naquadah ore. A few instead ask the unificator for the amount
        // directly, such as 60L Plutonium. The same material may appear in several groups, for
        // example Magnetite in groups 19, 9 and 1.
        List<OreGroup> oreGroups = Arrays.asList(

            new OreGroup(
                1,
                24,
                outputs(
                    GTUtility.copyAmountUnsafe(180, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Naquadah, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Chromite, 1L)),
                    GTOreDictUnificator.get(OrePrefixes.ore, Materials.Plutonium, 60L),
                    GTOreDictUnificator.get(OrePrefixes.ore, Materials.NaquadahEnriched, 30L),
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Trinium, 1L)),
                    GTOreDictUnificator.get(OrePrefixes.ore, Materials.Indium, 30L),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Draconium, 1L)),
                    GTUtility
                        .copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.DraconiumAwakened, 1L)),
                    GTOreDictUnificator.get(OrePrefixes.ore, Materials.ElectrumFlux, 50L))),
            new OreGroup(
                1,
                23,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Scheelite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tungstate, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lithium, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tellurium, 1L)),
                    GTUtility.copyAmountUnsafe(30, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tungsten, 1L)),
                    GTUtility.copyAmountUnsafe(180, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pitchblende, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Bismuth, 1L)),
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Antimony, 1L)),
                    GTUtility.copyAmountUnsafe(70, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Gallium, 1L)))),
            new OreGroup(
                3,
                22,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Garnierite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Nickel, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cobaltite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pentlandite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Platinum, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Palladium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Rutile, 1L)),
                    GTUtility.copyAmountUnsafe(300, new ItemStack(Blocks.field_150435_aG, 1)),
                    GTUtility.copyAmountUnsafe(60, MaterialsOres.CROCROITE.getOre(1)))),
            new OreGroup(
                1,
                21,
                outputs(
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Bornite.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(40, WerkstoffLoader.PTMetallicPowder.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Graphite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Diamond, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Coal, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Titanium, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ardite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Manyullyn, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Opal, 1L)))),
            new OreGroup(
                3,
                20,
                outputs(
                    GTUtility.copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Oilsands, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Gold, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedGold, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Bauxite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ilmenite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Aluminium, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BlueTopaz, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Osmium, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Iridium, 1L)))),
            new OreGroup(
                1,
                19,
                outputs(
                    GTUtility.copyAmountUnsafe(180, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Magnetite, 1L)),
                    GTUtility.copyAmountUnsafe(
                        120,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.VanadiumMagnetite, 1L)),
                    GTUtility.copyAmountUnsafe(
                        240,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.CassiteriteSand, 1L)),
                    GTUtility
                        .copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.GarnetSand, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Asbestos, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Diatomite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Shadow, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.NetherStar, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Quantium, 1L)))),
            new OreGroup(
                1,
                18,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Apatite, 1L)),
                    GTUtility.copyAmountUnsafe(
                        80,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.TricalciumPhosphate, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pyrochlore, 1L)),
                    GTUtility.copyAmountUnsafe(300, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Sulfur, 1L)),
                    GTUtility.copyAmountUnsafe(200, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pyrite, 1L)),
                    GTUtility.copyAmountUnsafe(100, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Sphalerite, 1L)),
                    GTUtility.copyAmountUnsafe(150, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lignite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cadmium, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Zinc, 1L)))),
            new OreGroup(
                1,
                17,
                outputs(
                    GTUtility.copyAmountUnsafe(180, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Redstone, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ruby, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cinnabar, 1L)),
                    GTUtility
                        .copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.NetherQuartz, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Quartzite, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lanthanum, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Niobium, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ytterbium, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Yttrium, 1L)))),
            new OreGroup(
                1,
                16,
                outputs(
                    GTUtility.copyAmountUnsafe(150, GTOreDictUnificator.get(OrePrefixes.ore, Materials.RockSalt, 1L)),
                    GTUtility.copyAmountUnsafe(10, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Salt, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lepidolite, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Spodumene, 1L)),
                    GTUtility.copyAmountUnsafe(140, WerkstoffLoader.Djurleit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(70, WerkstoffLoader.Bornite.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Silicon, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.SiliconSG, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Saltpeter, 1L)))),
            new OreGroup(
                1,
                15,
                outputs(
                    GTUtility.copyAmountUnsafe(210, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BlueTopaz, 1L)),
                    GTUtility.copyAmountUnsafe(140, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Topaz, 1L)),
                    GTUtility.copyAmountUnsafe(
                        240,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.BasalticMineralSand, 1L)),
                    GTUtility.copyAmountUnsafe(
                        160,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.GraniticMineralSand, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.FullersEarth, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Gypsum, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Phosphate, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.dust, Materials.Void, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.dust, Materials.Thaumium, 1L)))),
            new OreGroup(
                3,
                14,
                outputs(
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Barite, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.GarnetRed, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.GarnetYellow, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Amethyst, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.GreenSapphire, 1L)),
                    GTUtility.copyAmountUnsafe(20, WerkstoffLoader.Roquesit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Naquadria, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.MysteriousCrystal, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Oriharukon, 1L)))),
            new OreGroup(
                4,
                13,
                outputs(
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Desh, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.CertusQuartz, 1L)),
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BrownLimonite, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cassiterite, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BandedIron, 1L)),
                    GTUtility.copyAmountUnsafe(30, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Gold, 1L)),
                    GTUtility.copyAmountUnsafe(40, GGMaterial.orundum.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Uranium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Uranium235, 1L)))),
            new OreGroup(
                1,
                12,
                outputs(
                    GTUtility.copyAmountUnsafe(140, MaterialsOres.ZIRCON.getOre(1)),
                    GTUtility
                        .copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.YellowLimonite, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Kyanite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Mica, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Bauxite, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Almandine, 1L)),
                    GTUtility
                        .copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Plutonium241, 1L)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Tiberium.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(40, WerkstoffLoader.Thorianit.get(OrePrefixes.ore, 1)))),
            new OreGroup(
                1,
                11,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Galena, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Silver, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lead, 1L)),
                    GTUtility.copyAmountUnsafe(100, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Molybdenite, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Molybdenum, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Magnesium, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Manganese, 1L)),
                    GTUtility.copyAmountUnsafe(50, WerkstoffLoader.Fluorspar.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Vanadium, 1L)))),
            new OreGroup(
                3,
                10,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lazurite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Sodalite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lapis, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Calcite, 1L)),
                    GTUtility.copyAmountUnsafe(150, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Wulfenite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Quantium, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Europium, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Samarium, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Strontium, 1L)))),
            new OreGroup(
                3,
                9,
                outputs(
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Grossular, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pyrolusite, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tantalite, 1L)),
                    GTUtility.copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Magnetite, 1L)),
                    GTUtility.copyAmountUnsafe(
                        160,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.VanadiumMagnetite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Gold, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Endium, 1L)),
                    GTUtility.copyAmountUnsafe(60, ModsItemlist.HardcoreEnderExpansionEndPowderOre.get(1L)),
                    GTUtility.copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cheese, 1L)))),
            new OreGroup(
                1,
                8,
                outputs(
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Beryllium, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Emerald, 1L)),
                    GTUtility
                        .copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Chalcopyrite, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Iron, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pyrite, 1L)),
                    GTUtility.copyAmountUnsafe(160, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Copper, 1L)),
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Arsenic, 1L)),
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Barium, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lepidolite, 1L)))),
            new OreGroup(
                3,
                7,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Saltpeter, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Diatomite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Electrotine, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Alunite, 1L)),
                    GTUtility.copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Coal, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Rubidium, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ledox, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.CallistoIce, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Borax, 1L)))),
            new OreGroup(
                4,
                6,
                outputs(
                    GTUtility
                        .copyAmountUnsafe(250, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Chalcopyrite, 1L)),
                    GTUtility.copyAmountUnsafe(10, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Zeolite, 1L)),
                    GTUtility.copyAmountUnsafe(10, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cassiterite, 1L)),
                    GTUtility.copyAmountUnsafe(50, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Realgar, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Mytryl, 1L)),
                    GTUtility.copyAmountUnsafe(80, (ItemStack) aeBlocks.skyStone()
                        .maybeStack(1)
                        .orNull()),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Americium, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Dilithium, 1L)),
                    GTUtility
                        .copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.MeteoricIron, 1L)))),
            new OreGroup(
                1,
                5,
                outputs(
                    GTUtility.copyAmountUnsafe(180, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Redstone, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ruby, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Grossular, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Spessartine, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Draconium, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tantalite, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Thulium, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tantalum, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Lutetium, 1L)))),
            new OreGroup(
                1,
                4,
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Soapstone, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Talc, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Glauconite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pentlandite, 1L)),
                    GTUtility.copyAmountUnsafe(30, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Neodymium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Monazite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Adamantium, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Vinteum, 1L)),
                    GTUtility.copyAmountUnsafe(60, MaterialsAlloy.KOBOLDITE.getOre(1)))),
            new OreGroup(
                4,
                3,
                outputs(
                    GTUtility.copyAmountUnsafe(90, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Bastnasite, 1L)),
                    GTUtility.copyAmountUnsafe(30, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Molybdenum, 1L)),
                    GTUtility
                        .copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BrownLimonite, 1L)),
                    GTUtility
                        .copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.YellowLimonite, 1L)),
                    GTUtility.copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BandedIron, 1L)),
                    GTUtility
                        .copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Malachite, 1L)),
                    GTUtility.copyAmountUnsafe(30, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Holmium, 1L)),
                    GTUtility.copyAmountUnsafe(30, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ichorium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.ShadowIron, 1L)))),
            new OreGroup(
                1,
                2,
                outputs(
                    GTUtility.copyAmountUnsafe(180, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Almandine, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Pyrope, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Sapphire, 1L)),
                    GTUtility
                        .copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.GreenSapphire, 1L)),
                    GTUtility.copyAmountUnsafe(70, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Stibnite, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Uraninite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedAir, 1L)),
                    GTUtility
                        .copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedEarth, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedFire, 1L)))),
            new OreGroup(
                1,
                1,
                outputs(
                    GTUtility
                        .copyAmountUnsafe(280, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tetrahedrite, 1L)),
                    GTUtility.copyAmountUnsafe(140, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Copper, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Bentonite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Magnetite, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Olivine, 1L)),
                    GTUtility
                        .copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.GlauconiteSand, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedWater, 1L)),
                    GTUtility
                        .copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedEntropy, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfusedOrder, 1L)))),

            new OreGroup(
                1,
                ItemUtils.getIntegratedCircuitPlus(1),
                outputs(
                    GTUtility.copyAmountUnsafe(280, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tin, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Cerium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Promethium, 1L)),
                    GTUtility
                        .copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Praseodymium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Scandium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Dysprosium, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Jasper, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tanzanite, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Vulcanite, 1L)))),
            new OreGroup(
                1,
                ItemUtils.getIntegratedCircuitPlus(2),
                outputs(
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Jade, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Mithril, 1L)),
                    GTUtility.copyAmountUnsafe(40, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tritanium, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.DarkIron, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Firestone, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Spinel, 1L)),
                    GTUtility.copyAmountUnsafe(100, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Duralumin, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Forcicium, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Forcillium, 1L)))),
            new OreGroup(
                1,
                ItemUtils.getIntegratedCircuitPlus(3),
                outputs(
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Orichalcum, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Olivine, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Vyroxeres, 1L)),
                    GTUtility.copyAmountUnsafe(240, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Perlite, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Chrysotile, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Trona, 1L)),
                    GTUtility.copyAmountUnsafe(120, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Mirabilite, 1L)),
                    GTUtility.copyAmountUnsafe(60, GTOreDictUnificator.get(OrePrefixes.ore, Materials.DeepIron, 1L)),
                    GTUtility.copyAmountUnsafe(80, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Electrum, 1L)))),
            new OreGroup(
                1,
                ItemUtils.getIntegratedCircuitPlus(4),
                outputs(
                    GTUtility.copyAmountUnsafe(60, MaterialsOres.LAUTARITE.getOre(1)),
                    GTUtility.copyAmountUnsafe(60, MaterialsOres.LEPERSONNITE.getOre(1)),
                    GTUtility.copyAmountUnsafe(60, MaterialsOres.GADOLINITE_Y.getOre(1)),
                    GTUtility.copyAmountUnsafe(40, MaterialsOres.ZIRCON.getOre(1)),
                    GTUtility.copyAmountUnsafe(60, MaterialsOres.HONEAITE.getOre(1)),
                    GTUtility.copyAmountUnsafe(40, MaterialsOres.ALBURNITE.getOre(1)),
                    GTUtility.copyAmountUnsafe(50, MaterialMisc.RARE_EARTH_LOW.getOre(1)),
                    GTUtility.copyAmountUnsafe(50, MaterialMisc.RARE_EARTH_MID.getOre(1)),
                    GTUtility.copyAmountUnsafe(50, MaterialMisc.RARE_EARTH_HIGH.getOre(1)))),
            new OreGroup(
                1,
                ItemUtils.getIntegratedCircuitPlus(5),
                outputs(
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Bismutite.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.FluorBuergerit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.DescloiziteCUVO4.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.DescloiziteZNVO4.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Fayalit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Forsterit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.FuchsitCR.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.FuchsitAL.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Djurleit.get(OrePrefixes.ore, 1)))),
            new OreGroup(
                1,
                ItemUtils.getIntegratedCircuitPlus(6),
                outputs(
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Bornite.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Wittichenit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.ChromoAluminoPovondrait.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.VanadioOxyDravit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Olenit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.RedZircon.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Hedenbergit.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(60, WerkstoffLoader.Prasiolite.get(OrePrefixes.ore, 1)),
                    GTUtility.copyAmountUnsafe(40, WerkstoffLoader.BArTiMaEuSNeK.get(OrePrefixes.ore, 1)))),
            new OreGroup(
                4,
                ItemUtils.getIntegratedCircuitPlus(7),
                outputs(
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Tartarite, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Neutronium, 1L)),
                    GTUtility
                        .copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.CosmicNeutronium, 1L)),
                    GTUtility
                        .copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.BlackPlutonium, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Bedrockium, 1L)),
                    GTUtility.copyAmountUnsafe(
                        20,
                        GTOreDictUnificator.get(OrePrefixes.ore, Materials.InfinityCatalyst, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Ichorium, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.Flerovium, 1L)),
                    GTUtility.copyAmountUnsafe(20, GTOreDictUnificator.get(OrePrefixes.ore, Materials.TengamRaw, 1L)))));

        // Registration order follows the list order: group by group, each getting both fuel
        // variants back to back. With 31 groups and 2 fuels this loop makes 62 calls to
        // addSpaceMinerRecipe. An added OreGroup therefore picks up both fuels with no further
        // change here.
        for (OreGroup group : oreGroups) {
            // The inner loop gives each group one recipe per fuel. The outputs, circuit, drone and
            // power are the same in both recipes; only the fluid input and duration change, for
            // example gasoline 100000 with duration 600 against RP1 60000 with duration 400.
            for (FuelVariant fuel : fuels) {
                // Maps the group's tier number to its MinerTier by list position. For example,
                // circuit group 22 has tier 3, so it reads tiers.get(2): the UEV drone, RECIPE_UEV
                // power and MINER_TIER value 3. A group tier outside 1 to 6 would make get throw
                // IndexOutOfBoundsException and stop loadRecipes partway through.
                addSpaceMinerRecipe(group, tiers.get(group.tier() - 1), fuel);
            }
        }
    }
}
