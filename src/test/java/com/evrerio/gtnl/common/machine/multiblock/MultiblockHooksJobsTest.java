package com.evrerio.gtnl.common.machine.multiblock;

import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.energy;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.hatch;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.host;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.place;
import static com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest.server;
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

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.evrerio.gtnl.api.IRecipeProcessingAwareDualHatch;
import com.evrerio.gtnl.common.gui.modularui.multiblock.PurificationUnitGuiHooks;
import com.evrerio.gtnl.common.machine.purification.IPurificationUnitHost;
import com.evrerio.gtnl.common.machine.voidminer.IVoidMinerHost;
import com.evrerio.gtnl.common.machine.voidminer.VoidMinerState;
import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.config.RecipeConfig;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import bwcrossmod.galacticgreg.MTEVoidMinerBase;
import bwcrossmod.galacticgreg.VoidMinerUtility;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTRecipeBuilder;
import gregtech.api.util.GTRecipeConstants;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.misc.WirelessNetworkManager;
import gregtech.common.tileentities.machines.IDualInputHatch;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitBase;

import gtneioreplugin.plugin.item.ItemDimensionDisplay;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

/** GregTech's void miner and purification unit with this mod's mixins, run as the server runs them. */
class MultiblockHooksJobsTest {

    @Test
    void voidMinerMinesTheOverriddenDimensionAndDrawsItsPower() {
        VoidMinerUtility.DropMap overworld = new VoidMinerUtility.DropMap(), nether = new VoidMinerUtility.DropMap();
        overworld.addDrop(new GTUtility.ItemId(Item.func_150898_a(Blocks.field_150354_m), 0), 1F);
        nether.addDrop(new GTUtility.ItemId(Item.func_150898_a(Blocks.field_150343_Z), 0), 1F);
        VoidMinerUtility.dropMapsByDimName.put("Overworld", overworld);
        VoidMinerUtility.dropMapsByDimName.put("Nether", nether);
        host();
        // All on the server thread in one go: the machine's own structure check would clear its hatches.
        server(() -> {
            TestMiner miner = place(TestMiner.prototype(1).getBaseMetaTileEntity().getMetaTileID());
            MTEHatchOutputBus bus = hatch(new MTEHatchOutputBus("test_vm_out", 1, 4, null, null));
            MTEHatchEnergy energy = energy(GTNLItemList.StandardEnergyHatchUHV);
            miner.mOutputBusses.add(bus);
            miner.mEnergyHatches.add(energy);
            VoidMinerState state = ((IVoidMinerHost) miner).gtnl$state();

            // Without a display in slot 1 it mines the world's own dimension.
            assertTrue(miner.checkProcessing().wasSuccessful());
            assertSame(Item.func_150898_a(Blocks.field_150354_m), bus.mInventory[0].func_77973_b());
            assertEquals("Overworld", state.getActiveDropMapDimension());
            // It draws the full input its overclock settled on.
            long stored = energy.getBaseMetaTileEntity().getStoredEU();
            assertTrue(miner.onRunningTick(null));
            assertEquals(miner.getMaxInputEu(), stored - energy.getBaseMetaTileEntity().getStoredEU());

            // A dimension display for the Nether switches the drop map; one without a drop map warns and falls back.
            miner.mInventory[1] = display("Ne");
            assertTrue(miner.checkProcessing().wasSuccessful());
            assertEquals(Item.func_150898_a(Blocks.field_150343_Z), bus.mInventory[1].func_77973_b());
            assertEquals("Nether", state.getActiveDropMapDimension());
            assertEquals(1, state.getDimensionChangeVersion());
            NBTTagCompound copied = miner.getCopiedData(host().player());
            assertEquals("Nether", copied.func_74779_i("dimension"));
            miner.mInventory[1] = display("Moon");
            assertTrue(miner.checkProcessing().wasSuccessful());
            assertEquals("vmtweak.gui.override.failed", state.getWarning());
            assertEquals("Overworld", state.getActiveDropMapDimension());
            // An item that is no display counts as no override.
            miner.mInventory[1] = new ItemStack(Blocks.field_150346_d);
            miner.checkProcessing();
            assertEquals(VoidMinerState.NO_OVERRIDE, state.getLastDimensionOverride());
            assertEquals("", state.getWarning());

            // Settings copied from a miner of another dimension, or of another kind, are refused.
            assertFalse(miner.pasteCopiedData(host().player(), copied));
            NBTTagCompound other = new NBTTagCompound();
            other.func_74778_a("type", "other");
            assertFalse(miner.pasteCopiedData(host().player(), other));
            TestMiner second = place(TestMiner.prototype(1).getBaseMetaTileEntity().getMetaTileID());
            second.blacklist = true;
            assertTrue(miner.pasteCopiedData(host().player(), second.getCopiedData(host().player())));
            assertTrue(miner.blacklist);

            // More than 256 A of energy input is a structure error.
            List<StructureError> errors = new ArrayList<>();
            while (miner.mEnergyHatches.size() * energy.maxWorkingAmperesIn() <= 256) miner.mEnergyHatches.add(energy);
            miner.checkMachine(miner.getBaseMetaTileEntity(), null, errors);
            assertEquals(1, errors.size());
            return null;
        });
    }

