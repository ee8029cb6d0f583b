package com.evrerio.gtnl.common.machine.multiblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.drawable.GuiTextures;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.PageButton;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.gui.modularui.BranchProgressWidget;
import com.evrerio.gtnl.common.gui.modularui.multiblock.HighwayToHellGui;
import com.evrerio.gtnl.common.machine.basicMachine.StructureCompiler;
import com.evrerio.gtnl.common.machine.multiblock.wireless.HighwayToHell;
import com.evrerio.gtnl.utils.ECraftingCPUCluster;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.GTNLMachineID;
import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.farming.SeedStats;
import com.gtnewhorizon.cropsnh.farming.registries.CropRegistry;
import com.gtnewhorizon.cropsnh.init.CropsNHBlocks;
import com.gtnewhorizon.cropsnh.init.CropsNHFluids;
import com.gtnewhorizon.cropsnh.init.CropsNHItems;

import bartworks.MainMod;
import bartworks.common.loaders.ItemRegistry;

import cpw.mods.fml.common.host.Host;


import gregtech.GTMod;
import gregtech.api.GregTechAPI;
import gregtech.api.enums.ItemList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTETooltipMultiBlockBase;
import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.common.items.MetaGeneratedTool01;
import gregtech.common.misc.WirelessNetworkManager;

import appeng.api.AEApi;
import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.crafting.ICraftingPatternDetails;

import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.IWailaDataProvider;
import mcp.mobius.waila.api.impl.ModuleRegistrar;

import tectech.TecTech;
import tectech.thing.metaTileEntity.multi.MTEEyeOfHarmony;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidHandler;

/** The multiblocks of this area, placed from their registered ids and run as the server runs them. */
public class MultiblockJobsTest {

    private static Host host;
    private static int nextX = 1000;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    static <T> T server(Callable<T> task) {
        return host().callOnServer(task);
    }

    /** A machine placed in the overworld by the player right-clicking with its item, the registered id as damage. */
    public static <T extends IMetaTileEntity> T place(int id) {
        return place(id, nextX += 40);
    }

    @SuppressWarnings("unchecked")
    public static <T extends IMetaTileEntity> T place(int id, int x) {
        EntityPlayerMP player = host().player();
        ItemStack item = new ItemStack(GregTechAPI.sBlockMachines, 1, id);
        player.field_71134_c.func_73078_a(player, player.field_70170_p, item, x, 100, 0, 1, 0.5F, 0F, 0.5F);
        return (T) ((BaseMetaTileEntity) host().world().func_147438_o(x, 100, 0)).getMetaTileEntity();
    }

