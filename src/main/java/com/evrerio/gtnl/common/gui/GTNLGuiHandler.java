/*
 * Turns a packed GUI id plus coordinates into the server-side container for this mod's screens,
 * and builds that packed id when a screen is opened. openGui encodes a GuiType and a
 * ForgeDirection into one int, with the type id shifted left three bits and the side ordinal in
 * the low three bits. It then hands that int to player.openGui, unless
 * GTNLRemoteDeviceGui.openInSession takes the request first. serverElement reverses the packing
 * and builds item-held containers from the player's own state. It sends every other type to
 * tileElement, which checks that the block, or the part on the decoded side, has the expected
 * class before wrapping it in a container with an AE2 open context.
 */
package com.evrerio.gtnl.common.gui;

import appeng.api.config.Upgrades;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.container.ContainerOpenContext;
import appeng.container.implementations.ContainerOreFilter;
import appeng.helpers.IOreFilterable;
import appeng.helpers.IPriorityHost;
import appeng.parts.automation.PartSharedItemBus;
import appeng.parts.automation.PartUpgradeable;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpack;
import com.evrerio.gtnl.common.gui.container.ContainerActiveFormationPlane;
import com.evrerio.gtnl.common.gui.container.ContainerCustomPriority;
import com.evrerio.gtnl.common.gui.container.ContainerDirePatternEncoder;
import com.evrerio.gtnl.common.gui.container.ContainerMECellDock;
import com.evrerio.gtnl.common.gui.container.ContainerMEChisel;
import com.evrerio.gtnl.common.gui.container.ContainerSuperDualInterfaceFluid;
import com.evrerio.gtnl.common.gui.container.ContainerSuperInterface;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalBusIO;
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
import com.evrerio.gtnl.common.gui.container.portableWorkbench.PortableCellWorkbenchContainer;
import com.evrerio.gtnl.common.gui.portableWorkbench.PortableCellWorkbenchGuiFactory;
import com.evrerio.gtnl.common.item.cellworkbench.PortableCellWorkbenchHost;
import com.evrerio.gtnl.common.item.items.PortableChestType;
import com.evrerio.gtnl.common.part.PartActiveFormationPlane;
import com.evrerio.gtnl.common.part.PartMECellDock;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.common.part.universal.UniversalBusPrimaryGui;
import com.evrerio.gtnl.common.wireless.remote.GTNLRemoteDeviceGui;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Holds only static methods and no state. serverElement must be given an ID built the way openGui
 * builds it, because both the side and the GuiType are recovered from its bits.
 */
public class GTNLGuiHandler {

    /**
     * Decodes ID and picks a container, returning null when nothing fits, for example for
     * DetravScannerGUI, which has no server container here. For item screens the coordinates are
     * not a block position. The portable cell workbench cases read x as an inventory slot index,
     * and y and z play no part there.
     */
    public static Object serverElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // The low three bits carry the side ordinal. Example: ID 42 gives 42 & 7 = 2, so side is
        // ForgeDirection.getOrientation(2), NORTH. The values 6 and 7 lie outside the six valid
        // directions and come back as UNKNOWN.
        ForgeDirection side = ForgeDirection.getOrientation(ID & 7);
        // The remaining bits are the GuiType id; for ID 42 that is 42 >> 3 = 5.
        GuiType type = GuiType.getGuiType(ID >> 3);
        Object gui;

