/*
 * Boots the host with `Main.boot()` and then reads the state its start left in global registries.
 * It checks machine slots in `GregTechAPI.METATILEENTITIES`, maps in `RecipeMap.ALL_RECIPE_MAPS`,
 * the assembly-line recipe list and `GTNLItemList` entries. Machine lookups go through `machine`,
 * and stack checks go through `real`. Only the final test, on NEI slot layouts, runs without
 * booting.
 */
package com.evrerio.gtnl.recipes;

import static org.junit.jupiter.api.Assertions.*;

import com.evrerio.gtnl.common.gui.recipe.GTNLRecipeFrontend;
import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.common.material.GTNLRecipeMaps;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.GTNLMachineID;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTECable;
import gregtech.api.metatileentity.implementations.MTEFluid;
import gregtech.api.metatileentity.implementations.MTEItem;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Machines, wires, pipes, recipe maps and recipes as the host's start leaves them. */
class RecipeJobsTest {

    /**
     * Boots the host first so the registry array has been filled, then reads the slot at the
     * family's base `ID` plus `offset`. A null result marks a slot past the end of a family, and
     * the tests use that to show where each family stops.
     */
    private static IMetaTileEntity machine(GTNLMachineID id, int offset) {
        Main.boot();
        return GregTechAPI.METATILEENTITIES[id.ID + offset];
    }

    @Test
    void wiresAndPipesAreRegisteredAtStart() {
        MTECable wire = (MTECable) machine(GTNLMachineID.STAR_GATE_WIRE, 0);
        assertEquals(Integer.MAX_VALUE, wire.mVoltage);
        assertEquals(0, wire.mCableLossPerMeter);
        // Offset 5 is the last of the six wires; `16L` makes the product a long, so `16 *
        // Integer.MAX_VALUE` does not overflow int.
        assertEquals(16L * Integer.MAX_VALUE, ((MTECable) machine(GTNLMachineID.STAR_GATE_WIRE, 5)).mAmperage);
        // Stargate wire is not insulated, so no cable follows the six wires.
        assertNull(machine(GTNLMachineID.STAR_GATE_WIRE, 6));

        MTEItem pipe = (MTEItem) machine(GTNLMachineID.BLUE_ALLOY_PIPE, 0);
        // Wrapping the three values in one list compares inventory size 8, step size 2048 and tick
        // time 20 in a single assert.
        assertEquals(List.of(8, 2048, 20), List.of(pipe.mInventory.length, pipe.mStepSize, pipe.mTickTime));
        // The pipe at offset 2 holds 32 slots, four times the 8 of offset 0.
        assertEquals(32, ((MTEItem) machine(GTNLMachineID.BLUE_ALLOY_PIPE, 2)).mInventory.length);
        // Not restrictive: nothing after the huge pipe.
        assertNull(machine(GTNLMachineID.BLUE_ALLOY_PIPE, 3));

        MTEFluid steam = (MTEFluid) machine(GTNLMachineID.COMPRESSED_STEAM_PIPE, 2);
        assertEquals(250_000, steam.mCapacity);
        assertTrue(steam.mGasProof);
        // Integer division: offset 0 of the steam family is expected to hold 250000 / 6 = 41666.
        assertEquals(250_000 / 6, ((MTEFluid) machine(GTNLMachineID.COMPRESSED_STEAM_PIPE, 0)).mCapacity);
        // Offset 4 of the stronze family holds 60,000.
        assertEquals(60_000, ((MTEFluid) machine(GTNLMachineID.STRONZE_PIPE, 4)).mCapacity);
        // The Breel pipes (a bartworks material) go through its GregTech bridge material.
        assertEquals("Breel", ((MTEFluid) machine(GTNLMachineID.BREEL_PIPE, 2)).mMaterial.mName);
    }

    @Test
    void basicMachinesAreRegisteredAtStart() {
        Main.boot();
        // `hasBeenSet` confirms that the start filled these item-list entries.
        assertTrue(GTNLItemList.SteamTurbineLV.hasBeenSet());
        assertTrue(GTNLItemList.GasCollectorUXV.hasBeenSet());
        assertNotNull(machine(GTNLMachineID.MANA_TANK, 0));
        // Enhanced Loot Bags counts as loaded: the redemption machine is there.
        assertTrue(GTNLItemList.LootBagRedemption.hasBeenSet());
        assertNotNull(machine(GTNLMachineID.LOOT_BAG_REDEMPTION, 0));
    }

