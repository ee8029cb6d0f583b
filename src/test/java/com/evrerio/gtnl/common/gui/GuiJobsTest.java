/*
 * Drives the mod's id-based GUIs through a booted game host, with a server and a client in one
 * process, by acting as the player would: holding an item, right-clicking, clicking slots and
 * tabs, pressing keys and drawing frames. Server-side state is read or changed inside server(...)
 * calls, and the client catches up only after the test waits for server ticks and then runs a
 * client tick, so most steps end with that pair. Tests share the one player, so each test resets
 * the screen and hotbar slot 0 after it runs, and tests that change levels, fonts, game mode or
 * blocks undo those changes in finally blocks or at their end. GUIs are opened by items, by
 * blocks, by cable-bus parts through a packed id with a side, by tab packets and inside a remote
 * session.
 */
package com.evrerio.gtnl.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import appeng.api.config.Upgrades;
import appeng.client.gui.implementations.GuiCellRestriction;
import appeng.client.gui.implementations.GuiOreFilter;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.container.implementations.ContainerCellRestriction;
import appeng.container.implementations.ContainerOreFilter;
import appeng.tile.networking.TileCableBus;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.IOverlayHandler;
import codechicken.nei.recipe.RecipeInfo;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.wireless.WirelessCardGui;
import com.evrerio.gtnl.common.wireless.WirelessCardActions;
import com.evrerio.gtnl.compat.nei.DirePatternOverlayHandler;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSession;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;
import com.evrerio.gtnl.client.gui.GTNLClientGuiHandler;
import com.evrerio.gtnl.client.gui.GuiDirePatternEncoder;
import com.evrerio.gtnl.client.gui.GuiMECellDock;
import com.evrerio.gtnl.client.gui.GuiMEChisel;
import com.evrerio.gtnl.client.gui.GuiUniversalStorageBus;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableAdvancedWorkbench;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableBasicWorkbench;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableCellWorkbench;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableEnchanting;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableEnderChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableFurnace;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortablePortableCompressedChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortablePortableInfinityChest;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.gui.container.ContainerCustomPriority;
import com.evrerio.gtnl.common.gui.container.ContainerDirePatternEncoder;
import com.evrerio.gtnl.common.gui.container.ContainerMECellDock;
import com.evrerio.gtnl.common.gui.container.ContainerMEChisel;
import com.evrerio.gtnl.common.gui.container.ContainerSuperInterface;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalStorageBus;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAdvancedWorkbench;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAnvil;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableBasicWorkbench;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableCompressedChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableEnchanting;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableEnderChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableFurnace;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableInfinityChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.IPortableStorageHost;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.PortableCellWorkbenchContainer;
import com.evrerio.gtnl.common.item.items.PortableItem.PortableType;
import com.evrerio.gtnl.common.packet.NBTUpdatePacket;
import com.evrerio.gtnl.common.packet.SwitchToCustomGuiPacket;
import com.evrerio.gtnl.common.part.PartMECellDock;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.common.part.UniversalBusJobsTest;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.GuiType;

import org.lwjgl.input.Keyboard;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.host.Host;

import net.minecraft.block.Block;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.main.Main;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;

/** The GUIs opened by id, from the host's start: items, blocks and parts, their packets and checks. */
class GuiJobsTest {

    /**
     * Every helper in this class reaches the host through this call, so each test uses whatever
     * Main.boot() returns.
     */
    private static Host host() {
        return Main.boot();
    }

    /**
     * Runs the task on the server thread and hands its result back to the test thread, so game
     * state is never touched from the test thread directly.
     */
    private static <T> T server(Callable<T> task) {
        return host().callOnServer(task);
    }

    /**
     * The server-side player, taken as it is: unlike the shared equipment helper, this one resets
     * nothing.
     */
    private static EntityPlayerMP player() {
        return host().player();
    }

    /**
     * The host is booted before GTNLItemList is read. All portable kinds are metadata values of
     * the one item behind the copper chest, so the type's meta picks the kind.
     */
    private static ItemStack portable(PortableType type) {
        host();
        return new ItemStack(GTNLItemList.PortableCopperChest.get(1).func_77973_b(), 1, type.getMeta());
    }

    /** Puts the stack in hotbar slot 0 on the server; the client's copy follows with the server's slot packets. */
    private static void hold(ItemStack stack) {
        // The selected hotbar index is forced to 0, so the stack placed in slot 0 is the one that
        // is held; a null stack empties the hand.
        server(() -> {
            player().field_71071_by.field_70461_c = 0;
            player().field_71071_by.field_70462_a[0] = stack;
            return null;
        });
        host().awaitServerTicks(2);
        host().clientTick();
    }

    /** Right-clicks with the held stack high above the player's spot, looking at open sky, then goes back. */
    private static Container rightClick() {
        // Position is read before aiming, so the player can be put back afterwards.
        EntityPlayerMP p = player();
        double x = p.field_70165_t, y = p.field_70163_u, z = p.field_70161_v;
        // Pitch -90 looks straight up from height 250, where the ray meets no block, so the
        // right-click uses the held item rather than a block.
        PlayerInput.aim(host(), x, 250, z, 0.0F, -90.0F);
        // Button 1 is the right mouse button.
        PlayerInput.click(host(), 1);
        // Two server ticks let the use packet arrive and the server open its container before the
        // container is read.
        host().awaitServerTicks(2);
        // The player is aimed back level at the old spot so later clicks in the same test start
        // from the usual pose.
        PlayerInput.aim(host(), x, y, z, 0.0F, 0.0F);
        // Returns the server's open container, which is the player's own inventory container when
        // nothing opened.
        return player().field_71070_bA;
    }

    /** Clicks a tab of the open screen; the server opens the next screen and the client follows. */
    private static void clickTab(GuiTabButton tab) {
        // The tab click goes out as the player's input; the server must open the new container
        // before the client tick can show the matching screen.
        PlayerInput.click(host(), tab);
        host().awaitServerTicks(2);
        host().clientTick();
    }

    private static void close() {
        PlayerInput.closeScreen(host());
    }

    /**
     * Runs after every test so the next one starts with no screen open and an empty hand; the open
     * container and the held stack belong to the shared player.
     */
    @AfterEach
    void reset() {
        close();
        hold(null);
    }

