/*
 * Runs one of two phases of a restart test, each phase in its own JVM against the same run
 * directory, and selects the phase from the RESTART_PHASE environment variable. The "stop" phase
 * drives the host through the player's mouse and key input, asserts on the results, and returns a
 * compound of values that only that phase knows. run writes that compound compressed to
 * phase-stop.dat; the "start" phase reads it back and compares it with the reloaded world, the
 * player and the client world. Both phases end by stopping the host and printing the line the
 * launching test looks for.
 */
package com.evrerio.gtnl;

import static com.cyberel.common.BlockLoader.DenseNeutronCollector;
import static com.cyberel.common.BlockLoader.DenserNeutronCollector;
import static com.cyberel.common.BlockLoader.DensestNeutronCollector;
import static com.cyberel.common.BlockLoader.NeutronCollector;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.host.HostLaunch;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidHandler;

import com.cyberel.common.blocks.tile.TileEntityNeutronCollector;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.client.gui.GuiSuperInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.machine.basicMachine.StructureCompiler;
import com.evrerio.gtnl.common.machine.multiblock.LargeCropBreeder;
import com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest;
import com.evrerio.gtnl.common.part.UniversalBusJobsTest;
import com.evrerio.gtnl.common.railgun.RailgunFireService;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.core.CoreHost;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.loader.RailgunLoader;
import com.evrerio.gtnl.utils.enums.GTNLMachineID;
import com.evrerio.gtnl.wireless.WirelessCardJobsTest;
import com.gtnewhorizon.cropsnh.init.CropsNHFluids;

import appeng.tile.networking.TileCableBus;
import appeng.tile.storage.TileDrive;
import bartworks.common.loaders.ItemRegistry;
import cpw.mods.fml.common.host.Host;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.common.items.MetaGeneratedTool01;

/**
 * The restart test's two starts, each in a JVM of its own in one run directory (StartJobsTest runs it, the phase in
 * RESTART_PHASE): "stop" sets the world and the player up with the mouse and keys and stops the host, "start" checks
 * what came back and prints "Phase ... passed"; a failure exits 1.
 */
public final class RestartPhases {

    /**
     * Loads this class a second time through the loader that HostLaunch.setup returns and calls
     * run on that copy, so run and all it touches come from that loader. A failure inside run
     * arrives wrapped in InvocationTargetException; its cause is printed and the exit status
     * becomes 1. System.exit then hands the status to the parent process.
     */
    public static void main(String[] args) throws Throwable {
        ClassLoader loader = HostLaunch.setup();
        Thread.currentThread().setContextClassLoader(loader);
        int status = 0;
        try {
            Class.forName(RestartPhases.class.getName(), true, loader).getMethod("run").invoke(null);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            status = 1;
        }
        System.exit(status);
    }

    public static void run() throws Exception {
        // The run directory comes from the host.runDir property that StartJobsTest passes, so both
        // JVMs read and write the same file.
        File kept = new File(System.getProperty("host.runDir"), "phase-stop.dat");
        String phase = System.getenv("RESTART_PHASE");
        Host h = CoreHost.host();
        // Only "stop" takes this branch; any other value runs start, which needs the file the stop
        // phase wrote or fails with FileNotFoundException. If RESTART_PHASE is unset, phase is
        // null and equals throws.
        if (phase.equals("stop")) {
            Files.write(kept.toPath(), CompressedStreamTools.func_74798_a(stop(h)));
        } else {
            try (InputStream in = new FileInputStream(kept)) {
                start(h, CompressedStreamTools.func_74796_a(in));
            }
        }
        // Both phases stop the host; the start phase relies on the stop phase's world and player
        // being saved here.
        h.stop();
        // Reached only when nothing above threw, so the parent test treats this line as the
        // phase's pass signal.
        System.out.println("Phase " + phase + " passed");
    }

