/*
 * Boots a game host, places GTNL machines and hatches into its world from their items, runs them
 * with server ticks and player clicks, then checks their stored EU, fluids, slots and AE grid
 * contents, often after a save and load. World access goes through server(), which hands each task
 * to the shared host. placeAt builds the tile on the block below, putIn clicks a stack into a slot
 * through the machine's screen, reload and saved round-trip the tile's NBT, and stored reads one
 * entry from an AE monitor. All tests share one host and world, so each takes fresh x coordinates
 * from the static nextX counter to keep its blocks apart.
 */
package com.evrerio.gtnl.common.machine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.common.machine.hatch.SuperCraftingInputHatchME;
import com.evrerio.gtnl.common.machine.multiblock.MultiblockJobsTest;
import com.evrerio.gtnl.common.part.UniversalBusJobsTest;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.host.Host;

import gregtech.api.util.GTRecipeBuilder;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;
import gregtech.common.tileentities.machines.MTEHatchOutputME;
import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.me.helpers.AENetworkProxy;
import appeng.parts.AEBasePart;
import appeng.me.cache.CraftingGridCache;
import appeng.tile.networking.TileCableBus;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;
import appeng.util.item.AEItemStack;

import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicMachineBronze;
import gregtech.api.metatileentity.implementations.MTEBasicTank;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTModHandler;

import net.minecraft.client.main.Main;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

import eu.usrv.enhancedlootbags.EnhancedLootBags;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

import vazkii.botania.api.mana.IManaItem;
import vazkii.botania.common.item.ModItems;

/** The machines and hatches of BasicMachineLoader, placed by the player from their items and run by the server. */
public class BasicMachineJobsTest {

    /**
     * The host shared by every test in this class; host() replaces it when it is missing or no
     * longer running.
     */
    private static Host host;
    /**
     * The next free x column. place adds 4 to it, and tests that build on both sides of a cable (x
     * - 1 and x + 1) add 8, so machines from different tests never touch or join the same grid.
     */
    private static int nextX = 20000;

    /**
     * Synchronized so that two callers can't both see a dead host and boot twice. A host that has
     * stopped is booted again rather than reused.
     */
    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    /**
     * Every read or write of tiles, grids and the world in these tests is wrapped in this, so it
     * happens through the host's callOnServer and the value comes back to the test.
     */
    static <T> T server(Callable<T> task) {
        return host().callOnServer(task);
    }

    /** The player places the machine's item on top of a dirt block; its tile faces up. */
    static BaseMetaTileEntity place(GTNLItemList machine) {
        // Each call takes a new column four blocks on, always at height 100 and z 0.
        return server(() -> placeAt(machine, nextX += 4, 100));
    }

    /** Placed on top of the block below (dirt if there is none). */
    static BaseMetaTileEntity placeAt(GTNLItemList machine, int x, int y) {
        World world = host().world();
        // Only an empty space below is filled; an existing block is left as it is, so stacked
        // placements (a node on a generator) build on the machine beneath.
        if (world.func_147439_a(x, y - 1, 0) == Blocks.field_150350_a) world.func_147449_b(x, y - 1, 0, Blocks.field_150346_d);
        ItemStack stack = machine.get(1);
        // The item's use call targets the block at y - 1 on side 1 with the hit point at the top
        // centre, so the tile appears one block up, at (x, y, 0), where the next line reads it
        // back.
        stack.func_77973_b().func_77648_a(stack, host().player(), world, x, y - 1, 0, 1, 0.5F, 1F, 0.5F);
        return (BaseMetaTileEntity) world.func_147438_o(x, y, 0);
    }