    @Test
    void everyItemGuiOpensItsContainerOnTheServerAndItsScreenOnTheClient() {
        // EnumMap iterates in the enum's declaration order, so the portable types are tried in a
        // fixed order.
        Map<PortableType, Class<?>[]> expected = new EnumMap<>(PortableType.class);
        expected.put(PortableType.BASICWORKBENCH, new Class<?>[] { ContainerPortableBasicWorkbench.class, GuiPortableBasicWorkbench.class });
        expected.put(PortableType.ADVANCEDWORKBENCH, new Class<?>[] { ContainerPortableAdvancedWorkbench.class, GuiPortableAdvancedWorkbench.class });
        expected.put(PortableType.FURNACE, new Class<?>[] { ContainerPortableFurnace.class, GuiPortableFurnace.class });
        expected.put(PortableType.ENDERCHEST, new Class<?>[] { ContainerPortableEnderChest.class, GuiPortableEnderChest.class });
        expected.put(PortableType.ENCHANTING, new Class<?>[] { ContainerPortableEnchanting.class, GuiPortableEnchanting.class });
        expected.put(PortableType.COMPRESSEDCHEST, new Class<?>[] { ContainerPortableCompressedChest.class, GuiPortablePortableCompressedChest.class });
        expected.put(PortableType.INFINITYCHEST, new Class<?>[] { ContainerPortableInfinityChest.class, GuiPortablePortableInfinityChest.class });
        expected.put(PortableType.COPPER, new Class<?>[] { ContainerPortableChest.class, GuiPortableChest.Copper.class });
        expected.put(PortableType.GOLD, new Class<?>[] { ContainerPortableChest.class, GuiPortableChest.Gold.class });
        expected.put(PortableType.DARKSTEEL, new Class<?>[] { ContainerPortableChest.class, GuiPortableChest.DarkSteel.class });
        // Each type is held, used, checked on both sides and closed before the next one, so a
        // screen left open cannot hide a failed open.
        for (Map.Entry<PortableType, Class<?>[]> e : expected.entrySet()) {
            hold(portable(e.getKey()));
            Container opened = rightClick();
            // The type name is the failure message, naming which portable item failed.
            assertInstanceOf(e.getValue()[0], opened, e.getKey().name());
            assertInstanceOf(e.getValue()[1], host().minecraft().field_71462_r, e.getKey().name());
            // The server's window id must match the client's, or the client's slot clicks would be
            // sent for a window the server does not have.
            assertEquals(opened.field_75152_c, host().clientPlayer().field_71070_bA.field_75152_c);
            close();
        }
        // Each chest tier opens its own grid, sized by the tier.
        hold(GTNLItemList.PortableDarkSteelChest.get(1));
        // 18 rows of 9 give 162 chest slots, plus the player's 36 inventory slots: 198 slots in
        // all.
        assertEquals(18 * 9 + 36, rightClick().field_75151_b.size());
        close();

        // The cell workbench opens for the slot it is held in.
        hold(new ItemStack(ItemLoader.portableCellWorkbenchItem));
        // The stack sits in hotbar slot 0, so the host must report slot 0.
        assertEquals(0, ((PortableCellWorkbenchContainer) rightClick()).getHost().getSlot());
        assertInstanceOf(GuiPortableCellWorkbench.class, host().minecraft().field_71462_r);
    }

    @Test
    void theCellWorkbenchTabsOpenItsOreFilterAndCellRestrictionAndTheirTabGoesBack() throws ReflectiveOperationException {
        // Boots the host before the loader's item is read.
        host();
        hold(new ItemStack(ItemLoader.portableCellWorkbenchItem));
        rightClick();
        // The buttons list of GuiScreen is reached by reflection; its first entry is the back tab
        // of each sub-screen.
        var buttons = net.minecraft.client.gui.GuiScreen.class.getDeclaredField("field_146292_n");
        buttons.setAccessible(true);
        // Each pair is the container the server must open and the screen the client must show for
        // one workbench tab.
        for (Class<?>[] sub : new Class<?>[][] { { ContainerOreFilter.class, GuiOreFilter.class },
            { ContainerCellRestriction.class, GuiCellRestriction.class } }) {
            // The workbench screen is fetched again on every pass because the back tab of the
            // previous pass built a new one.
            GuiPortableCellWorkbench workbench = (GuiPortableCellWorkbench) host().minecraft().field_71462_r;
            clickTab(sub[0] == ContainerOreFilter.class ? workbench.oreFilter : workbench.cellRestriction);
            assertInstanceOf(sub[0], player().field_71070_bA);
            assertInstanceOf(sub[1], host().minecraft().field_71462_r);
            // The back tab must reopen the workbench for the same hotbar slot 0, not just any
            // workbench screen.
            clickTab((GuiTabButton) ((List<?>) buttons.get(host().minecraft().field_71462_r)).get(0));
            assertEquals(0, assertInstanceOf(PortableCellWorkbenchContainer.class, player().field_71070_bA).getHost().getSlot());
            assertInstanceOf(GuiPortableCellWorkbench.class, host().minecraft().field_71462_r);
        }
        // A filter typed into the ore filter tab and sent with Enter is kept on the workbench.
        clickTab(((GuiPortableCellWorkbench) host().minecraft().field_71462_r).oreFilter);
        // The trailing carriage return acts as the Enter key, which sends the typed filter to the
        // server.
        PlayerInput.type(host(), "dust*\r");
        host().awaitServerTicks(2);
        // Using the item again opens a fresh workbench container, whose host reads the filter
        // stored on the item.
        assertEquals("dust*", ((PortableCellWorkbenchContainer) rightClick()).getHost().getFilter());
    }