    // A railgun shot (its recoil grace), a drive renamed through the wireless card, a Super Interface's priority, a Large
    // Crop Breeder's target and archive, a Structure Compiler's facing, a cable bus's part on its grid, the bound card in
    // the inventory, the worn Celestweave chest with its EU and a Neutron Collector with the neutron it made, all placed
    // by the player.
    private static NBTTagCompound stop(Host h) throws Exception {
        // The slot selected at the start is reused for every item handed to the player, and it is
        // saved so the start phase can find the card.
        InventoryPlayer inventory = h.player().field_71071_by;
        int slot = inventory.field_70461_c;
        // Inventory and capability changes run on the server thread. Creative mode is switched on
        // only while the railgun is used and is switched off again below.
        h.runOnServer(() -> {
            h.player().field_71075_bZ.field_75098_d = true;
            inventory.func_70299_a(slot, new ItemStack(RailgunLoader.railgun));
        });
        h.awaitServerTicks(2);
        h.clientTick();
        // Button 1 is held across 44 client ticks, with one server tick awaited per tick, and then
        // released. The shot must leave a positive recoil grace in the player's entity data.
        h.mouse(1, true, 0, 0, 0);
        for (int i = 0; i < 44; i++) {
            h.awaitServerTicks(1);
            h.clientTick();
        }
        h.mouse(1, false, 0, 0, 0);
        h.clientTick();
        h.awaitServerTicks(2);
        h.runOnServer(() -> {
            h.player().field_71075_bZ.field_75098_d = false;
            inventory.func_70299_a(slot, null);
        });
        long grace = h.player().getEntityData().func_74763_f(RailgunFireService.RECOIL_GRACE);
        assertTrue(grace > 0, "the shot's recoil grace");
        h.runOnServer(() -> PlayerInput.use(h.player(), new ItemStack(NeutronCollector), 6500, 100, 0,
            ForgeDirection.UP));
        h.awaitServerTicks(2);
        // Two server ticks after placement the collector must already report progress; its first
        // product is then awaited.
        TileEntityNeutronCollector placed = (TileEntityNeutronCollector) h.world().func_147438_o(6500, 100, 0);
        assertTrue(placed.progress > 0);
        // At tickrate 1000, up to 60 waits of 500 server ticks each are made until slot 0 holds a
        // stack. The rate is restored before the assert, because the loop can also end by running
        // out of tries.
        h.command("/tickrate 1000");
        for (int i = 0; i < 60 && placed.func_70301_a(0) == null; i++) h.awaitServerTicks(500);
        h.command("/tickrate 20");
        assertNotNull(placed.func_70301_a(0));

        LargeCropBreeder breeder = MultiblockJobsTest.cropBreederFromItems(6100, true);
        // Waits up to 15 × 20 ticks for two archived crops; the start phase expects "wheat" and
        // "carrot" archived and "potato" as the target.
        for (int i = 0; i < 15 && breeder.getArchivedCrops().size() < 2; i++) h.awaitServerTicks(20);
        IGregTechTileEntity compiler = h.callOnServer(() -> MultiblockJobsTest.<StructureCompiler>place(GTNLMachineID.STRUCTURE_COMPILER.ID, 6250))
            .getBaseMetaTileEntity();
        int x = compiler.getXCoord(), y = compiler.getYCoord(), z = compiler.getZCoord();
        // The wrench click aims at the side opposite the current front. The start phase asserts
        // that this side became the front on both the server and the client.
        ForgeDirection facing = compiler.getFrontFacing().getOpposite();
        h.runOnServer(() -> inventory.func_70299_a(slot, new ItemStack(MetaGeneratedTool01.INSTANCE, 1, MetaGeneratedTool01.WRENCH)));
        PlayerInput.aimAt(h, x, y, z, facing);
        PlayerInput.click(h, 1);
        h.awaitServerTicks(2);
        h.runOnServer(() -> inventory.func_70299_a(slot, null));
        h.runOnServer(() -> h.world().func_147449_b(6300, 120, 0, BlockLoader.superInterface));
        PlayerInput.aimAt(h, 6300, 120, 0, ForgeDirection.UP);
        PlayerInput.click(h, 1);
        h.awaitServerTicks(2);
        h.clientTick();
        // Opens the priority screen from the Super Interface GUI and presses every button whose id
        // is 100 or higher. The start phase expects the resulting priority to be 1100.
        GuiScreen priority = UniversalBusJobsTest.press(h, ((GuiSuperInterface) h.minecraft().field_71462_r).priority);
        // buttonList is not public on GuiScreen, so it is read through reflection.
        Field buttons = GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        for (Object b : (List<?>) buttons.get(priority)) if (((GuiButton) b).field_146127_k >= 100) UniversalBusJobsTest.press(h, (GuiButton) b);
        PlayerInput.closeScreen(h);
        UniversalBusJobsTest.cableBus(h, 6400);
        ItemStack chest = G3Host.piece(CelestweaveArmor.CHEST);
        G3Host.wearSynced(CelestweaveArmor.CHEST, chest);
        // The same card stack is used on the controller at 6200 and on the drive at 6210 with
        // different flags, and then opens the rename action. The start phase expects the drive at
        // 6210 to be named "Vault 7".
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        WirelessCardJobsTest.controller(h, 6200, 80, 0);
        WirelessCardJobsTest.use(h, card, 6200, 80, 0, true);
        WirelessCardJobsTest.device(h, 6210, 80, 0);
        WirelessCardJobsTest.use(h, card, 6210, 80, 0, false);
        WirelessCardJobsTest.press(h, WirelessCardJobsTest.openGui(h, card), WirelessCardActions.OPEN_RENAME);
        WirelessCardJobsTest.rename(h, "Vault 7");
        PlayerInput.closeScreen(h);

        NBTTagCompound kept = new NBTTagCompound();
        // A copy of the card's tag taken after binding; the start phase compares it with the tag
        // of the stack in the saved slot.
        kept.func_74782_a("bound", card.func_77978_p().func_74737_b());
        kept.func_74780_a("eu", EquipmentEnergy.read(chest));
        kept.func_74768_a("slot", slot);
        // Stored as an ordinal and turned back into a direction with
        // ForgeDirection.getOrientation.
        kept.func_74768_a("facing", facing.ordinal());
        kept.func_74783_a("compiler", new int[] { x, y, z });
        long time = h.callOnServer(() -> h.world().func_82737_E());
        // The world time at the stop must already be past the grace, so the start phase can expect
        // the grace to have expired.
        assertTrue(time > grace, time + " past the grace " + grace);
        kept.func_74772_a("time", time);
        return kept;
    }