    /** The player, empty-handed, stands on the machine looking down and right-clicks it with the mouse, through the client. */
    public static void clickOnClient(IMetaTileEntity machine) {
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        EntityPlayerMP player = host().player();
        host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null));
        PlayerInput.aim(host(), base.getXCoord() + 0.5D, base.getYCoord() + 1.0D, base.getZCoord() + 0.5D, 0.0F, 90.0F);
        if (host().minecraft().field_71462_r != null) PlayerInput.press(host(), Keyboard.KEY_ESCAPE);
        PlayerInput.click(host(), 1);
        host().awaitServerTicks(2);
        host().clientTick();
    }

    /** The player right-clicks the machine's given face holding the given stack, on the server; the hand is emptied after. */
    static boolean click(IMetaTileEntity machine, ForgeDirection side, ItemStack held) {
        IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        EntityPlayerMP player = host().player();
        return server(() -> {
            player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = held;
            boolean used = player.field_71134_c.func_73078_a(player, player.field_70170_p, held, base.getXCoord(),
                base.getYCoord(), base.getZCoord(), side.ordinal(), 0.5F, 0.5F, 0.5F);
            player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
            return used;
        });
    }

    /** A right click with the mouse at what the player looks at, once the server has handled it. */
    static void wrenchClick() {
        PlayerInput.click(host(), 1);
        host().awaitServerTicks(2);
        host().clientTick();
    }

    static ItemStack tool(short damage) {
        return new ItemStack(MetaGeneratedTool01.INSTANCE, 1, damage);
    }

    /** A hatch on a tile of its own next to nothing, enough for the machine to count it as valid. */
    static <T extends MTEHatch> T hatch(T hatch) {
        World world = host().world();
        int x = nextX += 2;
        world.func_147465_d(x, 10, 0, GregTechAPI.sBlockMachines, 0, 2);
        ((BaseMetaTileEntity) world.func_147438_o(x, 10, 0)).setMetaTileEntity(hatch);
        return hatch;
    }

    static MTEHatchEnergy energy(GTNLItemList hatch) {
        MTEHatchEnergy prototype = (MTEHatchEnergy) GregTechAPI.METATILEENTITIES[hatch.get(1).func_77960_j()];
        return hatch((MTEHatchEnergy) prototype.newMetaEntity(null));
    }

    /**
     * The player places an HV diesel generator of the mod facing the hatch's front, on a block two beyond it, and a pipe
     * fills it with 100 L of diesel, which it burns into the hatch from the next ticks on.
     */
    public static void power(MTEHatch hatch) {
        server(() -> {
            IGregTechTileEntity base = hatch.getBaseMetaTileEntity();
            ForgeDirection out = base.getFrontFacing();
            int x = base.getXCoord() + 2 * out.offsetX, y = base.getYCoord() + 2 * out.offsetY, z = base.getZCoord() + 2 * out.offsetZ;
            host().world().func_147449_b(x, y, z, Blocks.field_150346_d);
            PlayerInput.use(host().player(), GTNLItemList.DieselGeneratorHV.get(1), x, y, z, out.getOpposite());
            TileEntity generator = host().world().func_147438_o(x - out.offsetX, y - out.offsetY, z - out.offsetZ);
            assertEquals(100, ((BaseMetaTileEntity) generator).fill(out, new FluidStack(FluidRegistry.getFluid("diesel"), 100), true));
            return null;
        });
    }

    @Test
    void machinesAndHatchesAreRegisteredAtStart() {
        host();
        assertInstanceOf(LargeCropBreeder.class, GregTechAPI.METATILEENTITIES[GTNLMachineID.LARGE_CROP_BREEDER.ID]);
        assertInstanceOf(LargeBeeBreeder.class, GregTechAPI.METATILEENTITIES[GTNLMachineID.LARGE_BEE_BREEDER.ID]);
        assertInstanceOf(HighwayToHell.class, GregTechAPI.METATILEENTITIES[GTNLMachineID.HIGHWAY_TO_HELL.ID]);
        assertInstanceOf(AssemblerMatrix.class, GregTechAPI.METATILEENTITIES[GTNLItemList.AssemblerMatrix.get(1).func_77960_j()]);
        // The standard hatches name themselves per tier, and a placed copy keeps its class.
        MTEHatchEnergy energy = energy(GTNLItemList.StandardEnergyHatchHV);
        assertEquals("gtnl.hatch.energy.hv.standard.name", energy.getLocalNameKey());
        assertSame(energy.getClass(), GregTechAPI.METATILEENTITIES[GTNLMachineID.STANDARD_ENERGY_HATCH.ID + 2].getClass());
        IMetaTileEntity dynamo = GregTechAPI.METATILEENTITIES[GTNLItemList.StandardDynamoHatchHV.get(1).func_77960_j()];
        assertEquals("gtnl.hatch.dynamo.hv.standard.name", ((gregtech.api.metatileentity.MetaTileEntity) dynamo).getLocalNameKey());
    }

    @Test
    void everyMultiblockTooltipIsBuiltThroughTheStructureProbe() {
        host();
        for (GTNLMachineID id : List.of(GTNLMachineID.LARGE_CROP_BREEDER, GTNLMachineID.LARGE_BEE_BREEDER,
            GTNLMachineID.METEOR_MINER, GTNLMachineID.HIGHWAY_TO_HELL, GTNLMachineID.EYE_OF_HARMONY_INJECTOR,
            GTNLMachineID.ASSEMBLER_MATRIX, GTNLMachineID.QUANTUM_COMPUTER)) {
            // What GregTech shows as the structure part of the item's tooltip.
            String[] structure = ((MTETooltipMultiBlockBase) GregTechAPI.METATILEENTITIES[id.ID]).getSecondaryDescription();
            assertTrue(structure.length > 0, id.name());
        }
    }

    @Test
    void cropBreederWaitsForAValidTarget() {
        LargeCropBreeder breeder = server(() -> place(GTNLMachineID.LARGE_CROP_BREEDER.ID));
        // The shipped structure file is read into the definition.
        assertTrue(breeder.getStructureDefinition().getStructureFor("main").length > 0);
        assertSame(CheckRecipeResultRegistry.NO_RECIPE, server(breeder::checkProcessing));
        assertEquals(1, breeder.getMaxParallelRecipes());
        breeder.setTargetCrop("nope");
        assertFalse(breeder.isTargetValid());
        assertEquals("", breeder.getTargetCrop());
    }

    @Test
    void cropBreederArchivesAnalyzedSeedsOnItsTickAndWashesThem() {
        ICropCard wheat = crop("wheat"), reed = crop("carrot"), cane = crop("potato");
        // All on the server thread in one go: the machine's own structure check would clear its hatches.
        server(() -> {
            LargeCropBreeder breeder = place(GTNLMachineID.LARGE_CROP_BREEDER.ID);
            MTEHatchInputBus bus = hatch(new MTEHatchInputBus("test_crop_bus", 1, 16, null, null));
            bus.mInventory[0] = new ItemStack(CropsNHItems.genericSeed, 1, 2);
            bus.mInventory[1] = cane.getSeedItem(new SeedStats(5, 5, 5, false));
            bus.mInventory[2] = wheat.getSeedItem(new SeedStats(5, 5, 5, true));
            bus.mInventory[2].field_77994_a = 2;
            bus.mInventory[3] = reed.getSeedItem(new SeedStats(31, 31, 31, true));
            breeder.mInputBusses.add(bus);
            breeder.mEnergyHatches.add(energy(GTNLItemList.StandardEnergyHatchHV));
            breeder.mMachine = true;
            // Once a second the formed machine takes one analyzed seed of each new species.
            breeder.onPostTick(breeder.getBaseMetaTileEntity(), 19);
            assertTrue(breeder.getArchivedCrops().isEmpty());
            breeder.onPostTick(breeder.getBaseMetaTileEntity(), 20);
            assertEquals(List.of("wheat", "carrot"), breeder.getArchivedCrops());
            assertEquals(1, bus.mInventory[2].field_77994_a);
            assertTrue(bus.mInventory[0].field_77994_a == 1 && bus.mInventory[1].field_77994_a == 1);

            // Washing needs an archived target below the cap, then moves one of its stats by the roll.
            breeder.toggleWashingMode();
            breeder.setTargetCrop("potato");
            assertEquals("gtnl_crop_wash_unarchived", ((SimpleCheckRecipeResult) breeder.checkProcessing()).key());
            breeder.setTargetCrop("carrot");
            assertEquals("gtnl_crop_wash_max", ((SimpleCheckRecipeResult) breeder.checkProcessing()).key());
            breeder.setTargetCrop("wheat");
            int packed, tries = 0;
            do { // a roll of 0 leaves the stats as they are: wash until one moves
                assertTrue(breeder.checkProcessing().wasSuccessful());
                assertEquals(160, breeder.mMaxProgresstime);
                breeder.outputAfterRecipe();
                packed = breeder.getLastWashResult();
            } while (packed % 3 == 1 && ++tries < 50);
            int delta = packed % 3 - 1;
            assertTrue(delta != 0);
            SeedStats washed = SeedStats.getStatsFromStack(breeder.getArchivedSeed("wheat"));
            assertEquals("Wheat Seeds", breeder.getArchivedSeed("wheat").func_82833_r());
            int[] stats = { washed.getGrowth(), washed.getGain(), washed.getResistance() };
            assertEquals(5 + delta, stats[packed / 3 - 1]);
            assertEquals(15 + delta, stats[0] + stats[1] + stats[2]);
            return null;
        });
    }

    // A player builds the breeder from items, with GregTech's input and maintenance hatches; it forms by its
    // own check, a pipe fills its input hatch with fertilizer, and on its own ticks it archives the wheat and carrot
    // seeds put in its bus through the bus's screen and breeds the potato from them.
    // Its open screen says that the structure is incomplete while the maintenance hatch is missing (which its
    // maintenance icon names), then that the fertilizer is short, and neither once it runs; its shutdown icon says why
    // it stopped once the bus goes.
    // A frame with the mouse over either icon draws its lines.
    @Test
    void cropBreederBuiltFromItemsFormsAndBreedsARegisteredMutation() {
        int x = nextX += 40;
        LargeCropBreeder breeder = cropBreederFromItems(x, false);
        EntityPlayerMP player = host().player();
        World world = host().world();
        IFluidHandler hatch = (IFluidHandler) world.func_147438_o(x + 3, 100, 0);
        String incomplete = "Incomplete Structure.", fertilizer = "Not enough enriched fertilizer: 28,800 L per parallel";
        Supplier<List<String>> shown = () -> {
            host().clientTick();
            return PlayerInput.frame(host(), 0, 0).text();
        };
        for (int i = 0; i < 15 && breeder.getmStartUpCheck() >= 0; i++) host().awaitServerTicks(20);
        assertTrue(shown.get().contains(incomplete));
        ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
        assertEquals(List.of("Needs a Maintenance Hatch"), hoveredLines(panel, "Needs a"));
        host().runOnServer(() -> PlayerInput.use(player, ItemList.Hatch_Maintenance.get(1), x, 100, 4, ForgeDirection.NORTH));
        for (int i = 0; i < 15 && !SimpleCheckRecipeResult.ofFailure("gtnl_crop_fertilizer").equals(breeder.checkRecipeResult); i++) {
            host().awaitServerTicks(20);
        }
        List<String> text = shown.get();
        assertTrue(text.contains(fertilizer) && !text.contains(incomplete) && shownLines(panel, "Needs a").isEmpty(), text.toString());
        assertEquals(28800, (int) server(() -> hatch.fill(ForgeDirection.NORTH, new FluidStack(CropsNHFluids.enrichedFertilizer, 28800), true)));
        for (int i = 0; i < 15 && breeder.getActiveCrop().isEmpty(); i++) host().awaitServerTicks(20);
        text = shown.get();
        assertFalse(text.contains(fertilizer) || text.contains(incomplete), text.toString());
        assertTrue(breeder.mMachine);
        assertEquals("potato", breeder.getActiveCrop());
        assertEquals(List.of("wheat", "carrot"), breeder.getArchivedCrops());
        assertNull(server(() -> hatch.getTankInfo(ForgeDirection.NORTH)[0].fluid));
        // The bus goes, so no wireless output hatch of the player's passes its items to it later.
        server(() -> world.func_147468_f(x, 100, 0));
        for (int i = 0; i < 15 && breeder.mMachine; i++) host().awaitServerTicks(20);
        host().clientTick();
        assertEquals(List.of("Shut down: the structure is incomplete"), hoveredLines(panel, "Shut down"));
        PlayerInput.closeScreen(host());
    }

    /**
     * The breeder built by the player at x from items, with its hatches but the maintenance hatch (the wireless input
     * bus at x), powered; wheat and carrot seeds go into the bus and the target potato into the breeder through their
     * screens, and the breeder's stays open. Complete: the maintenance hatch goes in, its input hatch is filled with
     * fertilizer and the screen closes.
     */
    public static LargeCropBreeder cropBreederFromItems(int x, boolean complete) {
        ICropCard wheat = crop("wheat"), carrot = crop("carrot");
        EntityPlayerMP player = host().player();
        // Layers from the top, rows from the controller's front (north) back: casings, glass, dirt, then the hatches.
        String[] layers = { "AAAAA AGGGA AGGGA AGGGA AAAAA", "AGGGA G   G G   G G   G AGGGA",
            "AGGGA G   G G   G G   G AGGGA", "IO~HE ADDDA ADDDA ADDDA MAAAA" };
        Map<Character, ItemStack> items = Map.of('A', new ItemStack(CropsNHBlocks.blockCasings1), 'G',
            new ItemStack(ItemRegistry.bw_realglas), 'D', new ItemStack(Blocks.field_150346_d), '~',
            GTNLItemList.LargeCropBreeder.get(1), 'I', GTNLItemList.WirelessVacuumConveyorInputHatch.get(1), 'O',
            GTNLItemList.OutputBusMEProxy.get(1), 'H', ItemList.Hatch_Input_MV.get(1), 'E',
            GTNLItemList.StandardEnergyHatchEV.get(1));
        server(() -> {
            for (int layer = 0; layer < 4; layer++) for (int row = 0; row < 5; row++) for (int col = 0; col < 5; col++) {
                ItemStack item = items.get(layers[layer].charAt(row * 6 + col));
                if (item != null) PlayerInput.use(player, item.func_77946_l(), x + col, 103 - layer, row, ForgeDirection.NORTH);
            }
            return null;
        });
        World world = host().world();
        LargeCropBreeder breeder = (LargeCropBreeder) ((BaseMetaTileEntity) world.func_147438_o(x + 2, 100, 0)).getMetaTileEntity();
        power((MTEHatch) ((BaseMetaTileEntity) world.func_147438_o(x + 4, 100, 0)).getMetaTileEntity());
        IFluidHandler hatch = (IFluidHandler) world.func_147438_o(x + 3, 100, 0);

        // The seeds go from the player's inventory into the bus through its screen, and the target through the breeder's.
        server(() -> {
            player.field_71071_by.field_70462_a[9] = wheat.getSeedItem(new SeedStats(3, 3, 3, true));
            return player.field_71071_by.field_70462_a[10] = carrot.getSeedItem(new SeedStats(3, 3, 3, true));
        });
        PlayerInput.aimAt(host(), x, 100, 0, ForgeDirection.NORTH);
        wrenchClick();
        for (int slot : new int[] { 9, 36, 10, 37 }) PlayerInput.clickSlot(host(), slot, 0);
        PlayerInput.closeScreen(host());
        PlayerInput.aimAt(host(), x + 2, 100, 0, ForgeDirection.NORTH);
        wrenchClick();
        TextFieldWidget draft = G3Host.shown(ModularScreen.getCurrent().getMainPanel(), TextFieldWidget.class).get(0);
        List<IWidget> row = ((Widget<?>) draft.getParent()).getChildren();
        PlayerInput.click(host(), draft, 0);
        PlayerInput.type(host(), "potato");
        press(row.get(row.indexOf(draft) + 1), 0);
        if (complete) {
            PlayerInput.closeScreen(host());
            host().runOnServer(() -> PlayerInput.use(player, ItemList.Hatch_Maintenance.get(1), x, 100, 4, ForgeDirection.NORTH));
            assertEquals(28800, (int) server(() -> hatch.fill(ForgeDirection.NORTH, new FluidStack(CropsNHFluids.enrichedFertilizer, 28800), true)));
        }
        return breeder;
    }

    @Test
    void cropBreederGuiAppliesTheDraftAndSwitchesTheMode() {
        LargeCropBreeder breeder = server(() -> place(GTNLMachineID.LARGE_CROP_BREEDER.ID));
        clickOnClient(breeder);
        ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
        TextFieldWidget draft = G3Host.shown(panel, TextFieldWidget.class).get(0);
        List<IWidget> row = ((Widget<?>) draft.getParent()).getChildren();
        IWidget apply = row.get(row.indexOf(draft) + 1);
        // A typed display name is turned into the crop's id on the client before the server applies it.
        PlayerInput.click(host(), draft, 0);
        PlayerInput.type(host(), "CARROT");
        press(apply, 0);
        assertEquals("carrot", breeder.getTargetCrop());
        // The screen shows the server's target once the client has it.
        host().clientTick();
        assertEquals(List.of("Target: Carrot"), shownLines(panel, "Target: "));
        // An id typed with spaces round it is applied trimmed.
        PlayerInput.click(host(), draft, 0);
        for (int i = 0; i < 20; i++) PlayerInput.press(host(), Keyboard.KEY_BACK);
        PlayerInput.type(host(), " wheat ");
        press(apply, 0);
        assertEquals("wheat", breeder.getTargetCrop());
        // Only a left click switches the mode, once, on the server.
        IWidget mode = G3Host.shown(panel, ButtonWidget.class).stream()
            .filter(b -> "crop_mode_switch".equals(b.getName())).findFirst().orElseThrow();
        press(mode, 1);
        assertFalse(breeder.isWashingMode());
        press(mode, 0);
        assertTrue(breeder.isWashingMode());
        PlayerInput.closeScreen(host());
        // The route graph's branch arrows need distinct endpoints.
        assertThrows(IllegalArgumentException.class, () -> new BranchProgressWidget().layout(30, 0, 20, 40, 10, 10));
    }

    // On the breeder's route page each node of the route (potato from wheat and carrot) is drawn at its own
    // place and a frame with the mouse on it shows its tooltip; three Ctrl + wheel notches over the wheat zoom the route
    // by 1.2^3 around the mouse within the animation's 160 ms, and the carrot's tooltip shows where it is drawn then
    // (a middle click resets the zoomed, dragged view).
    @Test
    void cropBreederRoutePageLaysOutItsNodesAndZooms() throws InterruptedException {
        int x = nextX += 40;
        LargeCropBreeder breeder = cropBreederFromItems(x, true);
        for (int i = 0; i < 20 && breeder.getArchivedCrops().size() < 2; i++) host().awaitServerTicks(20);
        PlayerInput.aimAt(host(), x + 2, 100, 0, ForgeDirection.NORTH);
        wrenchClick();
        PlayerInput.click(host(), G3Host.shown(ModularScreen.getCurrent().getMainPanel(), PageButton.class).get(3), 0);
        host().clientTick();
        List<String> names = List.of("Potato Seeds", "Wheat Seeds", "Carrot Seeds");
        Map<String, List<Integer>> nodes = seedsDrawn(PlayerInput.frame(host(), 0, 0));
        assertEquals(Set.copyOf(names), nodes.keySet());
        for (String name : names) {
            List<String> text = PlayerInput.frame(host(), nodes.get(name).get(0) + 8, nodes.get(name).get(1) + 8).text();
            assertEquals(List.of(name), names.stream().filter(text::contains).toList());
        }
        int ax = nodes.get("Wheat Seeds").get(0) + 8, ay = nodes.get("Wheat Seeds").get(1) + 8;
        zoom(ax, ay);
        Map<String, List<Integer>> zoomed = seedsDrawn(PlayerInput.frame(host(), ax, ay));
        for (String name : names) {
            List<Integer> at = nodes.get(name);
            assertEquals(ax + 1.728 * (at.get(0) - ax), zoomed.get(name).get(0), 1.5, name);
            assertEquals(ay + 1.728 * (at.get(1) - ay), zoomed.get(name).get(1), 1.5, name);
        }
        List<Integer> carrot = zoomed.get("Carrot Seeds");
        List<String> text = PlayerInput.frame(host(), carrot.get(0) + 13, carrot.get(1) + 13).text();
        assertEquals(List.of("Carrot Seeds"), names.stream().filter(text::contains).toList());
        // A left drag on the empty route between wheat and carrot drags the page with the mouse; a middle click there
        // brings back zoom 1 and the view the page opened with.
        int ex = (zoomed.get("Wheat Seeds").get(0) + carrot.get(0)) / 2 + 14, ey = carrot.get(1) + 14;
        PlayerInput.drag(host(), ex, ey, -10, -10);
        Map<String, List<Integer>> dragged = seedsDrawn(PlayerInput.frame(host(), ex, ey));
        for (String name : names) {
            assertEquals(List.of(zoomed.get(name).get(0) - 10, zoomed.get(name).get(1) - 10), dragged.get(name), name);
        }
        PlayerInput.click(host(), ex, ey, 2);
        assertEquals(nodes, seedsDrawn(PlayerInput.frame(host(), ex, ey)));
        PlayerInput.closeScreen(host());
    }

    /** Three Ctrl + wheel notches up at a point of the open screen, then frames there for the zoom's 160 ms animation. */
    private static void zoom(int x, int y) throws InterruptedException {
        int[] pixel = PlayerInput.pixel(host(), x, y);
        host().key(Keyboard.KEY_LCONTROL, true);
        for (int i = 0; i < 3; i++) host().mouse(-1, false, pixel[0], pixel[1], 120);
        host().key(Keyboard.KEY_LCONTROL, false);
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 200) {
            PlayerInput.frame(host(), x, y);
            Thread.sleep(20);
        }
    }

    /** Where a frame drew each seed, by its name. */
    private static Map<String, List<Integer>> seedsDrawn(PlayerInput.Frame frame) {
        return drawn(frame, CropsNHItems.genericSeed);
    }

    /** Where a frame drew each stack of the item, by its name. */
    private static Map<String, List<Integer>> drawn(PlayerInput.Frame frame, Item item) {
        Map<String, List<Integer>> stacks = new HashMap<>();
        for (int i = 0; i < frame.items().size(); i++) {
            if (frame.items().get(i).func_77973_b() == item) {
                stacks.put(frame.items().get(i).func_82833_r(), frame.at().get(i));
            }
        }
        return stacks;
    }

    // The crop breeder's screen and a GregTech multiblock's are centred on the 427x240 screen, their slots and terminal
    // on it (the crop breeder's panel, 264 high, overhangs it by 12 above and below, its hotbar slots' middles on it);
    // a stack clicked from the inventory's leftmost column into the hotbar's moves on the server. The crop breeder's
    // tab icons are drawn on their tabs.
    @Test
    void multiblockScreensLieOnTheScreen() {
        for (GTNLMachineID id : new GTNLMachineID[] { GTNLMachineID.LARGE_CROP_BREEDER, GTNLMachineID.METEOR_MINER }) {
            IMetaTileEntity machine = server(() -> place(id.ID));
            server(() -> host().player().field_71071_by.field_70462_a[9] = new ItemStack(Items.field_151014_N));
            clickOnClient(machine);
            ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
            Area area = panel.getArea();
            assertEquals(List.of((427 - area.width) / 2, (240 - area.height) / 2), List.of(area.x, area.y));
            List<IWidget> shown = new ArrayList<>(G3Host.shown(panel, ItemSlot.class));
            shown.addAll(G3Host.shown(panel, ListWidget.class));
            assertTrue(shown.size() > 36, shown.toString());
            for (IWidget widget : shown) {
                Area at = widget.getArea();
                assertTrue(at.x >= 0 && at.y >= 0 && at.x + at.width <= 427 && at.y + at.height / 2 < 240,
                    at.x + "," + at.y);
            }
            PlayerInput.clickSlot(host(), 9, 0);
            PlayerInput.clickSlot(host(), 0, 0);
            host().awaitServerTicks(2);
            assertSame(Items.field_151014_N, server(() -> host().player().field_71071_by.field_70462_a[0].func_77973_b()));
            if (id == GTNLMachineID.LARGE_CROP_BREEDER) {
                PlayerInput.Frame frame = PlayerInput.frame(host(), 0, 0);
                List<PageButton> tabs = G3Host.shown(panel, PageButton.class);
                List<Item> icons = List.of(Items.field_151122_aG, Items.field_151015_O, Items.field_151148_bJ);
                for (int i = 0; i < 3; i++) {
                    Area tab = tabs.get(i + 1).getArea();
                    int drawn = frame.at().indexOf(List.of(tab.x + 3, tab.y + 2));
                    assertSame(icons.get(i), drawn < 0 ? null : frame.items().get(drawn).func_77973_b());
                }
            }
            PlayerInput.closeScreen(host());
            server(() -> host().player().field_71071_by.field_70462_a[0] = null);
        }
    }

    @Test
    void meteorMinerDrillsRingByRingAndResetsFromItsGui() {
        World world = host().world();
        // All on the server thread in one go: the machine's own structure check would clear its hatches.
        MeteorMiner miner = server(() -> {
            MeteorMiner placed = place(GTNLMachineID.METEOR_MINER.ID);
            int x = placed.getBaseMetaTileEntity().getXCoord();
            placed.mEnergyHatches.add(energy(GTNLItemList.StandardEnergyHatchIV));
            world.func_147465_d(x, 110, 0, Blocks.field_150346_d, 0, 2);
            world.func_147465_d(x + 2, 110, 0, Blocks.field_150354_m, 0, 2);
            world.func_147465_d(x + 1, 101, 0, Blocks.field_150343_Z, 0, 2);
            CheckRecipeResult first = placed.checkProcessing();
            assertTrue(first.wasSuccessful(), first.getID());
            assertEquals(1, placed.mOutputItems.length);
            assertTrue(world.func_147437_c(x, 110, 0));
            // The empty ring 1 is passed over; ring 2 holds the sand.
            assertTrue(placed.checkProcessing().wasSuccessful());
            assertTrue(world.func_147437_c(x + 2, 110, 0));
            assertFalse(world.func_147437_c(x + 1, 101, 0), "the machine's own layer is not drilled");
            world.func_147465_d(x, 120, 0, Blocks.field_150346_d, 0, 2);
            return placed;
        });
        int x = miner.getBaseMetaTileEntity().getXCoord();
        // The player clicks the reset button of the machine's screen: the drill goes back to the first ring.
        clickOnClient(miner);
        PlayerInput.click(host(),
            buttons(ModularScreen.getCurrent().getMainPanel(), GTGuiTextures.OVERLAY_BUTTON_CYCLIC).get(0), 0);
        host().awaitServerTicks(2);
        server(() -> {
            miner.mEnergyHatches.clear();
            miner.mEnergyHatches.add(energy(GTNLItemList.StandardEnergyHatchIV));
            assertTrue(miner.checkProcessing().wasSuccessful());
            assertTrue(world.func_147437_c(x, 120, 0));
            return null;
        });
        PlayerInput.closeScreen(host());
    }

    @Test
    void highwayToHellSendsTurbinePowerToItsOwner() {
        HighwayToHell highway = server(() -> place(GTNLMachineID.HIGHWAY_TO_HELL.ID));
        // GregTech's turbines are its tools 170 to 176.
        assertFalse(HighwayToHellGui.isValidTurbine(null));
        assertFalse(HighwayToHellGui.isValidTurbine(tool((short) 169)));
        assertFalse(server(highway::checkProcessing).wasSuccessful());
        // The player who placed it owns it.
        UUID owner = host().player().func_110124_au();
        BigInteger before = WirelessNetworkManager.getUserEU(owner);
        // The player opens its screen, then the turbine pop-up by the gear button, and puts a turbine from their
        // inventory into the pop-up's first slot (the container's after the player's 36 and the controller slot).
        server(() -> host().player().field_71071_by.field_70462_a[9] = tool((short) 170));
        clickOnClient(highway);
        press(buttons(ModularScreen.getCurrent().getMainPanel(), GuiTextures.GEAR).get(0), 0);
        PlayerInput.clickSlot(host(), 9, 0);
        PlayerInput.clickSlot(host(), 37, 0);
        host().awaitServerTicks(2);
        host().clientTick();
        // The pop-up's slot draws the turbine where it is.
        Area slot = PlayerInput.slotWidget(host(), 37).getArea();
        PlayerInput.Frame frame = PlayerInput.frame(host(), 0, 0);
        assertSame(tool((short) 170).func_77973_b(), frame.items().get(frame.at().indexOf(List.of(slot.x + 1, slot.y + 1))).func_77973_b());
        PlayerInput.closeScreen(host());
        assertTrue(server(highway::checkProcessing).wasSuccessful());
        assertEquals(before.add(BigInteger.valueOf(8192L * 20)), WirelessNetworkManager.getUserEU(owner));
    }

    @Test
    void beeBreederTargetFromItsGuiAndABreedingRun() throws InterruptedException {
        // Forestry registered Forest, Meadows and Common, which Forest and Meadows breed, at its start.
        LargeBeeBreeder breeder = server(() -> place(GTNLMachineID.LARGE_BEE_BREEDER.ID));

        // The screen's apply button sets the typed target on the server; an unknown one is refused.
        clickOnClient(breeder);
        TextFieldWidget draft = G3Host.shown(ModularScreen.getCurrent().getMainPanel(), TextFieldWidget.class).get(0);
        List<IWidget> row = ((Widget<?>) draft.getParent()).getChildren();
        IWidget apply = row.get(row.indexOf(draft) + 1);
        PlayerInput.click(host(), draft, 0);
        PlayerInput.type(host(), "forestry.speciesUnknown");
        press(apply, 0);
        assertFalse(breeder.isTargetInputValid());
        assertEquals("", breeder.getTargetBeeSpecies());
        PlayerInput.click(host(), draft, 0);
        for (int i = 0; i < 30; i++) PlayerInput.press(host(), Keyboard.KEY_BACK);
        PlayerInput.type(host(), "forestry.speciesCommon");
        press(apply, 0);
        assertEquals("forestry.speciesCommon", breeder.getTargetBeeSpecies());
        // A drone of each parent is archived; with none left to breed, its screen names the missing parent.
        server(() -> {
            MTEHatchInputBus bus = hatch(new MTEHatchInputBus("test_bee_bus0", 1, 16, null, null));
            bus.mInventory[0] = drone("forestry.speciesForest", 1);
            bus.mInventory[1] = drone("forestry.speciesMeadows", 1);
            breeder.mInputBusses.add(bus);
            breeder.mEnergyHatches.add(energy(GTNLItemList.StandardEnergyHatchUHV));
            return breeder.checkProcessing();
        });
        host().awaitServerTicks(1);
        host().clientTick();
        assertTrue(PlayerInput.frame(host(), 0, 0).text().contains("Missing: Forest"));
        // The route page's bee slots show drones named by species and type, as their tooltips do; a middle
        // click over a node of the zoomed route brings back the view the page opened with.
        Item bee = drone("forestry.speciesForest", 1).func_77973_b();
        PlayerInput.click(host(), G3Host.shown(ModularScreen.getCurrent().getMainPanel(), PageButton.class).get(3), 0);
        host().clientTick();
        Map<String, List<Integer>> nodes = drawn(PlayerInput.frame(host(), 0, 0), bee);
        assertEquals(Set.of("Forest Drone", "Meadows Drone", "Common Drone"), nodes.keySet());
        zoom(nodes.get("Meadows Drone").get(0) + 8, nodes.get("Meadows Drone").get(1) + 8);
        List<Integer> meadows = drawn(PlayerInput.frame(host(), 0, 0), bee).get("Meadows Drone");
        assertTrue(PlayerInput.frame(host(), meadows.get(0) + 13, meadows.get(1) + 13).text().contains("Meadows Drone"));
        PlayerInput.click(host(), meadows.get(0) + 13, meadows.get(1) + 13, 2);
        assertEquals(nodes, drawn(PlayerInput.frame(host(), 0, 0), bee));
        PlayerInput.closeScreen(host());

        // Drones of both parents, archived now, are bred into the target until it mutates.
        // All on the server thread in one go: the machine's own structure check would clear its hatches.
        server(() -> {
            MTEHatchInputBus bus = hatch(new MTEHatchInputBus("test_bee_bus", 1, 16, null, null));
            bus.mInventory[0] = drone("forestry.speciesForest", 64);
            bus.mInventory[1] = drone("forestry.speciesMeadows", 64);
            breeder.mInputBusses.add(bus);
            breeder.mEnergyHatches.add(energy(GTNLItemList.StandardEnergyHatchUHV));
            breeder.mOutputBusses.add(hatch(new MTEHatchOutputBus("test_bee_out", 1, 4, null, null)));
            for (int run = 1; !breeder.getSpeciesArchive().hasSpecies("forestry.speciesCommon"); run++) {
                assertTrue(run < 60);
                assertTrue(breeder.checkProcessing().wasSuccessful());
                assertEquals(List.of("forestry.speciesForest", "forestry.speciesMeadows"),
                    List.copyOf(breeder.getSpeciesArchive().getSpecies()).subList(0, 2));
                assertEquals("forestry.speciesCommon", breeder.getActiveBreedingSteps().get(0).result);
                assertEquals(64 - run, bus.mInventory[0].field_77994_a);
                breeder.outputAfterRecipe();
            }
            // With the target archived there is nothing left to breed.
            assertSame(CheckRecipeResultRegistry.NO_RECIPE, breeder.checkProcessing());
            return null;
        });
    }

    @Test
    void tooltipExportCommandWritesTheReport() {
        host().command("/gtnl_tooltipexport");
        File report = new File(host().minecraft().field_71412_D, "gtnl-tooltip-export/report.txt");
        assertTrue(report.isFile(), report.toString());
    }

    @Test
    void eyeOfHarmonyLinksToTheInjectorByDataStickShowsItOnWailaAndUnlinksWhenBroken() {
        EyeOfHarmonyInjector injector = server(() -> place(GTNLMachineID.EYE_OF_HARMONY_INJECTOR.ID));
        MTEEyeOfHarmony eye = server(() -> place(TecTech.EYE_OF_HARMONY));
        EntityPlayerMP player = host().player();

        // A stick of another type is not the Eye's; one pointing at no injector is taken but links nothing.
        ItemStack stick = ItemList.Tool_DataStick.get(1);
        NBTTagCompound other = new NBTTagCompound();
        other.func_74778_a("type", "Other");
        stick.field_77990_d = other;
        assertTrue(click(eye, ForgeDirection.UP, stick));
        NBTTagCompound nowhere = new NBTTagCompound();
        nowhere.func_74778_a("type", EyeOfHarmonyInjector.DATA_STICK_TYPE);
        nowhere.func_74768_a("y", 5);
        stick.field_77990_d = nowhere;
        assertTrue(click(eye, ForgeDirection.UP, stick));
        assertSame(CheckRecipeResultRegistry.NO_RECIPE, server(injector::checkProcessing));

        // The injector writes its position on the stick, and the Eye links to it.
        stick.field_77990_d = null;
        assertTrue(click(injector, ForgeDirection.UP, stick));
        assertTrue(click(eye, ForgeDirection.UP, stick));
        NBTTagCompound saved = new NBTTagCompound();
        eye.saveNBTData(saved);
        IGregTechTileEntity at = injector.getBaseMetaTileEntity();
        assertEquals(at.getXCoord(), saved.func_74775_l("controller").func_74762_e("x"));

        // Waila: the server's data of the looked-at Eye, then its lines on the client.
        TileEntity tile = (TileEntity) eye.getBaseMetaTileEntity();
        IWailaDataProvider nbt = ModuleRegistrar.instance().getNBTProviders(GregTechAPI.sBlockMachines).get(0);
        NBTTagCompound data = server(() -> nbt.getNBTData(player, tile, new NBTTagCompound(), host().world(),
            tile.field_145851_c, tile.field_145848_d, tile.field_145849_e));
        List<String> lines = ModuleRegistrar.instance().getBodyProviders(GregTechAPI.sBlockMachines).get(0)
            .getWailaBody(null, new ArrayList<>(), accessor(tile, data), null);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("Linked to Injector at " + EnumChatFormatting.WHITE + at.getXCoord() + ", "
            + at.getYCoord() + ", " + at.getZCoord()), lines.get(0));

        // The injector feeds its stored fluid into the Eye's input hatch (in one server call, as above).
        Fluid hydrogen = new Fluid("test_hydrogen");
        MTEHatchInput fed = server(() -> {
            MTEHatchInput source = hatch(new MTEHatchInput("test_eoh_in", 1, null, null));
            MTEHatchInput target = hatch((MTEHatchInput) source.newMetaEntity(null));
            source.mFluid = new FluidStack(hydrogen, 1000);
            injector.mInputHatches.add(source);
            injector.mEnergyHatches.add(energy(GTNLItemList.StandardEnergyHatchEV));
            eye.mInputHatches.add(target);
            assertTrue(injector.checkProcessing().wasSuccessful());
            assertNull(source.mFluid);
            assertEquals(1000, target.mFluid.amount);
            // A hatch takes only what its capacity leaves room for; the rest stays in the injector's hatch.
            target.mFluid.amount = target.getCapacity() - 200;
            source.mFluid = new FluidStack(hydrogen, 1000);
            assertTrue(injector.checkProcessing().wasSuccessful());
            assertEquals(target.getCapacity(), target.mFluid.amount);
            assertEquals(800, source.mFluid.amount);
            source.mFluid = null;
            return source;
        });

        // Breaking the Eye takes it off the injector, which then keeps its fluid.
        server(() -> host().world().func_147468_f(tile.field_145851_c, tile.field_145848_d, tile.field_145849_e));
        fed.mFluid = new FluidStack(hydrogen, 1000);
        assertSame(CheckRecipeResultRegistry.NO_RECIPE, server(injector::checkProcessing));
        assertEquals(1000, fed.mFluid.amount);
    }

    /** What Waila hands a body provider: the looked-at tile and the data its server sent. */
    static IWailaDataAccessor accessor(TileEntity tile, NBTTagCompound data) {
        return new IWailaDataAccessor() {

            @Override
            public NBTTagCompound getNBTData() {
                return data;
            }

            @Override
            public TileEntity getTileEntity() {
                return tile;
            }
        };
    }

    /** Builds the machine's structure with one casing swapped for an energy hatch, then lets it check itself. */
    public static void form(MTEEnhancedMultiBlockBase<?> machine) {
        BaseMetaTileEntity base = (BaseMetaTileEntity) machine.getBaseMetaTileEntity();
        World world = host().world();
        server(() -> {
            machine.construct(null, false);
            int x = base.getXCoord(), y = base.getYCoord(), z = base.getZCoord();
            for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) for (int dz = -2; dz <= 2; dz++) {
                if (world.func_147439_a(x + dx, y + dy, z + dz) != GregTechAPI.sBlockCasings4) continue;
                IMetaTileEntity energy = GregTechAPI.METATILEENTITIES[GTNLItemList.StandardEnergyHatchHV.get(1).func_77960_j()];
                world.func_147465_d(x + dx, y + dy, z + dz, GregTechAPI.sBlockMachines, 0, 2);
                ((BaseMetaTileEntity) world.func_147438_o(x + dx, y + dy, z + dz)).setMetaTileEntity(energy.newMetaEntity(null));
                return null;
            }
            return null;
        });
        machine.mStartUpCheck = 1;
        server(() -> {
            base.func_145845_h();
            return null;
        });
    }

    @Test
    void assemblerMatrixQueuesPushedCraftsOnceFormed() {
        AssemblerMatrix matrix = server(() -> place(GTNLMachineID.ASSEMBLER_MATRIX.ID));
        ICraftingPatternDetails shelves = pattern(new ItemStack(Blocks.field_150342_X, 4));
        InventoryCrafting table = new InventoryCrafting(null, 3, 3);
        assertTrue(matrix.isBusy());
        assertFalse(matrix.pushPattern(shelves, table));
        form(matrix);
        assertFalse(matrix.isBusy());
        assertTrue(matrix.pushPattern(shelves, table));
        // Without an ME network nothing can be delivered, and the crafts stay queued in the machine's save.
        assertEquals("gtnl_no_network", ((SimpleCheckRecipeResult) server(matrix::checkProcessing)).key());
        NBTTagCompound saved = new NBTTagCompound();
        matrix.saveNBTData(saved);
        assertEquals(1, saved.func_150295_c(AssemblerMatrixTasks.PENDING_TAG, 10).func_74745_c());
    }

    /** A crafting pattern encoded as AE2's terminal writes it, of three books, read by the pattern item. */
    private static ICraftingPatternDetails pattern(ItemStack output) {
        ItemStack encoded = AEApi.instance().definitions().items().encodedUltimatePattern().maybeStack(1).get();
        NBTTagList in = new NBTTagList(), out = new NBTTagList();
        in.func_74742_a(new ItemStack(Items.field_151122_aG, 3).func_77955_b(new NBTTagCompound()));
        out.func_74742_a(output.func_77955_b(new NBTTagCompound()));
        encoded.field_77990_d = new NBTTagCompound();
        encoded.field_77990_d.func_74782_a("in", in);
        encoded.field_77990_d.func_74782_a("out", out);
        encoded.field_77990_d.func_74757_a("crafting", true);
        return ((ICraftingPatternItem) encoded.func_77973_b()).getPatternForItem(encoded, host().world());
    }

    @Test
    void quantumComputerFormsWithAVirtualCpuThatHandsOverItsJob() {
        QuantumComputer computer = server(() -> place(GTNLMachineID.QUANTUM_COMPUTER.ID));
        form(computer);
        assertTrue(computer.mMachine);
        ECraftingCPUCluster waiting = computer.getCPUs().iterator().next();
        assertTrue(computer.isVirtualCPU(waiting));
        // The virtual CPU that takes a job becomes a working CPU of the job's size.
        computer.onVirtualCPUSubmitJob(4096);
        assertEquals(2, computer.getCPUs().size());
        ECraftingCPUCluster working = waiting;
        assertFalse(computer.isVirtualCPU(working));
        assertSame(computer, working.getVirtualCPUOwner());
    }

    @Test
    void structureCompilerKeepsItsSelectionAndTurnsByWrench() {
        StructureCompiler compiler = server(() -> place(GTNLMachineID.STRUCTURE_COMPILER.ID));
        EntityPlayerMP player = host().player();
        compiler.setNumber(3, (short) 0);
        compiler.setNumber(0, (short) -5);
        assertEquals(1, compiler.getNumber(3));
        assertEquals(-5, compiler.getNumber(0));
        compiler.setExportName("bad name!");
        assertEquals("structure", compiler.getExportName());
        compiler.setExportName("tower_2");

        // The player right-clicks the front face with a wrench: it turns; with the sneak key held it flips; another
        // face is the base's.
        IGregTechTileEntity base = compiler.getBaseMetaTileEntity();
        ForgeDirection front = base.getFrontFacing();
        host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, tool(MetaGeneratedTool01.WRENCH)));
        PlayerInput.aimAt(host(), base.getXCoord(), base.getYCoord(), base.getZCoord(), front);
        wrenchClick();
        wrenchClick();
        PlayerInput.sneak(host(), true);
        wrenchClick();
        PlayerInput.sneak(host(), false);
        assertEquals(9, compiler.getUpdateData(), "rotation 2 and a horizontal flip");
        byte packed = compiler.getUpdateData();
        PlayerInput.aimAt(host(), base.getXCoord(), base.getYCoord(), base.getZCoord(), front.getOpposite());
        wrenchClick();
        assertEquals(packed, compiler.getUpdateData());
        // The client's machine has the server's new front, rotation and flip, which its highlight and export use.
        StructureCompiler shown = (StructureCompiler) ((BaseMetaTileEntity) host().minecraft().field_71441_e
            .func_147438_o(base.getXCoord(), base.getYCoord(), base.getZCoord())).getMetaTileEntity();
        assertEquals(front.getOpposite(), shown.getExtendedFacing().getDirection());
        assertEquals(compiler.getExtendedFacing(), shown.getExtendedFacing());
        host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null));

        NBTTagCompound saved = new NBTTagCompound();
        compiler.saveNBTData(saved);
        StructureCompiler copy = (StructureCompiler) compiler.newMetaEntity(null);
        copy.loadNBTData(saved);
        assertEquals("tower_2", copy.getExportName());
        assertEquals(-5, copy.getNumber(0));
        assertTrue(saved.func_74764_b("eData5") && saved.func_74764_b("Rotation") && saved.func_74764_b("Flip"));
    }

    // A hatch takes any facing: the player's wrench turns an energy hatch placed from its item to the side it clicks.
    @Test
    void aWrenchTurnsAnEnergyHatchsFront() {
        IMetaTileEntity hatch = server(() -> place(GTNLItemList.StandardEnergyHatchHV.get(1).func_77960_j()));
        IGregTechTileEntity base = hatch.getBaseMetaTileEntity();
        ForgeDirection side = base.getFrontFacing() == ForgeDirection.NORTH ? ForgeDirection.EAST : ForgeDirection.NORTH;
        EntityPlayerMP player = host().player();
        host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, tool(MetaGeneratedTool01.WRENCH)));
        try {
            PlayerInput.aimAt(host(), base.getXCoord(), base.getYCoord(), base.getZCoord(), side);
            wrenchClick();
            assertEquals(side, base.getFrontFacing());
            assertEquals(side, ((BaseMetaTileEntity) host().minecraft().field_71441_e
                .func_147438_o(base.getXCoord(), base.getYCoord(), base.getZCoord())).getFrontFacing());
        } finally {
            host().runOnServer(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null));
        }
    }

    @Test
    void rightClickOpensTheMachineScreenOnBothSidesUnderOneWindow() {
        ModularScreen previous = null;
        for (int id : List.of(GTNLMachineID.STRUCTURE_COMPILER.ID, GTNLMachineID.LARGE_CROP_BREEDER.ID,
            MainMod.VOID_MINER_I, GTMod.PURIFICATION_UNIT_CLARIFIER, TecTech.EYE_OF_HARMONY)) {
            IMetaTileEntity machine = server(() -> place(id));
            host().awaitServerTicks(1);
            clickOnClient(machine);
            host().clientTick();
            Container opened = host().player().field_71070_bA;
            assertNotSame(host().player().field_71069_bz, opened);
            assertEquals(opened.field_75152_c, host().clientPlayer().field_71070_bA.field_75152_c);
            assertNotSame(previous, ModularScreen.getCurrent());
            previous = ModularScreen.getCurrent();
            // Sneaking with an empty hand is no click on the machine.
            host().player().func_70095_a(true);
            assertFalse(click(machine, ForgeDirection.UP, null));
            host().player().func_70095_a(false);
        }
    }

    @Test
    void structureCompilerGuiSelectionReachesTheServerAndExports() throws Exception {
        StructureCompiler compiler = server(() -> place(GTNLMachineID.STRUCTURE_COMPILER.ID));
        clickOnClient(compiler);
        ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
        // Origin A, B, C, then size A, B, C; then the file name.
        List<TextFieldWidget> fields = G3Host.shown(panel, TextFieldWidget.class);
        // The player types origin A -3, sizes A 20000 and C 2, and switches transpose off: the server has them.
        typeInto(fields.get(0), "-3");
        typeInto(fields.get(3), "20000");
        typeInto(fields.get(5), "2");
        PlayerInput.click(host(), shown(panel, GTGuiTextures.OVERLAY_BUTTON_TRANSPOSE), 0);
        host().awaitServerTicks(2);
        assertEquals(List.of(-3, 0, 0, 20000, 1, 2), server(() -> numbers(compiler)));
        assertFalse(compiler.getTranspose());

        // Three rows of origin buttons, then three of size: index 3 is size A. Each press changes the value once,
        // on the server: the product is clamped, sizes stay at least 1, origins keep their sign.
        List<ButtonWidget<?>> plus = buttons(panel, GuiTextures.ADD), times = buttons(panel, GuiTextures.CLOSE);
        press(times.get(3), 0);
        assertEquals(Short.MAX_VALUE, compiler.getNumber(3));
        press(times.get(4), 1);
        press(plus.get(4), 1);
        assertEquals(1, compiler.getNumber(4));
        press(times.get(0), 1);
        assertEquals(-1, compiler.getNumber(0));
        press(plus.get(0), 0);
        press(plus.get(0), 2);
        press(plus.get(4), 0);
        press(times.get(3), 1);
        assertEquals(List.of(0, 0, 0, Short.MAX_VALUE / 2, 2, 2), server(() -> numbers(compiler)));
        // The client shows the server's results.
        host().clientTick();
        host().clientTick();
        assertEquals(List.of("0", "0", "0", "16383", "2", "2"), fields.subList(0, 6).stream().map(TextFieldWidget::getText).toList());

        // Copy without code tells the player, on the client.
        press(buttons(panel, GTGuiTextures.OVERLAY_BUTTON_COPY).get(0), 0);
        Field lines = GuiNewChat.class.getDeclaredField("chatLines");
        lines.setAccessible(true);
        Object newest = ((List<?>) lines.get(host().minecraft().field_71456_v.func_146158_b())).get(0);
        assertEquals("gtnl.machine.structure_compiler.error.no_code", ((ChatComponentTranslation) newest).func_150268_i());
        // Size A typed down to 3, Export scans what both sides have: 2 layers of 2 rows, 3 blocks each, untransposed.
        typeInto(fields.get(3), "3");
        press(buttons(panel, GTGuiTextures.OVERLAY_BUTTON_PRINT).get(0), 0);
        IGregTechTileEntity base = compiler.getBaseMetaTileEntity();
        String code = ((StructureCompiler) ((BaseMetaTileEntity) host().minecraft().field_71441_e
            .func_147438_o(base.getXCoord(), base.getYCoord(), base.getZCoord())).getMetaTileEntity()).getGeneratedCode();
        assertTrue(code.contains("new String[][] {") && !code.contains("transpose("), code);
        assertEquals(2, code.split("\\{ \"[^\"]{3}\", \"[^\"]{3}\" }", -1).length - 1, code);
        PlayerInput.closeScreen(host());
    }

    private static List<Integer> numbers(StructureCompiler compiler) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < 6; i++) numbers.add((int) compiler.getNumber(i));
        return numbers;
    }

    /** Clicks a text field, clears it with backspace, types the text and Enter. */
    static void typeInto(IWidget field, String text) {
        PlayerInput.click(host(), field, 0);
        for (int i = 0; i < 8; i++) PlayerInput.press(host(), Keyboard.KEY_BACK);
        PlayerInput.type(host(), text + "\r");
    }

    /** The shown widget of the open screen with that overlay. */
    static Widget<?> shown(IWidget panel, IDrawable overlay) {
        return G3Host.shown(panel, Widget.class).stream()
            .filter(w -> Arrays.asList(w.getOverlay()).contains(overlay)).findFirst().orElseThrow();
    }

    /** The lines starting with the prefix that a frame draws with the mouse on the shown widget whose tooltip has one. */
    static List<String> hoveredLines(IWidget panel, String prefix) {
        Area at = G3Host.shown(panel, Widget.class).stream().filter(w -> w.getTooltip().getLines().stream()
            .anyMatch(line -> ((IKey) line).get().startsWith(prefix))).findFirst().orElseThrow().getArea();
        return PlayerInput.frame(host(), at.x + at.width / 2, at.y + at.height / 2).text().stream()
            .filter(line -> line.startsWith(prefix)).toList();
    }

    /** The text lines the shown widgets give that start with the prefix (their tooltips). */
    static List<String> shownLines(IWidget panel, String prefix) {
        return G3Host.shown(panel, Widget.class).stream().flatMap(w -> w.getTooltip().getLines().stream())
            .map(line -> ((IKey) line).get()).filter(line -> line.startsWith(prefix)).toList();
    }

    /** A click of a button in the open screen, once the server has had it. */
    static void press(IWidget button, int mouseButton) {
        PlayerInput.click(host(), button, mouseButton);
        host().awaitServerTicks(2);
    }

    /** The buttons in a GUI's widget tree that show the given overlay, in tree order. */
    static List<ButtonWidget<?>> buttons(IWidget widget, IDrawable overlay) {
        List<ButtonWidget<?>> found = new ArrayList<>();
        if (widget instanceof ButtonWidget<?> button && Arrays.asList(button.getOverlay()).contains(overlay)) found.add(button);
        if (widget instanceof Widget<?> parent) for (IWidget child : parent.getChildren()) found.addAll(buttons(child, overlay));
        return found;
    }

    /** A crop CropsNH registered at its start. */
    static ICropCard crop(String id) {
        host();
        return CropRegistry.instance.get(id);
    }

    private static ItemStack drone(String uid, int count) {
        ItemStack drone = com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.createDrone(uid);
        drone.field_77994_a = count;
        return drone;
    }
}