    @Test
    void theCellWorkbenchSlotIsCheckedOnBothSides() {
        // A stick in hand means slot 0 holds something that is not the workbench.
        hold(new ItemStack(Items.field_151055_y));
        // The GUI type id is shifted three bits left and the low three bits carry 6; for an id of
        // 5 this gives 5 << 3 | 6 = 46.
        int id = GuiType.PortableCellWorkbenchGUI.getID() << 3 | 6;
        for (GuiType type : new GuiType[] { GuiType.PortableCellWorkbenchGUI, GuiType.PortableCellWorkbenchOreFilterGUI,
            GuiType.PortableCellWorkbenchRestrictionGUI }) {
            // Each of the three workbench GUIs gets the same packed form, so each one's slot check
            // is tested.
            int packed = type.getID() << 3 | 6;
            // The x coordinate carries the inventory slot: -1 and 40 lie outside the player's
            // inventory, and 0 holds the stick, so all three must yield null.
            for (int x : new int[] { -1, 0, 40 }) {
                // The server and client handlers are both asked, so neither side builds a
                // container or screen for a bad slot.
                assertNull(server(() -> GTNLGuiHandler.serverElement(packed, player(), player().field_70170_p, x, 0, 0)));
                assertNull(GTNLClientGuiHandler.clientElement(packed, host().clientPlayer(), host().clientPlayer().field_70170_p, x, 0, 0));
            }
        }
        // With the workbench now in slot 0, the same packed id and slot 0 must yield its
        // container.
        hold(new ItemStack(ItemLoader.portableCellWorkbenchItem));
        assertInstanceOf(PortableCellWorkbenchContainer.class,
            server(() -> GTNLGuiHandler.serverElement(id, player(), player().field_70170_p, 0, 0, 0)));
        // The ore filter tab's id with slot 0 also resolves, to AE2's ore filter container.
        assertInstanceOf(ContainerOreFilter.class, server(() -> GTNLGuiHandler.serverElement(
            GuiType.PortableCellWorkbenchOreFilterGUI.getID() << 3 | 6, player(), player().field_70170_p, 0, 0, 0)));
    }

    @Test
    void blocksOpenTheirContainerAndScreenAndTheEncoderTakesTheOverlayRecipe() {
        // The blocks are placed at a fixed spot, replacing each other there.
        int x = 4, y = 70, z = 4;
        // LinkedHashMap keeps insertion order, so the chisel is placed last and is the block left
        // standing for the null check below.
        Map<Block, Class<?>[]> expected = new LinkedHashMap<>();
        expected.put(BlockLoader.direPatternEncoder, new Class<?>[] { ContainerDirePatternEncoder.class, GuiDirePatternEncoder.class });
        expected.put(BlockLoader.meChisel, new Class<?>[] { ContainerMEChisel.class, GuiMEChisel.class });
        for (Map.Entry<Block, Class<?>[]> e : expected.entrySet()) {
            // Setting the block replaces whatever stood there before.
            server(() -> player().field_70170_p.func_147449_b(x, y, z, e.getKey()));
            // One server tick and a client tick let the client's world get the block before the
            // click opens its screen.
            host().awaitServerTicks(1);
            host().clientTick();
            Container opened = server(() -> {
                // Uses the block through the player's item-in-world manager with no item, on side
                // 1 (the top face), hit at the middle of that face.
                player().field_71134_c.func_73078_a(player(), player().field_70170_p, null, x, y, z, 1, 0.5F, 1F, 0.5F);
                return player().field_71070_bA;
            });
            host().clientTick();
            assertInstanceOf(e.getValue()[0], opened);
            assertInstanceOf(e.getValue()[1], host().minecraft().field_71462_r);
        }
        // The chisel stands there now: the encoder's GUI finds no encoder.
        assertNull(server(() -> GTNLGuiHandler.serverElement(GuiType.DirePatternEncoderGUI.getID() << 3 | 1, player(),
            player().field_70170_p, x, y, z)));
        // Closes the chisel screen before the encoder is placed again.
        close();

        // The encoder is placed again so the NEI overlay can be tested on its screen.
        server(() -> player().field_70170_p.func_147449_b(x, y, z, BlockLoader.direPatternEncoder));
        host().awaitServerTicks(1);
        host().clientTick();
        server(() -> {
            player().field_71134_c.func_73078_a(player(), player().field_70170_p, null, x, y, z, 1, 0.5F, 1F, 0.5F);
            return null;
        });
        host().clientTick();
        // NEI's recipe screen hands an extreme crafting recipe to the overlay handler registered for the encoder.
        GuiContainer screen = (GuiContainer) host().minecraft().field_71462_r;
        // The handler is looked up by the "extreme" recipe id for this screen, and must be the
        // encoder's own handler.
        IOverlayHandler overlay = assertInstanceOf(DirePatternOverlayHandler.class, RecipeInfo.getOverlayHandler(screen, "extreme"));
        // The recipe is a single stick at position 39, 21; the handler turns it into a packet that
        // fills the encoder's grid.
        overlay.overlayRecipe(screen, recipe -> List.of(new PositionedStack(new ItemStack(Items.field_151055_y), 39, 21)), 0, false);
        // Two server ticks let the overlay packet reach the server.
        host().awaitServerTicks(2);
        TileEntityDirePatternEncoder encoder = (TileEntityDirePatternEncoder) player().field_70170_p.func_147438_o(x, y, z);
        // The stick must land in crafting slot 11, and slot 10 must stay empty, so the position
        // maps to one grid slot only.
        assertSame(Items.field_151055_y, server(() -> encoder.getCrafting().func_70301_a(11).func_77973_b()));
        assertNull(server(() -> encoder.getCrafting().func_70301_a(10)));
        // Clears the block so later tests find the spot empty.
        server(() -> player().field_70170_p.func_147468_f(x, y, z));
    }

