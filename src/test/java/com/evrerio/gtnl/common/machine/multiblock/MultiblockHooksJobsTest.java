/*
 * Runs GregTech's void miner, purification clarifier and assembly-line recipe builder inside a
 * live game host and checks the behaviour this mod's mixins add. Machine work runs on the server
 * thread and player actions go through simulated input. The static helpers from MultiblockJobsTest
 * and BasicMachineJobsTest place machines and hatches, click screens and wait for ticks. The
 * private helpers here repeat one recipe check with fixed inputs, so each assertion compares like
 * with like. Config flags are static and shared between tests, so every test that turns one on
 * switches it off again in a finally block.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.buttons;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.click;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.clickOnClient;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.energy;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.hatch;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.host;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.place;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.server;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.tool;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.typeInto;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.wrenchClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.api.IRecipeProcessingAwareDualHatch;
import com.evrerio.gtnl.common.machine.BasicMachineJobsTest;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.machine.purification.IPurificationUnitHost;
import com.evrerio.gtnl.common.machine.voidminer.IVoidMinerHost;
import com.evrerio.gtnl.common.machine.voidminer.VoidMinerState;
import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.config.RecipeConfig;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import bartworks.MainMod;

import bwcrossmod.galacticgreg.MTEVoidMinerI;
import bwcrossmod.galacticgreg.MTEVoidMinerII;
import bwcrossmod.galacticgreg.VoidMinerUtility;

import gregtech.GTMod;
import gregtech.api.GregTechAPI;
import gregtech.api.enums.ItemList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTRecipeBuilder;
import gregtech.api.util.GTRecipeConstants;
import gregtech.api.util.GTUtility;
import gregtech.common.items.MetaGeneratedTool01;
import gregtech.common.misc.WirelessNetworkManager;
import gregtech.common.tileentities.machines.IDualInputHatch;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitClarifier;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** GregTech's void miner and purification unit with this mod's mixins, run as the server runs them. */
class MultiblockHooksJobsTest {

    @Test
    void voidMinerMinesTheDimensionOfTheDisplayInItsControllerSlotAndDrawsItsPower() {
        host();
        MTEVoidMinerI miner = server(() -> place(MainMod.VOID_MINER_I));
        BaseMetaTileEntity base = (BaseMetaTileEntity) miner.getBaseMetaTileEntity();
        MTEHatchOutputBus bus = server(() -> hatch(new MTEHatchOutputBus("test_vm_out", 1, 4, null, null)));
        // Its energy hatch, charged by a diesel generator facing it.
        MTEHatchEnergy energy = server(() -> energy(GTNLItemList.StandardEnergyHatchHV));
        // The twenty ticks of waiting let the hatch fill with EU before the first recipe check,
        // which needs power to succeed.
        MultiblockJobsTest.power(energy);
        host().awaitServerTicks(20);
        // The state object is taken once and read later off the server thread, so it must be the
        // same instance the miner keeps updating.
        VoidMinerState state = ((IVoidMinerHost) miner).gtnl$state();

        // Without a display in slot 1 it mines the world's own dimension, drawing the full input its overclock settled on.
        server(() -> {
            ItemStack ore = mine(miner, bus, energy);
            assertOreOf("Overworld", ore);
            // It reads its material's name.
            assertTrue(ore.func_82833_r().matches("[A-Z][A-Za-z0-9 ]* Ore"), ore.func_82833_r());
            // The stored EU is read right before one running tick, so the difference is exactly
            // that tick's draw.
            long stored = energy.getBaseMetaTileEntity().getStoredEU();
            assertTrue(miner.onRunningTick(null));
            // The draw must equal the full maximum input EU, not some smaller amount.
            assertEquals(miner.getMaxInputEu(), stored - energy.getBaseMetaTileEntity().getStoredEU());
            return null;
        });
        assertEquals("Overworld", state.getActiveDropMapDimension());

        // The ore plugin's dimension display for the Nether, clicked into the screen's controller slot, switches the
        // drop map; one without a drop map warns and falls back.
        BasicMachineJobsTest.putIn(base, 0, display("Nether"));
        assertOreOf("Nether", server(() -> mine(miner, bus, energy)));
        assertEquals("Nether", state.getActiveDropMapDimension());
        // The version counts dimension switches; the move from Overworld to Nether is the first.
        assertEquals(1, state.getDimensionChangeVersion());
        // A second Nether display whose tag is rewritten to Moon gives a display whose dimension
        // the test expects to have no drop map.
        ItemStack moon = display("Nether");
        moon.field_77990_d.func_74778_a("dimension", "Moon");
        BasicMachineJobsTest.putIn(base, 0, moon);
        server(() -> mine(miner, bus, energy));
        assertEquals("vmtweak.gui.override.failed", state.getWarning());
        // After the warning the miner mines Overworld ores again instead of keeping the Nether.
        assertEquals("Overworld", state.getActiveDropMapDimension());
        // An item that is no display counts as no override.
        BasicMachineJobsTest.putIn(base, 0, new ItemStack(Blocks.field_150346_d));
        server(() -> mine(miner, bus, energy));
        // Any item that is not a display clears the override and the warning together.
        assertEquals(VoidMinerState.NO_OVERRIDE, state.getLastDimensionOverride());
        assertEquals("", state.getWarning());

        // More than 256 A of energy input is a structure error.
        server(() -> {
            List<StructureError> errors = new ArrayList<>();
            while (miner.mEnergyHatches.size() * energy.maxWorkingAmperesIn() <= 256) miner.mEnergyHatches.add(energy);
            miner.checkMachine(miner.getBaseMetaTileEntity(), null, errors);
            // Exactly one error is expected: the amperage is the only thing wrong with this miner.
            assertEquals(1, errors.size());
            return null;
        });
    }