        switch (type) {

            // Items
            case DetravScannerGUI -> gui = null;
            // The item screens below build their containers from the player, its fields and the
            // world alone; the decoded side is not used by any of them.
            case PortableBasicWorkBenchGUI -> gui = new ContainerPortableBasicWorkbench(player, world, player.func_70694_bm());
            case PortableAdvancedWorkBenchGUI -> gui = new ContainerPortableAdvancedWorkbench(player.field_71071_by, player.field_70170_p, player.func_70694_bm());
            case PortableFurnaceGUI -> gui = new ContainerPortableFurnace(player.field_71071_by, player.field_70170_p, player.func_70694_bm());
            case PortableAnvilGUI -> gui = new ContainerPortableAnvil(player.field_71071_by, player);
            case PortableEnderChestGUI -> gui = new ContainerPortableEnderChest(player.field_71071_by, player.func_71005_bN());
            case PortableEnchantingGUI -> gui = new ContainerPortableEnchanting(player.field_71071_by, world);
            case PortableCompressedChestGUI -> gui = new ContainerPortableCompressedChest(player.func_70694_bm(), player.field_71071_by);
            case PortableInfinityChestGUI -> gui = new ContainerPortableInfinityChest(player.func_70694_bm(), player.field_71071_by);
            // Every chest tier shares ContainerPortableChest; only the PortableChestType argument
            // differs across these ten cases.
            case PortableCopperChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.COPPER);
            case PortableIronChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.IRON);
            case PortableSilverChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.SILVER);
            case PortableSteelChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.STEEL);
            case PortableGoldenChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.GOLD);
            case PortableDiamondChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.DIAMOND);
            case PortableCrystalChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.CRYSTAL);
            case PortableObsidianChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.OBSIDIAN);
            case PortableNetheriteChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.NETHERITE);
            case PortableDarkSteelChestGUI -> gui = new ContainerPortableChest(player.field_71071_by, player.func_70694_bm(), PortableChestType.DARKSTEEL);
            // x is reused as an inventory slot index here. Each helper returns null unless that
            // slot holds ItemLoader.portableCellWorkbenchItem.
            case PortableCellWorkbenchGUI -> gui = createPortableCellWorkbenchContainer(player, x);
            case PortableCellWorkbenchOreFilterGUI -> gui = createPortableCellWorkbenchOreFilter(player, x);
            case PortableCellWorkbenchRestrictionGUI -> gui = createPortableCellWorkbenchRestriction(player, x);
            case CelestweaveBackpackGUI -> gui = CelestweaveBackpack.serverContainer(player);

            // Blocks
            default -> gui = tileElement(type, side, player, world.func_147438_o(x, y, z));
        }

        return gui;
    }

    /**
     * Each case accepts only specific classes; any other tile, a null tile or a GuiType not listed
     * here yields null. Where both forms exist, the full block is tried before the part. For
     * parts, only the part on side of an IPartHost is examined, so side decides which of several
     * parts on one host is opened.
     */
    public static Object tileElement(GuiType type, ForgeDirection side, EntityPlayer player, TileEntity tile) {
        Object gui;
        switch (type) {
            // The pattern encoder and the ME chisel are plain blocks, so side is ignored here and
            // no open context is set on their containers.
            case DirePatternEncoderGUI -> gui = tile instanceof TileEntityDirePatternEncoder
                ? new ContainerDirePatternEncoder(
                    player.field_71071_by,
                    (TileEntityDirePatternEncoder) tile)
                : null;
            case MEChiselGUI -> gui = tile instanceof TileEntityMEChisel
                ? new ContainerMEChisel(player.field_71071_by, (TileEntityMEChisel) tile)
                : null;
            // The block form is checked first. Only when the tile is not a
            // TileEntitySuperInterface is it treated as a part host and the part on side examined;
            // both forms open the same container type.
            case SuperInterfaceGUI -> {
                if (tile instanceof TileEntitySuperInterface superInterface) {
                    ContainerSuperInterface container = new ContainerSuperInterface(
                        player.field_71071_by,
                        superInterface);
                    // The open context receives the interface itself as host, plus the world,
                    // position and side taken from the tile.
                    container.setOpenContext(openContext(superInterface, tile, side));
                    gui = container;
                } else if (tile instanceof IPartHost) {
                    IPart part = ((IPartHost) tile).getPart(side);
                    if (part instanceof PartSuperInterface partSuperInterface) {
                        ContainerSuperInterface container = new ContainerSuperInterface(
                            player.field_71071_by,
                            partSuperInterface);
                        container.setOpenContext(openContext(partSuperInterface, tile, side));
                        gui = container;
                    } else {
                        gui = null;
                    }
                } else {
                    gui = null;
                }
            }
            // The item screen of the dual interface reuses ContainerSuperInterface with the dual
            // tile or part. Its fluid screen is reached through SuperDualInterfaceFluidGUI below.
            case SuperDualInterfaceGUI -> {
                if (tile instanceof TileEntitySuperDualInterface superInterface) {
                    ContainerSuperInterface container = new ContainerSuperInterface(
                        player.field_71071_by,
                        superInterface);
                    container.setOpenContext(openContext(superInterface, tile, side));
                    gui = container;
                } else if (tile instanceof IPartHost) {
                    IPart part = ((IPartHost) tile).getPart(side);
                    if (part instanceof PartSuperDualInterface partSuperDualInterface) {
                        ContainerSuperInterface container = new ContainerSuperInterface(
                            player.field_71071_by,
                            partSuperDualInterface);
                        container.setOpenContext(openContext(partSuperDualInterface, tile, side));
                        gui = container;
                    } else {
                        gui = null;
                    }
                } else {
                    gui = null;
                }
            }
            // Takes the same tile-then-part route as the item screen, but builds
            // ContainerSuperDualInterfaceFluid instead.
            case SuperDualInterfaceFluidGUI -> {
                if (tile instanceof TileEntitySuperDualInterface superInterface) {
                    ContainerSuperDualInterfaceFluid container = new ContainerSuperDualInterfaceFluid(
                        player.field_71071_by,
                        superInterface);
                    container.setOpenContext(openContext(superInterface, tile, side));
                    gui = container;
                } else if (tile instanceof IPartHost) {
                    IPart part = ((IPartHost) tile).getPart(side);
                    if (part instanceof PartSuperDualInterface superDualInterface) {
                        ContainerSuperDualInterfaceFluid container = new ContainerSuperDualInterfaceFluid(
                            player.field_71071_by,
                            superDualInterface);
                        container.setOpenContext(openContext(superDualInterface, tile, side));
                        gui = container;
                    } else {
                        gui = null;
                    }
                } else {
                    gui = null;
                }
            }
            // The formation plane is only accepted as a part, so a tile that is not an IPartHost
            // never matches.
            case ActiveFormationPlaneGUI -> {
                if (tile instanceof IPartHost) {
                    IPart part = ((IPartHost) tile).getPart(side);
                    if (part instanceof PartActiveFormationPlane partActiveFormationPlane) {
                        ContainerActiveFormationPlane container = new ContainerActiveFormationPlane(
                            player.field_71071_by,
                            partActiveFormationPlane);
                        container.setOpenContext(openContext(partActiveFormationPlane, tile, side));
                        gui = container;
                    } else {
                        gui = null;
                    }
                } else {
                    gui = null;
                }
            }
            case UniversalStorageBusGUI -> {
                // Pattern-matching instanceof fetches the part and binds it in one condition. If
                // getPart returns null, the instanceof test is false and gui becomes null.
                if (tile instanceof IPartHost && ((IPartHost) tile)
                    .getPart(side) instanceof PartUniversalStorageBus bus) {
                    ContainerUniversalStorageBus container = new ContainerUniversalStorageBus(
                        player.field_71071_by,
                        bus);
                    container.setOpenContext(openContext(bus, tile, side));
                    gui = container;
                } else {
                    gui = null;
                }
            }
            case UniversalBusGUI -> {
                // Being a PartSharedItemBus is not enough. Only the universal import and export
                // buses open ContainerUniversalBusIO; any other shared item bus falls through to
                // null.
                if (tile instanceof IPartHost && ((IPartHost) tile)
                    .getPart(side) instanceof PartSharedItemBus<?> bus
                    && (bus instanceof PartUniversalImportBus || bus instanceof PartUniversalExportBus)) {
                    ContainerUniversalBusIO container = new ContainerUniversalBusIO(player.field_71071_by, bus);
                    container.setOpenContext(openContext(bus, tile, side));
                    gui = container;
                } else {
                    gui = null;
                }
            }
            case UniversalOreFilterGUI -> {
                // The part on side must be both IOreFilterable and PartUpgradeable and carry at
                // least one ORE_FILTER upgrade. Without that card, no filter container is built at
                // all.
                if (tile instanceof IPartHost && ((IPartHost) tile).getPart(side) instanceof IOreFilterable filterable
                    && ((IPartHost) tile).getPart(side) instanceof PartUpgradeable part
                    && part.getInstalledUpgrades(Upgrades.ORE_FILTER) > 0) {
                    GuiType returnGui;
                    ItemStack icon;
                    // Picks the GuiType and icon handed to the filter container as its primary
                    // GUI. The storage bus maps to its own screen, while both IO buses map to
                    // UniversalBusGUI with their own icons. Any other filterable upgradeable part
                    // leaves the method with null directly.
                    if (part instanceof PartUniversalStorageBus) {
                        returnGui = GuiType.UniversalStorageBusGUI;
                        icon = GTNLItemList.PartUniversalStorageBus.get(1);
                    } else if (part instanceof PartUniversalImportBus) {
                        returnGui = GuiType.UniversalBusGUI;
                        icon = GTNLItemList.PartUniversalImportBus.get(1);
                    } else if (part instanceof PartUniversalExportBus) {
                        returnGui = GuiType.UniversalBusGUI;
                        icon = GTNLItemList.PartUniversalExportBus.get(1);
                    } else {
                        return null;
                    }
                    // ContainerOreFilter is given the IOreFilterable binding, while the open
                    // context is built from the PartUpgradeable binding of the same getPart(side)
                    // result.
                    ContainerOreFilter container = new ContainerOreFilter(
                        player.field_71071_by,
                        filterable);
                    container.setOpenContext(openContext(part, tile, side));
                    container.setPrimaryGui(new UniversalBusPrimaryGui(returnGui, icon, tile, side));
                    gui = container;
                } else {
                    gui = null;
                }
            }
            // The cell dock, like the formation plane, is only accepted as a part on side.
            case MECellDockGUI -> {
                if (tile instanceof IPartHost) {
                    IPart part = ((IPartHost) tile).getPart(side);
                    if (part instanceof PartMECellDock dock) {
                        ContainerMECellDock container = new ContainerMECellDock(player.field_71071_by, dock);
                        container.setOpenContext(openContext(dock, tile, side));
                        gui = container;
                    } else {
                        gui = null;
                    }
                } else {
                    gui = null;
                }
            }
            // Collects a priority target from seven possible classes: the two blocks first, then
            // the part on side. The first match wins. The cast to IPriorityHost below relies on
            // every accepted class implementing it.
            case CustomPriorityGUI -> {
                Object target = null;
                if (tile instanceof TileEntitySuperInterface superInterface) {
                    target = superInterface;
                } else if (tile instanceof TileEntitySuperDualInterface superDualInterface) {
                    target = superDualInterface;
                } else if (tile instanceof IPartHost) {
                    IPart part = ((IPartHost) tile).getPart(side);
                    if (part instanceof PartSuperInterface partSuperInterface) {
                        target = partSuperInterface;
                    } else if (part instanceof PartSuperDualInterface partSuperDualInterface) {
                        target = partSuperDualInterface;
                    } else if (part instanceof PartActiveFormationPlane partActiveFormationPlane) {
                        target = partActiveFormationPlane;
                    } else if (part instanceof PartMECellDock partMECellDock) {
                        target = partMECellDock;
                    } else if (part instanceof PartUniversalStorageBus partUniversalStorageBus) {
                        target = partUniversalStorageBus;
                    }
                }
                if (target == null) {
                    gui = null;
                } else {
                    ContainerCustomPriority container = new ContainerCustomPriority(
                        player.field_71071_by,
                        (IPriorityHost) target);
                    // openContext is given the same object as host, whether it is a tile entity or
                    // a part.
                    container.setOpenContext(openContext(target, tile, side));
                    gui = container;
                }
            }
            default -> gui = null;
        }
        return gui;
    }

    /**
     * Copies the world, the three coordinates and the side from tile into an AE2 open context
     * around host. tile must be non-null. Every caller in tileElement reaches here only after an
     * instanceof check on tile has passed, so that holds.
     */
    private static ContainerOpenContext openContext(Object host, TileEntity tile, ForgeDirection side) {
        ContainerOpenContext context = new ContainerOpenContext(host);
        context.setWorld(tile.func_145831_w());
        context.setX(tile.field_145851_c);
        context.setY(tile.field_145848_d);
        context.setZ(tile.field_145849_e);
        context.setSide(side);
        return context;
    }

    /**
     * Overload that takes the world and position from a tile; a null tile opens nothing.
     */
    public static void openGui(EntityPlayer player, GuiType type, ForgeDirection side, TileEntity tile) {
        if (tile == null) {
            return;
        }
        openGui(player, type, side, tile.func_145831_w(), tile.field_145851_c, tile.field_145848_d, tile.field_145849_e);
    }

    /**
     * Normalises the inputs and packs the id that serverElement later decodes. A null player or
     * world opens nothing.
     */
    public static void openGui(EntityPlayer player, GuiType type, ForgeDirection side, World world, int x, int y,
        int z) {
        if (player == null || world == null) {
            return;
        }
        // UNKNOWN has ordinal 6, which still fits in three bits and decodes back to UNKNOWN on the
        // server side.
        if (side == null) {
            side = ForgeDirection.UNKNOWN;
        }
        // A remote-device session may take over the opening. When it reports true, no regular
        // screen is opened and no packed id is built.
        if (GTNLRemoteDeviceGui.openInSession(player, type, side, world, x, y, z)) {
            return;
        }
        // Both << and & bind tighter than |, so this reads as (id << 3) | (ordinal & 7). Example:
        // type id 5 and side NORTH (ordinal 2) give 40 | 2 = 42. The mask keeps the side from
        // spilling into the type bits.
        int fullID = type.getID() << 3 | side.ordinal() & 7;
        player.openGui(ScienceNotLeisure.instance, fullID, world, x, y, z);
    }

    /**
     * Validates the slot first, then wraps player.field_71071_by in a PortableCellWorkbenchHost
     * bound to that slot index and the workbench item.
     */
    private static Object createPortableCellWorkbenchContainer(EntityPlayer player, int inventorySlot) {
        if (!isPortableCellWorkbenchSlot(player, inventorySlot)) {
            return null;
        }
        return new PortableCellWorkbenchContainer(
            player.field_71071_by,
            new PortableCellWorkbenchHost(
                player.field_71071_by,
                ItemLoader.portableCellWorkbenchItem,
                inventorySlot));
    }

    /**
     * The ore-filter and restriction screens share the slot check through
     * createPortableCellWorkbenchHost and differ only in which factory method they call. A failed
     * check gives null.
     */
    private static Object createPortableCellWorkbenchOreFilter(EntityPlayer player, int inventorySlot) {
        PortableCellWorkbenchHost host = createPortableCellWorkbenchHost(player, inventorySlot);
        return host == null ? null : PortableCellWorkbenchGuiFactory.createOreFilter(player.field_71071_by, host);
    }

    private static Object createPortableCellWorkbenchRestriction(EntityPlayer player, int inventorySlot) {
        PortableCellWorkbenchHost host = createPortableCellWorkbenchHost(player, inventorySlot);
        return host == null ? null : PortableCellWorkbenchGuiFactory.createCellRestriction(player.field_71071_by, host);
    }

    private static PortableCellWorkbenchHost createPortableCellWorkbenchHost(EntityPlayer player, int inventorySlot) {
        if (!isPortableCellWorkbenchSlot(player, inventorySlot)) {
            return null;
        }
        return new PortableCellWorkbenchHost(
            player.field_71071_by,
            ItemLoader.portableCellWorkbenchItem,
            inventorySlot);
    }

    /**
     * True only when inventorySlot lies in 0 to func_70302_i_() minus one, the stack there is
     * non-null, and its func_77973_b() is the same instance as
     * ItemLoader.portableCellWorkbenchItem, compared by reference. The range test comes first, so
     * func_70301_a is never called with an out-of-range index. For example, an x of -1 stops at
     * the first test.
     */
    private static boolean isPortableCellWorkbenchSlot(EntityPlayer player, int inventorySlot) {
        return inventorySlot >= 0 && inventorySlot < player.field_71071_by.func_70302_i_()
            && player.field_71071_by.func_70301_a(inventorySlot) != null
            && player.field_71071_by.func_70301_a(inventorySlot)
                .func_77973_b() == ItemLoader.portableCellWorkbenchItem;
    }
}