    @Test
    void partsOpenByPackedIdWithTheirSideAndWrongHostsOpenNothing() {
        // The cable bus is built at x = 7000 through the universal bus tests' helper; the next
        // test uses x = 7010, so the two buses stand at different spots.
        TileCableBus tile = UniversalBusJobsTest.cableBus(host(), 7000);
        // The cell dock part is placed on the bus's north side.
        PartMECellDock dock = server(() -> UniversalBusJobsTest.place(host(), tile, GTNLItemList.PartMECellDock, ForgeDirection.NORTH));
        // The client's copy of the cable bus comes with the bus's update and holds the same part.
        host().awaitServerTicks(2);
        host().clientTick();
        // The client's tile is read at the same position; it must exist and carry the same part
        // type on the same side.
        TileCableBus mirror = (TileCableBus) host().clientPlayer().field_70170_p.func_147438_o(7000, UniversalBusJobsTest.Y, 0);
        assertInstanceOf(PartMECellDock.class, mirror.getPart(ForgeDirection.NORTH));

        Container opened = server(() -> {
            // Activating the part opens its GUI through the packed id path, which carries the
            // side.
            UniversalBusJobsTest.activate(host(), dock);
            return player().field_71070_bA;
        });
        host().clientTick();
        ContainerMECellDock container = assertInstanceOf(ContainerMECellDock.class, opened);
        // The container must target the exact part instance that was placed, not a copy.
        assertSame(dock, container.getTarget());
        // The open context must name the bus tile's coordinates and the north side, which together
        // find the part again.
        assertEquals(List.of(7000, UniversalBusJobsTest.Y, 0, ForgeDirection.NORTH), List.of(container.getOpenContext().getTile().field_145851_c,
            container.getOpenContext().getTile().field_145848_d, container.getOpenContext().getTile().field_145849_e,
            container.getOpenContext().getSide()));
        assertInstanceOf(GuiMECellDock.class, host().minecraft().field_71462_r);

        // No player, no world or no tile: nothing is opened, the open container stays.
        server(() -> {
            // The three calls pass, in turn, a null player, a null world with coordinates, and a
            // null tile; none may replace the open container.
            GTNLGuiHandler.openGui(null, GuiType.MECellDockGUI, ForgeDirection.NORTH, tile);
            GTNLGuiHandler.openGui(player(), GuiType.MECellDockGUI, ForgeDirection.NORTH, null, 7000, UniversalBusJobsTest.Y, 0);
            GTNLGuiHandler.openGui(player(), GuiType.MECellDockGUI, ForgeDirection.NORTH, (TileEntity) null);
            return null;
        });
        assertSame(opened, player().field_71070_bA);

        // The priority screen targets the part; another side, another GUI type or a plain tile give nothing.
        Object priority = server(() -> GTNLGuiHandler.tileElement(GuiType.CustomPriorityGUI, ForgeDirection.NORTH, player(), tile));
        // CustomPriorityGUI on the north side finds the dock, so the priority container is built
        // for the part itself.
        assertSame(dock, ((ContainerCustomPriority) priority).getTarget());
        // On the south side no part stands, so nothing is built.
        assertNull(server(() -> GTNLGuiHandler.tileElement(GuiType.MECellDockGUI, ForgeDirection.SOUTH, player(), tile)));
        // The dock has no formation plane GUI, so asking for one gives null.
        assertNull(server(() -> GTNLGuiHandler.tileElement(GuiType.ActiveFormationPlaneGUI, ForgeDirection.NORTH, player(), tile)));
        // A bare TileEntity is not a cable bus, so no part can be found on it.
        assertNull(server(() -> GTNLGuiHandler.tileElement(GuiType.MECellDockGUI, ForgeDirection.NORTH, player(), new TileEntity())));
        // The client handler refuses too: the north part is a cell dock, not a chisel.
        assertNull(GTNLClientGuiHandler.tileElement(GuiType.MEChiselGUI, ForgeDirection.NORTH, host().clientPlayer(), mirror));
        // Removes the bus so the next test's bus at x = 7010 is the only one it meets.
        server(() -> player().field_70170_p.func_147468_f(7000, UniversalBusJobsTest.Y, 0));
    }

    @Test
    void theBusScreenSwitchesToTheOreFilterAndBack() {
        TileCableBus tile = UniversalBusJobsTest.cableBus(host(), 7010);
        PartUniversalStorageBus bus = server(() -> UniversalBusJobsTest.place(host(), tile, GTNLItemList.PartUniversalStorageBus, ForgeDirection.EAST));
        host().awaitServerTicks(1);
        host().clientTick();
        Container busScreen = server(() -> {
            // The ore filter card is put in inventory slot 9, not into the bus, so the bus has no
            // card yet when the switch packets below are handled.
            player().field_71071_by.field_70462_a[9] = UniversalBusJobsTest.card(Upgrades.ORE_FILTER);
            UniversalBusJobsTest.activate(host(), bus);
            // Without an ore filter card, or with an unknown GUI id, the switch opens nothing.
            new SwitchToCustomGuiPacket(GuiType.UniversalOreFilterGUI, ForgeDirection.EAST).handleServer(player());
            unknownGui().handleServer(player());
            // Both packets must leave the bus's own container open.
            return player().field_71070_bA;
        });
        host().clientTick();
        assertSame(busScreen, player().field_71070_bA);
        // The player clicks the card from the mouse into the screen's first upgrade slot. The screen's ore filter tab
        // opens the filter screen, whose back tab (at the same place) returns to the bus's screen.
        Slot card = UniversalBusJobsTest.slotOf(host(), UniversalBusJobsTest.card(Upgrades.ORE_FILTER).func_77973_b());
        // Clicks the middle of that 16-pixel slot, picking the card up onto the mouse.
        UniversalBusJobsTest.clickAt(host(), card.field_75223_e + 8, card.field_75221_f + 8);
        // Clicks the middle of the first upgrade slot, at 187, 8 in the screen, dropping the card
        // into the bus.
        UniversalBusJobsTest.clickAt(host(), 187 + 8, 8 + 8);
        // Broken, the bus leaves the filter screen's back tab nothing to open.
        List<Object> seen = new ArrayList<>();
        // Each pass clicks the same tab at 165, 11 and records the screen and container: it opens
        // the filter on pass 0, goes back to the bus on pass 1, opens the filter on pass 2, and on
        // pass 3 the bus is broken first, so the back tab finds nothing and the filter stays.
        for (int i = 0; i < 4; i++) {
            // The bus is broken before the waits so the client has seen the removal by the time it
            // clicks.
            if (i == 3) server(() -> player().field_70170_p.func_147468_f(7010, UniversalBusJobsTest.Y, 0));
            host().awaitServerTicks(2);
            host().clientTick();
            UniversalBusJobsTest.clickAt(host(), 154 + 11, 11);
            host().awaitServerTicks(2);
            host().clientTick();
            seen.add(host().minecraft().field_71462_r.getClass());
            // The bus container is recorded by its upgradeable target, so the list checks it is
            // the same bus instance; other containers are recorded by class.
            seen.add(player().field_71070_bA instanceof ContainerUniversalStorageBus c ? c.getUpgradeable() : player().field_71070_bA.getClass());
        }
        assertEquals(List.of(GuiOreFilter.class, ContainerOreFilter.class, GuiUniversalStorageBus.class, bus,
            GuiOreFilter.class, ContainerOreFilter.class, GuiOreFilter.class, ContainerOreFilter.class), seen);
    }