    @Test
    void dataStickCopiesAVoidMinersSettingsAndPastesThemOnOneOfTheSameDimension() {
        host();
        MTEVoidMinerI nether = server(() -> place(MainMod.VOID_MINER_I));
        MTEVoidMinerI source = server(() -> place(MainMod.VOID_MINER_I));
        MTEVoidMinerI target = server(() -> place(MainMod.VOID_MINER_I));
        // Only the first miner gets a display, so it mines the Nether while the other two mine the
        // world's own dimension.
        BasicMachineJobsTest.putIn((BaseMetaTileEntity) nether.getBaseMetaTileEntity(), 0, display("Nether"));
        // The source miner's blacklist flag is the setting whose copy the test follows.
        source.blacklist = true;
        EntityPlayerMP player = host().player();
        // The data stick goes into the player's selected hotbar slot, so it is the held item for
        // every click below.
        host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c,
            ItemList.Tool_DataStick.get(1)));
        try {
            // Two server ticks and a client tick let the client see the stick before the test
            // checks its name.
            host().awaitServerTicks(2);
            host().clientTick();
            assertEquals("Data Stick", host().clientPlayer().field_71071_by.func_70448_g().func_82833_r());
            // A sneaking right-click copies the miner's settings into the stick; a plain one pastes them.
            PlayerInput.sneak(host(), true);
            rightClick(source);
            PlayerInput.sneak(host(), false);
            // The plain click on a miner of the same dimension carries the blacklist flag across.
            rightClick(target);
            assertTrue(target.blacklist);
            // A miner of another dimension refuses them (the click opens its screen instead).
            rightClick(nether);
            assertFalse(nether.blacklist);
            // The refused paste opened the Nether miner's screen, and it must be closed before the
            // next click reaches the world.
            PlayerInput.closeScreen(host());
            // The copy names the dimension the miner's display selects.
            PlayerInput.sneak(host(), true);
            rightClick(nether);
            // The stick's tag is read on the server, where the copy was written.
            assertEquals("Nether", server(() -> player.field_71071_by.func_70448_g().func_77978_p().func_74779_i("dimension")));
        } finally {
            PlayerInput.sneak(host(), false);
            // The sneak state and the stick are cleared even on failure, so later tests start with
            // an empty hand.
            host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null));
        }
    }

    @Test
    void voidMinerTooltipFollowsItsTier() {
        host();
        List<String> tier2 = Arrays.asList(
            ((MTEVoidMinerII) GregTechAPI.METATILEENTITIES[MainMod.VOID_MINER_II]).getSecondaryDescription());
        // The tier 2 tooltip carries a fifth structure part.
        assertTrue(tier2.stream().anyMatch(l -> l.contains("Tier 2 structure, part 5")), tier2.toString());
        assertTrue(tier2.get(0).contains("13"), tier2.get(0));
        List<String> tier1 = Arrays.asList(
            ((MTEVoidMinerI) GregTechAPI.METATILEENTITIES[MainMod.VOID_MINER_I]).getSecondaryDescription());
        // The tier 1 tooltip has no fifth part at all.
        assertTrue(tier1.stream().noneMatch(l -> l.contains("part 5")), tier1.toString());
    }

    @Test
    void purificationUnitGoesWirelessAndTakesALongParallel() {
        MTEPurificationUnitClarifier unit = server(() -> place(GTMod.PURIFICATION_UNIT_CLARIFIER));
        // A fresh random owner gives a network account that starts empty, so later balances can be
        // checked as exact numbers.
        UUID owner = UUID.randomUUID();
        ((BaseMetaTileEntity) unit.getBaseMetaTileEntity()).setOwnerUuid(owner);
        IPurificationUnitHost host = (IPurificationUnitHost) unit;

        ItemStack screwdriver = tool(MetaGeneratedTool01.SCREWDRIVER);
        MTEHatchInput water = server(() -> hatch(new MTEHatchInput("test_pu_water", 1, null, null)));

        // Without the buff (the default) its screen has no parallel button, the screwdriver switches nothing, and a
        // run takes the unit's own parallel.
        clickOnClient(unit);
        // With the buff off, the screen has no batch-mode button.
        assertTrue(buttons(ModularScreen.getCurrent().getMainPanel(), GTGuiTextures.OVERLAY_BUTTON_BATCH_MODE_ON).isEmpty());
        PlayerInput.closeScreen(host());
        // The screwdriver click is still handled and returns true, yet wireless mode stays off.
        assertTrue(click(unit, ForgeDirection.UP, screwdriver));
        assertFalse(host.isGtnl$wirelessMode());
        // 3500 L in, 2500 L left: one parallel takes 1000 L.
        assertEquals(2500, run(unit, water));
        assertEquals(1, host.gtnl$state().getEffectiveParallel());

        // This static flag is shared by every test, hence the reset in finally.
        MachineConfig.enablePurificationPlantBuff = true;
        try {
            assertTrue(click(unit, ForgeDirection.UP, screwdriver));
            assertTrue(host.isGtnl$wirelessMode());
            // In wireless mode the parallel button's panel takes a long: the typed value is the server's setting.
            clickOnClient(unit);
            PlayerInput.click(host(),
                buttons(ModularScreen.getCurrent().getMainPanel(), GTGuiTextures.OVERLAY_BUTTON_BATCH_MODE_ON).get(0), 0);
            // The typed value is larger than any int, so only a long setting can hold it.
            typeInto(G3Host.shown(ModularScreen.getCurrent().getPanelManager().getTopMostPanel(), TextFieldWidget.class)
                .get(0), "5000000000");
            // Two server ticks carry the typed value to the server before its setting is read.
            host().awaitServerTicks(2);
            assertEquals(5_000_000_000L, host.gtnl$state().getMaxParallel());
            PlayerInput.closeScreen(host());
            // A run now takes as many parallels as the water allows, up to the long setting, until it ends.
            assertEquals(500, run(unit, water));
            assertEquals(3, host.gtnl$state().getEffectiveParallel());
            server(() -> {
                // Ending the cycle sets the effective parallel back to 1.
                unit.endCycle();
                return null;
            });
            assertEquals(1, host.gtnl$state().getEffectiveParallel());

            // The unit's EU now comes from its owner's network, and is counted (on the server thread, whose own
            // ticks run the formed unit too).
            assertTrue(server(() -> {
                WirelessNetworkManager.addEUToGlobalEnergyMap(owner, 150);
                // A draw of 100 EU per tick at efficiency 10000 is the unit's full cost.
                unit.lEUt = -100;
                unit.mEfficiency = 10000;
                return unit.onRunningTick(null);
            }));
            // 150 added minus the 100 drained leaves 50 on the network.
            assertEquals(BigInteger.valueOf(50), WirelessNetworkManager.getUserEU(owner));
            assertEquals(BigInteger.valueOf(100), host.gtnl$state().getCostingEU());
            // A second tick fails because the 50 left is less than the 100 the tick needs.
            assertFalse(server(() -> unit.onRunningTick(null)));

            NBTTagCompound saved = new NBTTagCompound();
            unit.saveNBTData(saved);
            // A fresh instance proves the NBT holds both the wireless flag and the long parallel
            // setting.
            MTEPurificationUnitClarifier copy = (MTEPurificationUnitClarifier) unit.newMetaEntity(null);
            copy.loadNBTData(saved);
            assertTrue(((IPurificationUnitHost) copy).isGtnl$wirelessMode());
            assertEquals(5_000_000_000L, ((IPurificationUnitHost) copy).gtnl$state().getMaxParallel());
        } finally {
            MachineConfig.enablePurificationPlantBuff = false;
        }
    }

    @Test
    void recipeAwareDualHatchIsStartedAndEndedWithItsMachine() {
        host();
        server(() -> {
            MTEVoidMinerI machine = place(MainMod.VOID_MINER_I);
            AwareHatch hatch = hatch(new AwareHatch());
            // Putting the hatch in the dual-input list makes the machine's start and end calls
            // reach it.
            machine.mDualInputHatches.add(hatch);
            // What the machine's recipe check does around checkProcessing.
            machine.startRecipeProcessing();
            machine.endRecipeProcessing();
            // The start call reaches the hatch exactly once.
            assertEquals(1, hatch.started);
            // The result the hatch returns from its end call becomes the machine's own check
            // result, as the same object.
            assertSame(AwareHatch.FAILED, machine.checkRecipeResult);
            return null;
        });
    }

    @Test
    void assemblyLineRecipesAreShortenedOnlyWhenConfigured() {
        host();
        assertEquals(6000, assemblyLineDuration());
        RecipeConfig.enableAssemblingLineRecipesTimeChange = true;
        try {
            // With the config on, a recipe built at 6000 ticks is stored at 600, one tenth of its
            // length.
            assertEquals(600, assemblyLineDuration());
        } finally {
            RecipeConfig.enableAssemblingLineRecipesTimeChange = false;
        }
    }

    /**
     * Builds an assembly-line recipe from plain blocks, with a research item in its metadata, and
     * returns the duration of the first recipe the builder produced, after any duration change the
     * config applies.
     */
    private static int assemblyLineDuration() {
        return GTRecipeBuilder.builder()
            .metadata(GTRecipeConstants.RESEARCH_ITEM, new ItemStack(Blocks.field_150354_m))
            .itemInputs(new ItemStack(Blocks.field_150346_d))
            .itemOutputs(new ItemStack(Blocks.field_150343_Z))
            .duration(6000)
            .eut(30)
            .addTo(GTRecipeConstants.AssemblyLine)
            .iterator()
            .next().mDuration;
    }

    /**
     * A hatch that counts its start calls, always ends with the FAILED result, and holds no items
     * or fluids.
     */
    static class AwareHatch extends MTEHatchInputBus implements IDualInputHatch, IRecipeProcessingAwareDualHatch {

        static final CheckRecipeResult FAILED = SimpleCheckRecipeResult.ofFailure("test_hatch_failed");
        int started;

        AwareHatch() {
            super("test_aware_hatch", 1, 1, null, null);
        }

        @Override
        public void startRecipeProcessing() {
            started++;
        }

        @Override
        public CheckRecipeResult endRecipeProcessing(MTEMultiBlockBase machine) {
            return FAILED;
        }

        @Override
        public ItemStack[] getAllItems() {
            return new ItemStack[0];
        }

        @Override
        public FluidStack[] getAllFluids() {
            return new FluidStack[0];
        }
    }

    /** One cycle's recipe check of the unit with 3500 L of water in its hatch; what water is left. */
    private static int run(MTEPurificationUnitClarifier unit, MTEHatchInput water) {
        return server(() -> {
            // The water is refilled to 3500 L on every call, so the remaining amount always shows
            // what one check consumed.
            water.mFluid = new FluidStack(FluidRegistry.getFluid("water"), 3500);
            // The hatch is added only once, so repeated runs do not list it twice.
            if (!unit.mInputHatches.contains(water)) unit.mInputHatches.add(water);
            assertTrue(unit.checkProcessing().wasSuccessful());
            return water.mFluid.amount;
        });
    }

    /**
     * On the server thread: the miner's recipe check with its hatches (a structure check of its own may have cleared
     * them); what it mined.
     */
    private static ItemStack mine(MTEVoidMinerI miner, MTEHatchOutputBus bus, MTEHatchEnergy energy) {
        // Hatches are re-added only when absent, so repeated calls never list one twice.
        if (!miner.mOutputBusses.contains(bus)) miner.mOutputBusses.add(bus);
        if (!miner.mEnergyHatches.contains(energy)) miner.mEnergyHatches.add(energy);
        // Emptying the bus first means slot 0 holds only this check's output.
        Arrays.fill(bus.mInventory, null);
        assertTrue(miner.checkProcessing().wasSuccessful());
        return bus.mInventory[0];
    }

    /** The player looks down at the machine's top and right-clicks it with the mouse. */
    private static void rightClick(IMetaTileEntity machine) {
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        // The player aims at the top face of the machine's block before the click.
        PlayerInput.aimAt(host(), base.getXCoord(), base.getYCoord(), base.getZCoord(), ForgeDirection.UP);
        wrenchClick();
    }

    /** The ore plugin's registered dimension display of that name, as the creative inventory lists them. */
    private static ItemStack display(String name) {
        // The display item is looked up by its registry name.
        Item item = (Item) Item.field_150901_e.func_82594_a("gtneioreplugin:dimensionDisplay");
        List<ItemStack> displays = new ArrayList<>();
        // Its sub-items are the displays; the one asked for is chosen by display name, and the
        // test fails if no display has that name.
        item.func_150895_a(item, null, displays);
        return displays.stream().filter(s -> s.func_82833_r().equals(name)).findFirst().orElseThrow();
    }

    private static void assertOreOf(String dimension, ItemStack mined) {
        List<GTUtility.ItemId> ores = Arrays.asList(VoidMinerUtility.dropMapsByDimName.get(dimension).getOres());
        // The mined stack must match one of the dimension's drop-map ores by both item and damage
        // value.
        assertTrue(ores.contains(new GTUtility.ItemId(mined.func_77973_b(), mined.func_77960_j())), mined.toString());
    }

    // With the buff on, a unit not in wireless mode shows the int parallel panel, and the value typed there limits its run.
    @Test
    void purificationUnitOutOfWirelessModeTakesItsIntParallel() {
        MTEPurificationUnitClarifier unit = server(() -> place(GTMod.PURIFICATION_UNIT_CLARIFIER));
        MTEHatchInput water = server(() -> hatch(new MTEHatchInput("test_pu_int_water", 1, null, null)));
        // The buff is turned on after placing, so the unit itself is placed with the flag off.
        MachineConfig.enablePurificationPlantBuff = true;
        try {
            clickOnClient(unit);
            PlayerInput.click(host(),
                buttons(ModularScreen.getCurrent().getMainPanel(), GTGuiTextures.OVERLAY_BUTTON_BATCH_MODE_ON).get(0), 0);
            // Its window's title reads in English.
            assertTrue(PlayerInput.frame(host(), 0, 0).text().contains("Parallel"));
            typeInto(G3Host.shown(ModularScreen.getCurrent().getPanelManager().getTopMostPanel(), TextFieldWidget.class)
                .get(0), "2");
            host().awaitServerTicks(2);
            PlayerInput.closeScreen(host());
            // Wireless mode stays off because this test never uses the screwdriver.
            assertFalse(((IPurificationUnitHost) unit).isGtnl$wirelessMode());
            // 3500 L would give 3 parallels; the int setting gives 2.
            assertEquals(1500, run(unit, water));
        } finally {
            MachineConfig.enablePurificationPlantBuff = false;
        }
    }
}