    @Test
    void voidMinerTooltipFollowsItsTier() {
        host();
        List<String> tier2 = Arrays.asList(TestMiner.prototype(2).getSecondaryDescription());
        assertTrue(tier2.stream().anyMatch(l -> l.contains("gtnl.machine.void_miner.tier.2.casing.4")), tier2.toString());
        assertTrue(tier2.get(0).contains("13"), tier2.get(0));
        List<String> tier1 = Arrays.asList(TestMiner.prototype(1).getSecondaryDescription());
        assertTrue(tier1.stream().noneMatch(l -> l.contains("casing.4") && l.contains("tier")), tier1.toString());
    }

    @Test
    void purificationUnitGoesWirelessAndTakesALongParallel() {
        TestUnit unit = server(() -> place(TestUnit.prototype().getBaseMetaTileEntity().getMetaTileID()));
        EntityPlayerMP player = host().player();
        UUID owner = UUID.randomUUID();
        ((BaseMetaTileEntity) unit.getBaseMetaTileEntity()).setOwnerUuid(owner);
        IPurificationUnitHost host = (IPurificationUnitHost) unit;

        // Without the buff (the default) there is no button and the screwdriver switches nothing.
        assertEquals(1, buildUI(unit, new PanelSyncManager(false, player)).getChildren().size());
        unit.onScrewdriverRightClick(ForgeDirection.UP, player, 0, 0, 0, null);
        assertFalse(host.isGtnl$wirelessMode());

        MachineConfig.enablePurificationPlantBuff = true;
        try {
            unit.onScrewdriverRightClick(ForgeDirection.UP, player, 0, 0, 0, null);
            assertTrue(host.isGtnl$wirelessMode());
            PanelSyncManager sync = new PanelSyncManager(false, player);
            assertEquals(2, buildUI(unit, sync).getChildren().size());
            sync.findSyncHandler(PurificationUnitGuiHooks.LONG_PARALLEL_SYNC_KEY, LongSyncValue.class)
                .setLongValue(1L << 40);
            assertEquals(1L << 40, host.gtnl$state().limitParallel(Long.MAX_VALUE));

            // The unit's EU now comes from its owner's network, and is counted.
            WirelessNetworkManager.addEUToGlobalEnergyMap(owner, 150);
            unit.lEUt = -100;
            unit.mEfficiency = 10000;
            assertTrue(server(() -> unit.onRunningTick(null)));
            assertEquals(BigInteger.valueOf(50), WirelessNetworkManager.getUserEU(owner));
            assertEquals(BigInteger.valueOf(100), host.gtnl$state().getCostingEU());
            assertFalse(server(() -> unit.onRunningTick(null)));

            NBTTagCompound saved = new NBTTagCompound();
            unit.saveNBTData(saved);
            TestUnit copy = (TestUnit) unit.newMetaEntity(null);
            copy.loadNBTData(saved);
            assertTrue(((IPurificationUnitHost) copy).isGtnl$wirelessMode());
            assertEquals(1L << 40, ((IPurificationUnitHost) copy).gtnl$state().getMaxParallel());
        } finally {
            MachineConfig.enablePurificationPlantBuff = false;
        }
    }