    /**
     * Builds an otherwise valid switch packet, then overwrites its private guiID field by
     * reflection.
     */
    private static SwitchToCustomGuiPacket unknownGui() {
        SwitchToCustomGuiPacket packet = new SwitchToCustomGuiPacket(GuiType.UniversalOreFilterGUI, ForgeDirection.EAST);
        try {
            var field = SwitchToCustomGuiPacket.class.getDeclaredField("guiID");
            field.setAccessible(true);
            // The id is set past the count of GuiType constants, so the packet names an id none of
            // them was given.
            field.setInt(packet, GuiType.values().length + 3);
        } catch (ReflectiveOperationException e) {
            // A reflection failure means the packet's field changed; failing the test is clearer
            // than sending a wrong packet.
            throw new AssertionError(e);
        }
        return packet;
    }

    @Test
    void theEnchantingTableEnchantsABookAtTheRowClickedWithTheLevelsTaken() {
        // The table is held in hotbar slot 0; a second table, a book and a leash go into inventory
        // slots 9 to 11.
        hold(portable(PortableType.ENCHANTING));
        server(() -> {
            player().field_71071_by.field_70462_a[9] = new ItemStack(Items.field_151122_aG);
            player().field_71071_by.field_70462_a[10] = portable(PortableType.ENCHANTING);
            player().field_71071_by.field_70462_a[11] = new ItemStack(BlockLoader.playerLeash);
            // 25 levels are given, fewer than the third row's cost and more than the second row's,
            // as asserted below.
            player().func_82242_a(25);
            return null;
        });
        // What the font is asked to draw from the start of a screen's frame.
        List<String> drawn = new ArrayList<>();
        // Installs a recording font that appends every string drawn to the list; the old font is
        // returned and restored in finally.
        FontRenderer font = PlayerInput.recordFont(host(), drawn);
        // The listener empties the list at the start of each screen draw, so the list holds one
        // frame's text only.
        Object listener = new Object() {

            @SubscribeEvent
            public void frame(GuiScreenEvent.DrawScreenEvent.Pre event) {
                drawn.clear();
            }
        };
        MinecraftForge.EVENT_BUS.register(listener);
        // The table container has one input slot (index 0) followed by the player's 27 main slots,
        // so container slot k holds inventory slot k + 8.
        ContainerPortableEnchanting table = (ContainerPortableEnchanting) rightClick();
        try {
            // The table refuses its own item (container slot 2 holds inventory slot 10); it stays on the cursor.
            clickSlot(2);
            clickSlot(0);
            // The input slot must still be empty after the refused click; a third click then puts
            // the table back in slot 2.
            assertNull(server(() -> table.field_75168_e.func_70301_a(0)));
            clickSlot(2);
            // A book (slot 1) rolls levels with the power of 15 bookshelves; the client's rows show them.
            clickSlot(1);
            clickSlot(0);
            // The levels are read from the client's copy of the container, the values its rows
            // draw; the array is cloned so later updates cannot change it.
            int[] levels = ((ContainerPortableEnchanting) host().clientPlayer().field_71070_bA).field_75167_g.clone();
            assertTrue(levels[2] >= 30 && levels[1] > 0 && levels[1] < 25, java.util.Arrays.toString(levels));
            // A frame with the mouse over the leash (slot 3) draws the three costs, the titles and the leash's tooltip.
            GuiContainer gui = (GuiContainer) host().minecraft().field_71462_r;
            Slot leash = gui.field_147002_h.func_75139_a(3);
            // Converts the leash slot's middle from screen coordinates to window pixels for the
            // mouse event.
            int[] at = PlayerInput.pixel(host(), gui.getGuiLeft() + leash.field_75223_e + 8, gui.getGuiTop() + leash.field_75221_f + 8);
            // Moves the mouse to that pixel with no button pressed, so the next frame draws the
            // leash's tooltip.
            host().mouse(-1, false, at[0], at[1], 0);
            host().renderFrame(0.0F);
            // Besides the three costs and the titles, the tooltip must appear as its white name
            // and gray description line, in draw order.
            assertEquals(List.of(String.valueOf(levels[0]), String.valueOf(levels[1]), String.valueOf(levels[2]), "Enchant", "Inventory",
                EnumChatFormatting.WHITE + "Player Leash", EnumChatFormatting.GRAY + "Leashed players stay tied to this block"), drawn);
            // The third row costs more than the player has: refused. The second enchants the book for its levels.
            clickRow(2);
            assertEquals(List.of(Items.field_151122_aG, 25), server(() -> List.of(table.field_75168_e.func_70301_a(0).func_77973_b(), player().field_71068_ca)));
            // Row 1 costs between 1 and 24 levels, so the player can pay it.
            clickRow(1);
            ItemStack book = server(() -> table.field_75168_e.func_70301_a(0));
            assertSame(Items.field_151134_bR, book.func_77973_b());
            // The enchanted book must hold at least one stored enchantment.
            assertTrue(Items.field_151134_bR.func_92110_g(book).func_74745_c() > 0);
            // Only the row's cost is taken: with a cost of 7, 25 - 7 = 18 levels remain.
            assertEquals(25 - levels[1], player().field_71068_ca);
            // Picks the enchanted book up and drops it back into inventory slot 9.
            clickSlot(0);
            clickSlot(1);
        } finally {
            // Restores the font and stops the listener even when an assertion fails, so later
            // tests draw with the normal font.
            host().minecraft().field_71466_p = font;
            MinecraftForge.EVENT_BUS.unregister(listener);
            server(() -> {
                player().field_71071_by.field_70462_a[9] = player().field_71071_by.field_70462_a[10] = null;
                player().field_71071_by.field_70462_a[11] = null;
                // Removes all the player's levels by adding their negative.
                player().func_82242_a(-player().field_71068_ca);
                return null;
            });
        }
    }