    /** The chunk is saved and loaded: the tile's NBT becomes a new tile in the same place. */
    static BaseMetaTileEntity reload(BaseMetaTileEntity tile) {
        return server(() -> {
            NBTTagCompound saved = new NBTTagCompound();
            // The whole tile state goes into saved, so whatever the new tile lacks afterwards was
            // not written to NBT.
            tile.func_145841_b(saved);
            World world = host().world();
            int x = tile.field_145851_c, y = tile.field_145848_d, z = tile.field_145849_e;
            TileEntity loaded = TileEntity.func_145827_c(saved);
            // The new tile replaces the old one at the same coordinates, so neighbours and grids
            // meet it as if the chunk had been loaded.
            world.func_147455_a(x, y, z, loaded);
            return (BaseMetaTileEntity) loaded;
        });
    }

    /**
     * Blocks the test until the server has run count more ticks; machine work, grid joins and
     * wireless links all need such ticks to show.
     */
    static void ticks(int count) {
        host().awaitServerTicks(count);
    }

    /**
     * The player, given the stack in inventory slot 9, opens the machine's screen by a right-click, picks the stack up,
     * clicks it into the machine's slot (the container's after the player's 36) and puts back what the cursor keeps.
     */
    public static void putIn(BaseMetaTileEntity tile, int slot, ItemStack stack) {
        // Slot 9 is set on the server, so the click sequence below has a known stack to pick up.
        server(() -> host().player().field_71071_by.field_70462_a[9] = stack);
        MultiblockJobsTest.clickOnClient(tile.getMetaTileEntity());
        PlayerInput.clickSlot(host(), 9, 0);
        // Container slots follow the player's 36, so slot 0 of the machine is container slot 36
        // and slot 4 is 40.
        PlayerInput.clickSlot(host(), 36 + slot, 0);
        // Puts back whatever the cursor still holds: the stack's remainder for a normal slot, or
        // the whole stack for a config slot that only copies it.
        PlayerInput.clickSlot(host(), 9, 0);
        // Two ticks give the server time to apply the clicks before the screen closes.
        ticks(2);
        PlayerInput.closeScreen(host());
        // Clears slot 9 so that anything put back there does not carry into the next putIn.
        server(() -> host().player().field_71071_by.field_70462_a[9] = null);
    }