    @Test
    void recipeAwareDualHatchIsStartedAndEndedWithItsMachine() {
        host();
        server(() -> {
            TestMiner machine = place(TestMiner.prototype(1).getBaseMetaTileEntity().getMetaTileID());
            AwareHatch hatch = hatch(new AwareHatch());
            machine.mDualInputHatches.add(hatch);
            // What the machine's recipe check does around checkProcessing.
            machine.startRecipeProcessing();
            machine.endRecipeProcessing();
            assertEquals(1, hatch.started);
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
            assertEquals(600, assemblyLineDuration());
        } finally {
            RecipeConfig.enableAssemblingLineRecipesTimeChange = false;
        }
    }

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

    private static ModularPanel buildUI(TestUnit unit, PanelSyncManager sync) {
        BaseMetaTileEntity base = (BaseMetaTileEntity) unit.getBaseMetaTileEntity();
        return server(() -> unit.buildUI(new PosGuiData(host().player(), base.getXCoord(), base.getYCoord(),
            base.getZCoord()), sync, new UISettings()));
    }

    private static ItemStack display(String dimension) {
        ItemStack stack = new ItemStack(new ItemDimensionDisplay());
        stack.field_77990_d = new NBTTagCompound();
        stack.field_77990_d.func_74778_a("dimension", dimension);
        return stack;
    }

    /** A void miner of one tier, as BartWorks registers them. */
    static class TestMiner extends MTEVoidMinerBase<TestMiner> {

        private static final TestMiner[] prototypes = new TestMiner[4];

        static synchronized TestMiner prototype(int tier) {
            if (prototypes[tier] == null) {
                prototypes[tier] = new TestMiner(31980 + tier, "test_void_miner" + tier, "Void Miner", tier);
            }
            return prototypes[tier];
        }

        TestMiner(int id, String name, String regionalName, int tier) {
            super(id, name, regionalName, tier);
        }

        TestMiner(String name, int tier) {
            super(name, tier);
        }

        @Override
        public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
            return new TestMiner(mName, TIER_MULTIPLIER);
        }

        @Override
        public IStructureDefinition<TestMiner> getStructureDefinition() {
            return null;
        }

        @Override
        public void construct(ItemStack stackSize, boolean hintsOnly) {}
    }

    /** A purification unit, as GregTech registers them. */
    static class TestUnit extends MTEPurificationUnitBase<TestUnit> {

        private static TestUnit prototype;

        static synchronized TestUnit prototype() {
            if (prototype == null) prototype = new TestUnit(31985, "test_purification_unit", "Unit");
            return prototype;
        }

        TestUnit(int id, String name, String regionalName) {
            super(id, name, regionalName);
        }

        TestUnit(String name) {
            super(name);
        }

        @Override
        public IMetaTileEntity newMetaEntity(IGregTechTileEntity tile) {
            return new TestUnit(mName);
        }

        @Override
        public IStructureDefinition<TestUnit> getStructureDefinition() {
            return null;
        }

        @Override
        public void construct(ItemStack stackSize, boolean hintsOnly) {}

        @Override
        public void checkMachine(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {}

        @Override
        protected MultiblockTooltipBuilder createTooltip() {
            return new MultiblockTooltipBuilder();
        }
    }
}