    /** A left click on a slot of the open container screen; the server answers. */
    private static void clickSlot(int index) {
        // Clicks the middle of the slot at that index of the open screen's container.
        int[] at = middle(((GuiContainer) host().minecraft().field_71462_r).field_147002_h.func_75139_a(index));
        PlayerInput.click(host(), at[0], at[1], 0);
        // Waits for the server to handle the click and the client to get its answer.
        host().awaitServerTicks(2);
        host().clientTick();
    }

    /** A left click on a row of the enchanting screen; the server answers. */
    private static void clickRow(int row) {
        GuiContainer gui = (GuiContainer) host().minecraft().field_71462_r;
        // Rows start 114 pixels right and 23 pixels down from the screen's corner and are 19
        // pixels apart: row 0 at 23, row 1 at 42, row 2 at 61.
        PlayerInput.click(host(), gui.getGuiLeft() + 114, gui.getGuiTop() + 23 + 19 * row, 0);
        host().awaitServerTicks(2);
        host().clientTick();
    }

    @Test
    void theEnchantingTableAndCraftingTableStayOpenOnlyWhileTheirItemIsHeld() {
        // Both items keep their window only while held in the hand.
        for (PortableType type : new PortableType[] { PortableType.ENCHANTING, PortableType.BASICWORKBENCH }) {
            hold(portable(type));
            Container opened = rightClick();
            // After two server ticks with the item still held, the same container must stay open.
            host().awaitServerTicks(2);
            assertSame(opened, player().field_71070_bA);
            // Swapping the held stack for a furnace of the same item must close the window,
            // leaving the player's own inventory container.
            server(() -> player().field_71071_by.field_70462_a[0] = portable(PortableType.FURNACE));
            host().awaitServerTicks(2);
            assertSame(player().field_71069_bz, player().field_71070_bA, type.name());
        }
    }

    @Test
    void theFurnaceAnvilAndAvaritiaddonsChestsShowEnglishTitles() {
        // The test is skipped, not failed, when the host runs without mixins.
        Assumptions.assumeTrue(Host.mixinsApplied(), "the anvil needs the AccessorContainerRepair mixin");
        List<String> drawn = new ArrayList<>();
        // The recording font collects what each frame draws; the old font is restored in finally.
        FontRenderer font = PlayerInput.recordFont(host(), drawn);
        Map<PortableType, String> titles = new LinkedHashMap<>();
        titles.put(PortableType.FURNACE, "Furnace");
        titles.put(PortableType.COMPRESSEDCHEST, "Compressed Chest");
        titles.put(PortableType.INFINITYCHEST, "Infinity Chest");
        titles.put(PortableType.ANVIL, "Repair & Name");
        try {
            for (Map.Entry<PortableType, String> e : titles.entrySet()) {
                // The screen from the previous pass is closed first so only one type's screen is
                // drawn.
                close();
                hold(portable(e.getKey()));
                rightClick();
                // Clears text gathered while opening, so only the rendered frame's strings are
                // checked.
                drawn.clear();
                host().renderFrame(0.0F);
                assertTrue(drawn.contains(e.getValue()), e.getKey() + " " + drawn);
            }
            // Two worn pickaxes in the anvil: it shows what joining them costs.
            server(() -> {
                // Inventory slots 9 and 10 get two pickaxes with damage 100.
                for (int i = 9; i < 11; i++) {
                    player().field_71071_by.field_70462_a[i] = new ItemStack(com.cyberel.common.ItemLoader.CrystalPickaxe, 1, 100);
                }
                return null;
            });
            host().awaitServerTicks(2);
            host().clientTick();
            // In the anvil container the two inputs are slots 0 and 1 and the output slot 2, so
            // inventory slots 9 and 10 are container slots 3 and 4; each pickaxe is picked up and
            // placed in an input.
            clickSlot(3);
            clickSlot(0);
            clickSlot(4);
            clickSlot(1);
            drawn.clear();
            host().renderFrame(0.0F);
            // The cost line only appears once both inputs hold the pickaxes and the repair has
            // been worked out.
            assertTrue(drawn.contains("Enchantment Cost: 2"), drawn.toString());
        } finally {
            host().minecraft().field_71466_p = font;
            server(() -> {
                // Empties the anvil's two input slots, dropping the pickaxes from the open
                // container.
                for (int i = 0; i < 2; i++) player().field_71070_bA.func_75139_a(i).func_75215_d(null);
                return null;
            });
        }
    }

    @Test
    void theAnvilRefusesItsOwnItemAndClosesWhenNotHeld() {
        Assumptions.assumeTrue(Host.mixinsApplied(), "the anvil needs the AccessorContainerRepair mixin");
        hold(portable(PortableType.ANVIL));
        // The anvil is held in hotbar slot 0 while its window is open.
        ContainerPortableAnvil anvil = (ContainerPortableAnvil) rightClick();
        // Neither input slot accepts another anvil item, while input slot 1 still accepts a stick.
        assertTrue(!anvil.func_75139_a(0).func_75214_a(portable(PortableType.ANVIL))
            && !anvil.func_75139_a(1).func_75214_a(portable(PortableType.ANVIL))
            && anvil.func_75139_a(1).func_75214_a(new ItemStack(Items.field_151055_y)));
        // Clicks are sent with the slot number, so the replaced slots keep theirs.
        assertEquals(List.of(0, 1, 2), List.of(anvil.func_75139_a(0).field_75222_d, anvil.func_75139_a(1).field_75222_d,
            anvil.func_75139_a(2).field_75222_d));
        // No longer held, the server closes the window, and its close closes the client's screen.
        server(() -> player().field_71071_by.field_70462_a[0] = null);
        // After two ticks without the item in hand, the server has closed the window.
        host().awaitServerTicks(2);
        assertSame(player().field_71069_bz, player().field_71070_bA);
        // The client tick handles the server's close, leaving no screen open.
        host().clientTick();
        assertNull(host().minecraft().field_71462_r);
    }