    private static void start(Host h, NBTTagCompound kept) throws Exception {
        // One server tick and one client tick let both sides finish loading before anything is
        // read.
        h.awaitServerTicks(1);
        h.clientTick();
        WorldServer world = h.world();
        // The world's clock goes on from the stop, on the client too; the old grace is past, so a 10-block fall hurts.
        long time = kept.func_74763_f("time");
        assertTrue(h.callOnServer(world::func_82737_E) > time && h.minecraft().field_71441_e.func_82737_E() > time);
        EntityPlayerMP player = h.player();
        assertTrue(player.getEntityData().func_74763_f(RailgunFireService.RECOIL_GRACE) > 0);
        assertTrue(h.callOnServer(() -> {
            float health = player.func_110143_aJ();
            // Moves the player to (0.5, 64, 0.5) through the network handler before the 10-block
            // landing, and compares health read on the server thread.
            player.field_71135_a.func_147364_a(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
            G3Host.land(player, 10);
            return player.func_110143_aJ() < health;
        }));

        assertEquals("Vault 7", ((TileDrive) world.func_147438_o(6210, 80, 0)).getCustomName());
        assertEquals(1100, ((TileEntitySuperInterface) world.func_147438_o(6300, 120, 0)).getPriority());
        assertNotNull(((TileCableBus) world.func_147438_o(6400, UniversalBusJobsTest.Y, 0)).getPart(ForgeDirection.UP).getGridNode());
        int[] at = kept.func_74759_k("compiler");
        ForgeDirection facing = ForgeDirection.getOrientation(kept.func_74762_e("facing"));
        assertEquals(facing, ((BaseMetaTileEntity) world.func_147438_o(at[0], at[1], at[2])).getFrontFacing());
        assertEquals(facing, ((BaseMetaTileEntity) h.minecraft().field_71441_e.func_147438_o(at[0], at[1], at[2])).getFrontFacing());
        InventoryPlayer inventory = player.field_71071_by;
        // The saved "slot" index is the hotbar slot chosen in the stop phase, and the stack there
        // must carry the bound tag unchanged.
        assertEquals(kept.func_74775_l("bound"), inventory.field_70462_a[kept.func_74762_e("slot")].func_77978_p());
        ItemStack worn = inventory.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)];
        // The chest's EU read from the worn piece must equal the value saved at the stop, so no
        // energy is gained or lost over the restart.
        assertEquals(kept.func_74769_h("eu"), EquipmentEnergy.read(worn));