    @Test
    void generatorsBurnTheirFuelListsIntoEuAtTheirTier() {
        // The diesel generator LV burns diesel at 480 EU a litre and 95% efficiency.
        BaseMetaTileEntity diesel = place(GTNLItemList.DieselGeneratorLV);
        FluidStack dieselFuel = new FluidStack(FluidRegistry.getFluid("diesel"), 5);
        // Steam is not on this generator's fuel list, so it takes none; the diesel below goes in
        // whole.
        assertEquals(0, server(() -> diesel.fill(ForgeDirection.UP, GTModHandler.getSteam(10), true)));
        assertEquals(5, server(() -> diesel.fill(ForgeDirection.UP, dieselFuel, true)));
        ticks(12);
        // 480 EU at 95% is 456 EU a litre, so 5 litres give 2280 EU. The empty tank on the next
        // line shows all 5 litres were burnt within the 12 ticks.
        assertEquals(5 * 456, (long) server(diesel::getStoredEU));
        assertNull(((MTEBasicTank) diesel.getMetaTileEntity()).mFluid);

        // The gas turbine MV burns methane (104 EU a litre, 90%) until its buffer of 96 packets of 128 EU is full.
        BaseMetaTileEntity gas = place(GTNLItemList.GasTurbineMV);
        assertEquals(1000, server(() -> gas.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("methane"), 1000), true)));
        ticks(12);
        // 104 EU at 90% is 93.6, counted as 93 EU a litre. The buffer holds 96 × 128 = 12288 EU:
        // 132 litres give 12276 EU and a 133rd would reach 12369, so burning stops at 132 litres
        // and 868 stay in the tank.
        assertEquals(132 * 93, (long) server(gas::getStoredEU));
        assertEquals(1000 - 132, ((MTEBasicTank) gas.getMetaTileEntity()).mFluid.amount);

        // The steam turbine HV gives 3 EU per 9 litres of steam; what is left and stored survives a save.
        BaseMetaTileEntity steam = place(GTNLItemList.SteamTurbineHV);
        assertEquals(100, server(() -> steam.fill(ForgeDirection.UP, GTModHandler.getSteam(100), true)));
        ticks(12);
        // 100 litres make eleven batches of 9 litres (99 litres), giving 11 × 3 = 33 EU, and the 1
        // litre left over is the amount checked after the reload.
        assertEquals(33, (long) server(steam::getStoredEU));
        BaseMetaTileEntity loaded = reload(steam);
        assertEquals(33, loaded.getStoredEU());
        assertEquals(1, ((MTEBasicTank) loaded.getMetaTileEntity()).mFluid.amount);
        // The reloaded tile must rebuild the same meta tile class from its NBT and keep the front
        // facing up that placement gave it.
        assertTrue(loaded.getMetaTileEntity().getClass() == steam.getMetaTileEntity().getClass());
        assertEquals(ForgeDirection.UP, loaded.getFrontFacing());
    }

    @Test
    void steamAssemblersRunAssemblerRecipesOnSteam() {
        // Boots the host first, so the recipe below is added to a map that is already loaded.
        host();
        // A pack's assembler recipe: two sticks and a dirt block into glass, 20 ticks at 4 EU/t.
        GTRecipeBuilder.builder().itemInputs(new ItemStack(Items.field_151055_y, 2), new ItemStack(Blocks.field_150346_d))
            .itemOutputs(new ItemStack(Blocks.field_150359_w)).duration(20).eut(4).addTo(RecipeMaps.assemblerRecipes);
        // The same checks run for both tiers; high selects the steel assembler's expected doubled
        // EU a tick and halved duration.
        for (GTNLItemList assembler : new GTNLItemList[] { GTNLItemList.SteamAssemblerBronze, GTNLItemList.SteamAssemblerSteel }) {
            BaseMetaTileEntity tile = place(assembler);
            MTEBasicMachineBronze machine = (MTEBasicMachineBronze) tile.getMetaTileEntity();
            boolean high = assembler == GTNLItemList.SteamAssemblerSteel;
            // Three sticks where the recipe needs two, so one should remain in slot 0 once the
            // recipe starts.
            putIn(tile, 0, new ItemStack(Items.field_151055_y, 3));
            putIn(tile, 4, new ItemStack(Blocks.field_150346_d));
            // 7 or 15 litres, one short of a tick's steam at 8 or 16 litres, which the later check
            // with 8 × (high ? 2 : 1) expects.
            server(() -> tile.fill(ForgeDirection.UP, GTModHandler.getSteam(high ? 15 : 7), true));
            // Wrong: without the steam for its first tick it waits and takes none of its inputs.
            ticks(3);
            // mMaxProgresstime 0 means no recipe has started, and the input counts 3 and 1 show
            // nothing was taken.
            assertArrayEquals(new int[] { 0, 3, 1 }, server(() -> new int[] { machine.mMaxProgresstime,
                machine.mInventory[0].field_77994_a, machine.mInventory[4].field_77994_a }));
            server(() -> {
                // The tank takes steam only, so diesel is refused; the steam added next brings the
                // tank to exactly 1000 litres.
                assertEquals(0, tile.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 10), true));
                return tile.fill(ForgeDirection.UP, GTModHandler.getSteam(1000 - (high ? 15 : 7)), true);
            });
            ticks(3);
            // Started: the inputs are taken; low pressure takes twice the time, high pressure twice the EU a tick.
            BaseMetaTileEntity loaded = reload(tile);
            MTEBasicMachineBronze again = (MTEBasicMachineBronze) loaded.getMetaTileEntity();
            // The slot-4 entry is 1 while dirt remains and 0 once the slot is empty, and the last
            // entry is the steam left in the tank.
            int[] state = server(() -> new int[] { again.mMaxProgresstime, (int) again.mEUt, again.mProgresstime,
                again.mInventory[0].field_77994_a, again.mInventory[4] == null ? 0 : 1, again.mFluid.amount });
            assertEquals(high ? 20 : 40, state[0], assembler.name());
            assertEquals(high ? 8 : 4, state[1]);
            assertTrue(state[2] > 0);
            assertEquals(1, state[3]);
            assertEquals(0, state[4]);
            // Steam used so far is one tick's worth times the progress made: 8 litres a tick at
            // low pressure and 16 at high. Both use 320 litres in all, 8 × 40 or 16 × 20, which
            // the check after the 45 ticks expects.
            assertEquals(1000 - 8 * (high ? 2 : 1) * state[2], state[5]);
            ticks(45);
            // Slot 9 is the machine's output slot; the glass there and mMaxProgresstime back at 0
            // show the recipe finished and the machine is idle again.
            assertEquals(Item.func_150898_a(Blocks.field_150359_w), server(() -> again.mInventory[9].func_77973_b()));
            assertEquals(1000 - 320, again.mFluid.amount);
            assertEquals(0, again.mMaxProgresstime);
        }
    }

    @Test
    void energyTransferNodesPassTheGeneratorsEuOnThroughTheirFront() {
        // The three blocks share one column, so the nodes sit directly on the generator at y 101
        // and 102.
        int x = nextX += 4;
        // A diesel generator, and two nodes stacked on it: each faces up, away from the face it was placed on.
        BaseMetaTileEntity generator = server(() -> placeAt(GTNLItemList.DieselGeneratorLV, x, 100));
        BaseMetaTileEntity first = server(() -> placeAt(GTNLItemList.EnergyTransferNode, x, 101));
        BaseMetaTileEntity second = server(() -> placeAt(GTNLItemList.EnergyTransferNode, x, 102));
        server(() -> generator.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 5), true));
        // 80 ticks give the generator time to burn its 5 litres and the nodes time to fill.
        ticks(80);
        // The last node has nowhere to pass its EU on: both nodes fill their buffers of 16 amps, the rest stays.
        long[] stored = server(() -> new long[] { generator.getStoredEU(), first.getStoredEU(), second.getStoredEU() });
        assertEquals(512, stored[2]);
        assertEquals(512, stored[1]);
        // 16 amps of 32 EU is 512 EU a node, so 1024 EU leave the generator and 2280 - 1024 = 1256
        // EU stay in it.
        assertEquals(5 * 456 - 1024, stored[0]);
        assertEquals(512, reload(second).getStoredEU());
    }

    @Test
    void hydraulicSuperBufferHoldsOneFluidUpToItsSize() {
        BaseMetaTileEntity buffer = place(GTNLItemList.HydraulicSuperBuffer);
        // 5,000,000 litres are offered and 4,000,000 taken, the buffer's size.
        assertEquals(4_000_000, (int) server(() -> buffer.fill(ForgeDirection.UP, GTModHandler.getSteam(5_000_000), true)));
        // Already holding steam, the buffer takes no other fluid.
        assertEquals(0, (int) server(() -> buffer.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 1), true)));
        assertEquals(1000, server(() -> buffer.drain(ForgeDirection.DOWN, 1000, true)).amount);
        BaseMetaTileEntity loaded = reload(buffer);
        // Simulated drain (false) after the reload: asking for more than it holds returns all that
        // is left, 4,000,000 - 1,000, without changing it.
        assertEquals(3_999_000, server(() -> loaded.drain(ForgeDirection.DOWN, GTModHandler.getSteam(5_000_000), false)).amount);
    }

    @Test
    void vacuumConveyorHatchesOfOneOwnerPassItemsFromOutputToInput() {
        BaseMetaTileEntity input = place(GTNLItemList.WirelessVacuumConveyorInputHatch);
        BaseMetaTileEntity output = place(GTNLItemList.WirelessVacuumConveyorOutputHatch);
        MTEHatchOutputBus sender = (MTEHatchOutputBus) output.getMetaTileEntity();
        // A machine puts its output into the output hatch; the linked input hatch receives it.
        assertEquals(80, (int) server(() -> sender.store(new ItemStack(Items.field_151055_y, 80))));
        ticks(3);
        BaseMetaTileEntity loaded = reload(input);
        MTEHatchInputBus receiver = (MTEHatchInputBus) loaded.getMetaTileEntity();
        // The 80 sticks arrive split into stacks of at most 64: 64 in slot 0 and 16 in slot 1,
        // while the sender's slot is left empty.
        assertEquals(64, receiver.mInventory[0].field_77994_a);
        assertEquals(16, receiver.mInventory[1].field_77994_a);
        assertNull(sender.mInventory[0]);
        // The reloaded input hatch is still linked.
        server(() -> sender.store(new ItemStack(Items.field_151055_y, 4)));
        ticks(3);
        // Four more sticks join the partial stack in slot 1, bringing it from 16 to 20, which only
        // happens if the reloaded hatch is still linked.
        assertEquals(20, (int) server(() -> receiver.mInventory[1].field_77994_a));
    }

    @Test
    void essentiaSmelteryMeltsItemsIntoTheirAspectsOnEu() {
        // The host is booted before the aspect registration, so the tag is registered in the
        // running game.
        host();
        // Thaumcraft knows dirt as one Terra.
        ThaumcraftApi.registerObjectTag(new ItemStack(Blocks.field_150346_d), new AspectList().add(Aspect.EARTH, 1));
        int x = nextX += 4;
        BaseMetaTileEntity generator = server(() -> placeAt(GTNLItemList.DieselGeneratorLV, x, 100));
        // Placed on the generator, the smeltery draws its EU from it.
        BaseMetaTileEntity smeltery = server(() -> placeAt(GTNLItemList.SmallEssentiaSmelteryLV, x, 101));
        putIn(smeltery, 0, new ItemStack(Blocks.field_150346_d, 3));
        server(() -> generator.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 5), true));
        ticks(100);
        // The reloaded tile's NBT is read, so the aspects and the emptied inventory are both shown
        // to survive a save.
        NBTTagCompound saved = saved(reload(smeltery));
        AspectList essentia = new AspectList();
        // The aspects are read from the root of the saved tag: three dirt at one Terra each give 3
        // Terra.
        essentia.readFromNBT(saved);
        assertEquals(3, essentia.getAmount(Aspect.EARTH));
        // The saved Inventory list of compound tags (type 10) is empty: all three dirt were
        // melted.
        assertEquals(0, saved.func_150295_c("Inventory", 10).func_74745_c());
    }

    @Test
    void lootBagRedemptionOpensBagsIntoTheirLootOnEu() {
        int x = nextX += 4;
        BaseMetaTileEntity generator = server(() -> placeAt(GTNLItemList.DieselGeneratorLV, x, 100));
        BaseMetaTileEntity redemption = server(() -> placeAt(GTNLItemList.LootBagRedemption, x, 101));
        // Three loot bags of group 0, given by damage 0.
        putIn(redemption, 0, new ItemStack(EnhancedLootBags.lootBag, 3, 0));
        server(() -> generator.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 5), true));
        ticks(100);
        // Group 0 holds 16 sticks and a book: three bags give 48 sticks and three books, kept over a save.
        ItemStack[] slots = ((MTETieredMachineBlock) reload(redemption).getMetaTileEntity()).mInventory;
        // The input slot is empty, all three bags opened, and their loot fills slots 1 and 2.
        assertNull(slots[0]);
        assertEquals(Items.field_151055_y, slots[1].func_77973_b());
        assertEquals(48, slots[1].field_77994_a);
        assertEquals(Items.field_151122_aG, slots[2].func_77973_b());
        assertEquals(3, slots[2].field_77994_a);
    }

    /** The tile's saved NBT, as a chunk save writes it. */
    static NBTTagCompound saved(BaseMetaTileEntity tile) {
        // Unlike reload, this writes the NBT without replacing the tile, so its keys can be read
        // directly.
        return server(() -> {
            NBTTagCompound nbt = new NBTTagCompound();
            tile.func_145841_b(nbt);
            return nbt;
        });
    }

    @Test
    void manaTankTakesTheManaOfAManaItemInItsSlot() {
        BaseMetaTileEntity tank = place(GTNLItemList.ManaTank);
        ItemStack tablet = new ItemStack(ModItems.manaTablet);
        ((IManaItem) ModItems.manaTablet).addMana(tablet, 5000);
        putIn(tank, 0, tablet);
        ticks(8);
        BaseMetaTileEntity loaded = reload(tank);
        // Two more ticks after the reload, so the check also covers the tank running on after
        // loading.
        ticks(2);
        // The tank keeps its mana under the mMana key; all 5000 were moved, leaving the tablet
        // empty.
        assertEquals(5000, saved(loaded).func_74762_e("mMana"));
        ItemStack drained = ((MTETieredMachineBlock) loaded.getMetaTileEntity()).mInventory[0];
        assertEquals(0, ((IManaItem) ModItems.manaTablet).getMana(drained));
    }

    /**
     * Works for both item and fluid monitors; findPrecise needs an exact match of the probe, whose
     * own size is ignored, and an absent entry counts as 0.
     */
    static <T extends IAEStack<T>> long stored(IMEMonitor<T> network, T probe) {
        return server(() -> {
            T found = network.getStorageList().findPrecise(probe);
            return found == null ? 0L : found.getStackSize();
        });
    }

    @Test
    void meInputBusesStockWhatTheirScreensConfigFromTheNetwork() {
        host();
        // Sticks and wheat are both "stickWood" here; the network holds 100 wheat and 10 dirt.
        OreDictionary.registerOre("stickWood", new ItemStack(Items.field_151055_y));
        OreDictionary.registerOre("stickWood", new ItemStack(Items.field_151015_O));
        // Adds 8 so the buses at x - 1 and x + 1 stay clear of other tests' blocks; Y is the
        // cable's height taken from UniversalBusJobsTest.
        int x = nextX += 8, y = UniversalBusJobsTest.Y;
        TileCableBus cable = UniversalBusJobsTest.cableBus(host(), x);
        // A chest and a tank on the cable give the grid item and fluid storage for the injections
        // below.
        UniversalBusJobsTest.storage(host(), cable, ForgeDirection.NORTH, new TileEntityChest());
        UniversalBusJobsTest.storage(host(), cable, ForgeDirection.SOUTH, new UniversalBusJobsTest.Tank());
        IMEMonitor<IAEItemStack> items = server(() -> ((AEBasePart) cable.getPart(ForgeDirection.UP)).getProxy().getStorage().getItemInventory());
        server(() -> {
            items.injectItems(AEItemStack.create(new ItemStack(Items.field_151015_O, 100)), Actionable.MODULATE, null);
            return items.injectItems(AEItemStack.create(new ItemStack(Blocks.field_150346_d, 10)), Actionable.MODULATE, null);
        });
        // Placed beside the cable, each joins its grid. The player clicks a stick, and dirt of damage 5, into the
        // first config slot of their screens: the filters (the config slots come first, the player keeps the items).
        BaseMetaTileEntity oreBus = server(() -> placeAt(GTNLItemList.SuperOredictInputBusME, x + 1, y));
        BaseMetaTileEntity typeBus = server(() -> placeAt(GTNLItemList.SuperTypeFilteredInputBusME, x - 1, y));
        putIn(oreBus, 0, new ItemStack(Items.field_151055_y, 5));
        putIn(typeBus, 0, new ItemStack(Blocks.field_150346_d, 1, 5));
        // 45 ticks let both buses join the grid and stock from it.
        ticks(45);
        BaseMetaTileEntity loadedOreBus = reload(oreBus);
        MTEHatchInputBusME ore = (MTEHatchInputBusME) loadedOreBus.getMetaTileEntity();
        // The ore bus stocks a stack of wheat for its stick filter, the type bus all the dirt for its dirt filter.
        assertEquals(Items.field_151015_O, ore.mInventory[0].func_77973_b());
        // The ore bus stocks one stack of 64 wheat for its stick filter, leaving 100 - 64 = 36 in
        // the network. Its config keeps a single stick although 5 were clicked.
        assertEquals(64, ore.mInventory[0].field_77994_a);
        assertEquals(Items.field_151055_y, ore.mConfig[0].func_77973_b());
        assertEquals(1, ore.mConfig[0].field_77994_a);
        assertEquals(36, stored(items, AEItemStack.create(new ItemStack(Items.field_151015_O))));
        // The filter dirt has damage 5 and the network's dirt has damage 0, yet all 10 are stocked
        // and the network has none left, so the type filter ignores damage.
        assertEquals(10, ((MTEHatchInputBusME) typeBus.getMetaTileEntity()).mInventory[0].field_77994_a);
        assertEquals(0, stored(items, AEItemStack.create(new ItemStack(Blocks.field_150346_d))));
    }

    @Test
    void meOutputProxiesKeepWhatTheGridCannotTakeUntilStorageJoins() {
        host();
        // The bus goes to the east of the cable and the hatch to the west, both on the same grid.
        int x = nextX += 8, y = UniversalBusJobsTest.Y;
        TileCableBus cable = UniversalBusJobsTest.cableBus(host(), x);
        BaseMetaTileEntity outBus = server(() -> placeAt(GTNLItemList.OutputBusMEProxy, x + 1, y));
        BaseMetaTileEntity outHatch = server(() -> placeAt(GTNLItemList.OutputHatchMEProxy, x - 1, y));
        MTEHatchOutputBus bus = (MTEHatchOutputBus) outBus.getMetaTileEntity();
        MTEHatchOutputME hatch = (MTEHatchOutputME) outHatch.getMetaTileEntity();
        // A machine's outputs, on a grid with no storage: the proxies keep them.
        server(() -> bus.store(new ItemStack(Blocks.field_150359_w, 4)));
        server(() -> outHatch.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 300), true));
        ticks(3);
        assertEquals(4, (int) server(() -> bus.mInventory[0].field_77994_a));
        // With no storage on the grid, the 4 glass and 300 litres of diesel stay in the proxies.
        assertEquals(300, (int) server(() -> hatch.mFluid.amount));
        // Storage joins the grid: the proxies give it all up.
        UniversalBusJobsTest.storage(host(), cable, ForgeDirection.NORTH, new TileEntityChest());
        UniversalBusJobsTest.storage(host(), cable, ForgeDirection.SOUTH, new UniversalBusJobsTest.Tank());
        ticks(3);
        AENetworkProxy proxy = ((AEBasePart) cable.getPart(ForgeDirection.UP)).getProxy();
        IMEMonitor<IAEItemStack> items = server(() -> proxy.getStorage().getItemInventory());
        IMEMonitor<IAEFluidStack> fluids = server(() -> proxy.getStorage().getMEMonitor(AEFluidStackType.FLUID_STACK_TYPE));
        assertEquals(4, stored(items, AEItemStack.create(new ItemStack(Blocks.field_150359_w))));
        assertEquals(300, stored(fluids, AEFluidStack.create(new FluidStack(FluidRegistry.getFluid("diesel"), 1))));
        // Both proxies are emptied once their contents are in the grid's storage.
        assertTrue(server(() -> bus.mInventory[0] == null && hatch.mFluid == null));
    }

    @Test
    void superCraftingInputHatchOffersItsPatternsToTheGridAndTakesPushedIngredients() {
        host();
        int x = nextX += 8;
        TileCableBus cable = UniversalBusJobsTest.cableBus(host(), x);
        // No storage is attached here; the grid only needs the hatch as a crafting provider.
        BaseMetaTileEntity hatch = server(() -> placeAt(GTNLItemList.SuperCraftingInputHatchME, x + 1, UniversalBusJobsTest.Y));
        // A processing pattern as AE2 encodes it: 3 dirt and 2 sand make glass; the hatch's pattern slot holds it.
        ItemStack pattern = AEApi.instance().definitions().items().encodedUltimatePattern().maybeStack(1).get();
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList in = new NBTTagList(), out = new NBTTagList();
        in.func_74742_a(new ItemStack(Blocks.field_150346_d, 3).func_77955_b(new NBTTagCompound()));
        in.func_74742_a(new ItemStack(Blocks.field_150354_m, 2).func_77955_b(new NBTTagCompound()));
        out.func_74742_a(new ItemStack(Blocks.field_150359_w).func_77955_b(new NBTTagCompound()));
        tag.func_74782_a("in", in);
        tag.func_74782_a("out", out);
        pattern.func_77982_d(tag);
        // The pattern is set straight into the hatch's first pattern slot; the three ticks after
        // it let the grid list the pattern.
        server(() -> ((SuperCraftingInputHatchME) hatch.getMetaTileEntity()).mPatterns[0] = pattern);
        ticks(3);
        IGrid grid = server(() -> ((AEBasePart) cable.getPart(ForgeDirection.UP)).getProxy().getGrid());
        IAEItemStack glass = server(() -> grid.<IStorageGrid>getCache(IStorageGrid.class).getItemInventory()
            .getStorageList().findPrecise(AEItemStack.create(new ItemStack(Blocks.field_150359_w))));
        // Glass is listed as craftable, which can only come from the hatch's pattern.
        assertTrue(glass.isCraftable());
        // As a crafting CPU does: the ingredients on a table, pushed to the medium the grid gives for the pattern.
        assertTrue(server(() -> {
            CraftingGridCache crafting = grid.getCache(ICraftingGrid.class);
            // The first pattern the crafting cache finds for glass is the hatch's.
            ICraftingPatternDetails details = crafting.getCraftingFor(glass, null, 0, host().world()).iterator().next();
            // A 3×3 table with no container carries the ingredients, as a crafting CPU hands them
            // over.
            InventoryCrafting table = new InventoryCrafting(null, 3, 3);
            table.func_70299_a(0, new ItemStack(Blocks.field_150346_d, 3));
            table.func_70299_a(1, new ItemStack(Blocks.field_150354_m, 2));
            // getMediums gives the providers of this pattern; the first is the hatch, and
            // pushPattern returning true means it took the ingredients.
            return crafting.getMediums(details).get(0).pushPattern(details, table);
        }));
        SuperCraftingInputHatchME loaded = (SuperCraftingInputHatchME) reload(hatch).getMetaTileEntity();
        // After the reload, slots 0 and 1 hold the pushed 3 dirt and 2 sand, and the pattern slot
        // still matches what was set.
        assertEquals(3, loaded.mInventory[0].field_77994_a);
        assertEquals(Item.func_150898_a(Blocks.field_150354_m), loaded.mInventory[1].func_77973_b());
        assertEquals(2, loaded.mInventory[1].field_77994_a);
        assertTrue(ItemStack.func_77989_b(pattern, loaded.mPatterns[0]));
    }

    @Test
    void aFluidInAHydraulicSuperBufferIsListedOnTheGridThroughAStorageBus() {
        host();
        int x = nextX += 8, y = UniversalBusJobsTest.Y;
        TileCableBus cable = UniversalBusJobsTest.cableBus(host(), x);
        BaseMetaTileEntity buffer = server(() -> placeAt(GTNLItemList.HydraulicSuperBuffer, x + 1, y));
        server(() -> buffer.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.getFluid("diesel"), 300), true));
        // The storage bus goes on the cable's east face, the side facing the buffer at x + 1.
        server(() -> UniversalBusJobsTest.place(host(), cable, GTNLItemList.PartUniversalStorageBus, ForgeDirection.EAST));
        ticks(3);
        IMEMonitor<IAEFluidStack> fluids = server(() -> ((AEBasePart) cable.getPart(ForgeDirection.UP)).getProxy()
            .getStorage().getMEMonitor(AEFluidStackType.FLUID_STACK_TYPE));
        // The 300 litres of diesel in the buffer show in the grid's fluid monitor as stored.
        assertEquals(300, stored(fluids, AEFluidStack.create(new FluidStack(FluidRegistry.getFluid("diesel"), 1))));
    }
}