    @Test
    void chestsKeepTheirContentsAndTheCompressedChestSavesThroughItsHost() {
        // A copper chest is held and opened.
        hold(GTNLItemList.PortableCopperChest.get(1));
        Container chest = rightClick();
        server(() -> {
            // Seven books are put on the server's cursor and dropped into chest slot 3 by a left
            // click (button 0, mode 0).
            player().field_71071_by.func_70437_b(new ItemStack(Items.field_151122_aG, 7));
            chest.slotClick(3, 0, 0, player());
            return null;
        });
        // Escape closes the screen, and the server's window, which saves the chest into its item.
        close();
        assertNull(host().minecraft().field_71462_r);
        assertSame(player().field_71069_bz, player().field_71070_bA);
        // Reopening reads the item's stored slots, so slot 3 must hold the same seven books.
        ItemStack book = rightClick().func_75139_a(3).func_75211_c();
        assertEquals(List.of(Items.field_151122_aG, 7), List.of(book.func_77973_b(), book.field_77994_a));

        List<IInventory> saved = new ArrayList<>();
        boolean[] valid = { true };
        IPortableStorageHost backpack = new IPortableStorageHost() {

            @Override
            public boolean valid(EntityPlayer player) {
                return valid[0];
            }

            @Override
            public void save(EntityPlayer player, IInventory inventory) {
                saved.add(inventory);
            }

            @Override
            public boolean fromBackpack() {
                return true;
            }
        };
        // Built on the server directly with that host, without opening a screen.
        ContainerPortableCompressedChest compressed = server(
            () -> new ContainerPortableCompressedChest(portable(PortableType.COMPRESSEDCHEST), player().field_71071_by, backpack));
        // Whether the player may use the container follows the host's valid() answer.
        assertTrue(compressed.func_75145_c(player()));
        valid[0] = false;
        assertTrue(!compressed.func_75145_c(player()));
        server(() -> {
            // Closing on the server asks the host to save exactly once, with an inventory of 243
            // slots.
            compressed.func_75134_a(player());
            return null;
        });
        assertEquals(1, saved.size());
        assertEquals(243, saved.get(0).func_70302_i_());
    }

    // The furnace smelts while open and keeps its slots in the item; closed mid-burn and reopened, it burns on
    // the same stick and cooks on from where it stopped, so two sticks, 200 ticks of fire, still smelt the sand.
    @Test
    void theFurnaceSmeltsWhileOpenAndKeepsItsSlotsFireAndProgressAcrossAClose() {
        // Sand goes into the input slot and two sticks into the slot after it.
        openWith(PortableType.FURNACE, ContainerPortableFurnace.INPUT, new ItemStack(Blocks.field_150354_m),
            new ItemStack(Items.field_151055_y, 2));
        // 120 ticks burn the first stick and part of the second and cook part of the sand before
        // the close.
        host().awaitServerTicks(120);
        close();
        // After the reopen another 120 ticks pass: 240 in all, more than the 200 ticks of fire two
        // sticks give, so smelting only finishes if the burn and progress carry across the close.
        Container reopened = rightClick();
        host().awaitServerTicks(120);
        ItemStack[] slots = server(() -> new ItemStack[] { reopened.func_75139_a(ContainerPortableFurnace.INPUT).func_75211_c(),
            reopened.func_75139_a(ContainerPortableFurnace.FUEL).func_75211_c(),
            reopened.func_75139_a(ContainerPortableFurnace.OUTPUT).func_75211_c() });
        // Input and fuel end empty and the output holds glass.
        assertNull(slots[0]);
        assertNull(slots[1]);
        assertSame(Item.func_150898_a(Blocks.field_150359_w), slots[2].func_77973_b());
    }

    // The held item's hotbar slot takes no click or number key while its screen is open; the others still do.
    @Test
    void theWorkbenchAndFurnaceStayInTheHandAndKeepTheirSlotsOnce() {
        for (PortableType type : new PortableType[] { PortableType.ADVANCEDWORKBENCH, PortableType.FURNACE }) {
            // The stacks go into slot 0 of the furnace and slot 1 of the workbench.
            int first = type == PortableType.FURNACE ? 0 : 1;
            Container open = openWith(type, first, new ItemStack(Items.field_151055_y), new ItemStack(Items.field_151122_aG, 2));
            // The container's last nine slots are the hotbar, so size - 9 is hotbar slot 0, where
            // the portable item is held.
            int hotbar = open.field_75151_b.size() - 9;
            // A click on the held item's slot must not pick it up.
            clickSlot(hotbar);
            // A frame with the mouse over a slot marks it as hovered.
            int[] held = middle(open.func_75139_a(hotbar)), grid = middle(open.func_75139_a(first));
            // Hovering the held slot and pressing 1 and 2 tries to swap it with hotbar slots 0 and
            // 1, which must be refused.
            PlayerInput.frame(host(), held[0], held[1]);
            PlayerInput.press(host(), Keyboard.KEY_1);
            PlayerInput.press(host(), Keyboard.KEY_2);
            host().awaitServerTicks(2);
            host().clientTick();
            assertSame(open, player().field_71070_bA, type.name());
            // The held stack must still be this type's item, found by its meta.
            assertEquals(type.getMeta(), player().func_70694_bm().func_77960_j());
            // A number key for another hotbar slot still swaps: the stick goes there and back.
            PlayerInput.frame(host(), grid[0], grid[1]);
            PlayerInput.press(host(), Keyboard.KEY_2);
            host().awaitServerTicks(2);
            assertSame(Items.field_151055_y, server(() -> player().field_71071_by.field_70462_a[1].func_77973_b()));
            // Pressing 2 again swaps the stick back into the grid slot.
            PlayerInput.press(host(), Keyboard.KEY_2);
            close();
            // No item entity may exist in the world after the close, so nothing was dropped.
            assertEquals(0, server(() -> host().world().field_72996_f.stream().filter(e -> e instanceof EntityItem).count()));
            Container reopened = rightClick();
            // The reopened item must hold one stick and two books: no stack was lost or doubled.
            assertEquals(List.of(1, 2), List.of(reopened.func_75139_a(first).func_75211_c().field_77994_a,
                reopened.func_75139_a(first + 1).func_75211_c().field_77994_a), type.name());
            close();
        }
    }