    @Test
    void recipeMapsAndRecipesAreLoadedAtStart() {
        Main.boot();
        // `assertSame` requires the map stored under the string key to be the very object in the
        // static field.
        assertSame(GTNLRecipeMaps.SpaceMinerRecipes, RecipeMap.ALL_RECIPE_MAPS.get("gtnl.recipe.SpaceMinerRecipes"));
        assertSame(GTNLRecipeMaps.GasCollectorRecipes,
            RecipeMap.ALL_RECIPE_MAPS.get("gtnl.recipe.GasCollectorRecipes"));
        // Every checked mod counts as loaded: the recipes are made of the things their mods registered.
        Collection<GTRecipe> miner = GTNLRecipeMaps.SpaceMinerRecipes.getAllRecipes();
        assertEquals(62, miner.size());
        for (GTRecipe recipe : miner) {
            assertEquals(2, recipe.mInputs.length);
            assertEquals(9, recipe.mOutputs.length);
            // `Stream.of` on two arrays yields a stream of two arrays, and `flatMap(Stream::of)`
            // flattens it so every input and output stack goes through `real`.
            assertTrue(Stream.of(recipe.mInputs, recipe.mOutputs).flatMap(Stream::of).allMatch(RecipeJobsTest::real));
            assertNotNull(recipe.mFluidInputs[0]);
        }
        // The drawer controller's two Breel gears are the gear GregTech made for the mod's material.
        for (GTRecipe recipe : GTNLRecipeMaps.SteamManufacturerRecipes.getAllRecipes()) {
            // Only output slot 0 is checked, along with every input.
            assertTrue(real(recipe.mOutputs[0]) && Stream.of(recipe.mInputs).allMatch(RecipeJobsTest::real));
        }
        assertEquals(2, GTNLRecipeMaps.SteamManufacturerRecipes.getAllRecipes().size());
        // Picks the first assembly-line recipe whose output matches `HighwayToHell`; `orElseThrow`
        // fails the test if none exists.
        GTRecipe.RecipeAssemblyLine highway = GTRecipe.RecipeAssemblyLine.sAssemblylineRecipes.stream()
            .filter(r -> GTNLItemList.HighwayToHell.isStackEqual(r.mOutput, false, true)).findFirst().orElseThrow();
        assertEquals(15, highway.mInputs.length);
        assertTrue(Stream.of(highway.mInputs).allMatch(RecipeJobsTest::real));
        // Its molten PEEK is the fluid GregTech made for the mod's material.
        assertEquals(4, highway.mFluidInputs.length);
        // Fluid input index 2 must be this fluid in an amount of 36864.
        assertEquals("molten.polyetheretherketone", highway.mFluidInputs[2].getFluid().getName());
        assertEquals(36864, highway.mFluidInputs[2].amount);
        assertTrue(Stream.of(highway.mFluidInputs).allMatch(fluid -> fluid != null && fluid.getFluid() != null));
        // Input index 12 of the 15 must match the enhancement core.
        assertTrue(GTNLItemList.EnhancementCore.isStackEqual(highway.mInputs[12], false, true));
    }

    @Test
    void theMetaItemListsItsVariants() {
        Main.boot();
        List<ItemStack> variants = new ArrayList<>();
        // Fills `variants` for the meta item under its creative tab; exactly one variant is
        // expected.
        ItemLoader.metaItem.func_150895_a(ItemLoader.metaItem, GTNLCreativeTabs.GTNotLeisureItem, variants);
        assertEquals(1, variants.size());
        assertTrue(GTNLItemList.EnhancementCore.isStackEqual(variants.get(0), false, true));
        // The name key of the single variant ends in its number, 0.
        assertEquals("gtnl.item.meta_item.0", ItemLoader.metaItem.func_77667_c(variants.get(0)));
        assertEquals("Enhancement Core", variants.get(0).func_82833_r());
        // The enhancement core has no tooltip lines.
        List<String> tooltip = new ArrayList<>();
        // The player comes from the booted host; an empty list after the call means nothing was
        // added.
        ItemLoader.metaItem.func_77624_a(variants.get(0), Main.boot().player(), tooltip, false);
        assertEquals(List.of(), tooltip);
    }

    /** A stack of an item that the host's item registry holds. */
    private static boolean real(ItemStack stack) {
        // A null stack counts as not real; otherwise the stack's item must resolve to a non-null
        // entry in the registry.
        return stack != null && Item.field_150901_e.func_148750_c(stack.func_77973_b()) != null;
    }

    @Test
    void neiSlotLayoutsReadCoordinatePairs() {
        // `slots` reads its arguments as x, y pairs, so four values give two slots.
        assertEquals(List.of(new GTNLRecipeFrontend.Slot(6, 8), new GTNLRecipeFrontend.Slot(24, 8)),
            GTNLRecipeFrontend.slots(6, 8, 24, 8));
        // With an odd count the trailing 24 has no partner and is dropped, leaving one slot.
        assertEquals(List.of(new GTNLRecipeFrontend.Slot(6, 8)), GTNLRecipeFrontend.slots(6, 8, 24));
    }
}