        // The breeder forms again and runs; its glass dug while it runs stops it and clears its progress, and once the
        // glass is back its next run starts from 0.
        LargeCropBreeder breeder = (LargeCropBreeder) ((BaseMetaTileEntity) world.func_147438_o(6102, 100, 0)).getMetaTileEntity();
        // The multiblock must be formed right after loading, before it has been given any
        // fertilizer.
        assertTrue(breeder.mMachine);
        assertEquals("potato", breeder.getTargetCrop());
        assertEquals(List.of("wheat", "carrot"), breeder.getArchivedCrops());
        IFluidHandler hatch = (IFluidHandler) world.func_147438_o(6103, 100, 0);
        // 28800 units of enriched fertilizer let it start a run; the wait then lasts until
        // progress reaches 20.
        h.runOnServer(() -> hatch.fill(ForgeDirection.NORTH, new FluidStack(CropsNHFluids.enrichedFertilizer, 28800), true));
        for (int i = 0; i < 15 && breeder.mProgresstime < 20; i++) h.awaitServerTicks(20);
        assertTrue(breeder.mMaxProgresstime > 0 && breeder.mProgresstime >= 20, breeder.mProgresstime + "/" + breeder.mMaxProgresstime);
        PlayerInput.aimAt(h, 6101, 102, 0, ForgeDirection.NORTH);
        PlayerInput.dig(h, 6101, 102, 0);
        // Digging the glass at (6101, 102, 0) breaks the structure; this waits up to 15 × 20 ticks
        // for mMachine to turn false.
        for (int i = 0; i < 15 && breeder.mMachine; i++) h.awaitServerTicks(20);
        // Both counters are read together on the server thread, so the string shows one consistent
        // state.
        assertEquals("0/0", h.callOnServer(() -> breeder.mProgresstime + "/" + breeder.mMaxProgresstime));
        h.runOnServer(() -> PlayerInput.use(h.player(), new ItemStack(ItemRegistry.bw_realglas), 6101, 102, 0, ForgeDirection.NORTH));
        h.runOnServer(() -> hatch.fill(ForgeDirection.NORTH, new FluidStack(CropsNHFluids.enrichedFertilizer, 28800), true));
        // After the glass is replaced and the fertilizer refilled, this waits for a new run to get
        // a duration. Progress below 20 shows it started from 0 and did not resume the run that
        // was stopped.
        for (int i = 0; i < 60 && breeder.mMaxProgresstime == 0; i++) h.awaitServerTicks(5);
        assertTrue(breeder.mMaxProgresstime > 0 && breeder.mProgresstime < 20, breeder.mProgresstime + "/" + breeder.mMaxProgresstime);

        // The tooltips name the essentia blocks, the anchor, the energy cell, the cell dock and the collectors in English.
        List<String> names = new ArrayList<>();
        for (Block block : new Block[] { BlockLoader.essentiaHatch, BlockLoader.multiEssentiaInputHatch, BlockLoader.multiEssentiaJar,
            BlockLoader.multiEssentiaTube, BlockLoader.dimensionRespawnAnchor, BlockLoader.superDenseEnergyCell, NeutronCollector,
            DenseNeutronCollector, DenserNeutronCollector, DensestNeutronCollector }) {
            // The first tooltip line is the displayed name, read with the client player.
            names.add(new ItemStack(block).func_82840_a(h.clientPlayer(), false).get(0));
        }
        names.add(GTNLItemList.PartMECellDock.get(1).func_82840_a(h.clientPlayer(), false).get(0));
        assertEquals(List.of("Essentia Hatch", "Multi Essentia Input Hatch", "Multi Essentia Jar", "Multi Essentia Tube",
            "Dimension Respawn Anchor", "Super Dense Energy Cell", "Neutron Collector", "Dense Neutron Collector",
            "Denser Neutron Collector", "Densest Neutron Collector", "ME Cell Dock"), names);

        // The Neutron Collector placed before the stop gets its tile back with the neutron it made and, at the top tick
        // rate, makes another.
        h.command("/tickrate 1000");
        TileEntityNeutronCollector collector = (TileEntityNeutronCollector) world.func_147438_o(6500, 100, 0);
        assertNotNull(collector.func_70301_a(0));
        // The stack made before the stop is counted, so a second product makes its size 2; up to
        // 60 waits of 500 ticks are made at the raised tick rate.
        for (int i = 0; i < 60 && collector.func_70301_a(0).field_77994_a < 2; i++) h.awaitServerTicks(500);
        assertEquals(2, collector.func_70301_a(0).field_77994_a);
    }
}