    /** Opens a new portable item of that type held in hotbar slot 0, and clicks two stacks from the hotbar into slots first and first + 1. */
    private static Container openWith(PortableType type, int first, ItemStack one, ItemStack two) {
        // Hotbar slot 0 holds the item; slots 1 and 2 hold the two stacks.
        hold(portable(type));
        server(() -> {
            player().field_71071_by.field_70462_a[1] = one;
            player().field_71071_by.field_70462_a[2] = two;
            return null;
        });
        Container open = rightClick();
        // One more client tick lets the screen open before its slots are clicked.
        host().clientTick();
        for (int i = 0; i < 2; i++) {
            // size - 8 and size - 7 are hotbar slots 1 and 2; each stack is picked up and dropped
            // into first + i.
            clickSlot(open.field_75151_b.size() - 8 + i);
            clickSlot(first + i);
        }
        return open;
    }

    /** The middle of a slot of the open container screen, in its coordinates. */
    private static int[] middle(Slot slot) {
        // Slot positions are relative to the screen's corner, and slots are 16 pixels wide, so
        // adding 8 reaches the middle.
        GuiContainer gui = (GuiContainer) host().minecraft().field_71462_r;
        return new int[] { gui.getGuiLeft() + slot.field_75223_e + 8, gui.getGuiTop() + slot.field_75221_f + 8 };
    }

    @Test
    void theInfinityChestSendsStacksAboveAByteToTheClient() {
        hold(portable(PortableType.INFINITYCHEST));
        Container chest = rightClick();
        server(() -> {
            // A stack of 1000 sticks is larger than a signed byte can hold.
            chest.func_75139_a(5).func_75215_d(new ItemStack(Items.field_151055_y, 1000));
            // Sends the container's changes to the client at once.
            chest.func_75142_b();
            return null;
        });
        host().clientTick();
        ItemStack synced = host().clientPlayer().field_71070_bA.func_75139_a(5).func_75211_c();
        // The client's copy must show the full count of 1000.
        assertEquals(1000, synced.field_77994_a);
    }

    @Test
    void nbtUpdateReplacesTheTagOfTheSameItemOnly() {
        // A copper chest is held in slot 0; the edited copy carries a Note tag the server's stack
        // lacks.
        ItemStack held = portable(PortableType.COPPER);
        hold(held);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("Note", "kept");
        ItemStack edited = held.func_77946_l();
        edited.func_77982_d(tag);
        // A stick with a tag is a different item, used to check the packet touches only the same
        // item.
        ItemStack other = new ItemStack(Items.field_151055_y);
        other.func_77982_d(new NBTTagCompound());
        // Outside creative mode the server keeps its own tag.
        ScienceNotLeisure.network.sendToServer(new NBTUpdatePacket(0, edited));
        host().awaitServerTicks(3);
        // In survival the held stack must not gain the Note tag.
        assertFalse(server(() -> player().func_70694_bm().func_77942_o()
            && player().func_70694_bm().func_77978_p().func_74764_b("Note")));
        // With creative mode on, the stick's packet is sent first and the chest's edit second.
        server(() -> player().field_71075_bZ.field_75098_d = true);
        try {
            ScienceNotLeisure.network.sendToServer(new NBTUpdatePacket(0, other));
            ScienceNotLeisure.network.sendToServer(new NBTUpdatePacket(0, edited));
            host().awaitServerTicks(3);
            // The held chest must end with the edited tag.
            assertEquals("kept", server(() -> player().func_70694_bm().func_77978_p().func_74779_i("Note")));
        } finally {
            // Creative mode is turned off even when an assertion fails.
            server(() -> player().field_71075_bZ.field_75098_d = false);
        }
    }

    /** Calls a package-private static helper of the wireless card tests, which open remote sessions. */
    private static Object wireless(String name, Object... args) throws ReflectiveOperationException {
        // The helper is found by name and argument count in the wireless tests' class; the first
        // declared method with both is invoked as a static method.
        for (Method method : Class.forName("com.evrerio.gtnl.wireless.WirelessCardJobsTest").getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        // No match means the helper's name or arity changed, so the call fails clearly.
        throw new NoSuchMethodException(name);
    }

    // With a remote session open on a Super Interface, opening a GUI at its tile switches the session's screen;
    // opening elsewhere takes the normal path.
    @Test
    void openGuiAtTheRemoteSessionsTileStaysInTheSession() throws ReflectiveOperationException {
        Host host = host();
        ItemStack card = new ItemStack(ItemLoader.wirelessFrequencyCard);
        // Sets up a controller at 1200, 80, 0 and uses the card there.
        wireless("controller", host, 1200, 80, 0);
        wireless("use", host, card, 1200, 80, 0, true);
        // A Super Interface is placed at 1210, 80, 0 and the card used on it, so the card points
        // at it.
        host.runOnServer(() -> host.world().func_147449_b(1210, 80, 0, BlockLoader.superInterface));
        wireless("use", host, card, 1210, 80, 0, false);
        ((WirelessCardGui) wireless("openGui", host, card)).action(WirelessCardActions.OPEN_DEVICE);
        wireless("chat", host);
        // The session is read on the server, where it is kept for the player.
        RemoteDeviceSession session = host.callOnServer(() -> RemoteDeviceSessions.of(host.player()));
        assertTrue(session != null);
        Container before = player().field_71070_bA;
        // Opening the Super Interface GUI at the session's tile must keep the same session.
        assertSame(session, server(() -> {
            GTNLGuiHandler.openGui(player(), GuiType.SuperInterfaceGUI, null, host.world(), 1210, 80, 0);
            return RemoteDeviceSessions.of(player());
        }));
        // The session's screen changes to a Super Interface container.
        assertTrue(player().field_71070_bA != before);
        assertInstanceOf(ContainerSuperInterface.class, player().field_71070_bA);
        // Elsewhere the normal path runs: no tile there, so nothing opens and the session's screen stays.
        Container redirected = player().field_71070_bA;
        server(() -> {
            // One block higher there is no tile, so the normal path opens nothing.
            GTNLGuiHandler.openGui(player(), GuiType.SuperInterfaceGUI, null, host.world(), 1210, 81, 0);
            return null;
        });
        assertSame(redirected, player().field_71070_bA);
        // Removes the tile entity at the interface's spot at the end of the test.
        host.runOnServer(() -> host.world().func_147475_p(1210, 80, 0));
        wireless("chat", host);
    }
}
