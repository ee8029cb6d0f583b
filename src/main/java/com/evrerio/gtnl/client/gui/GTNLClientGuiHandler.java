/*
 * Turns a packed GUI id from the client-side open request into a client GUI object, or null when
 * the target doesn't match. clientElement splits the id into a side and a GuiType. Portable items
 * and the backpack are built straight from the player's state. Portable cell workbench screens
 * take their inventory slot from the x argument. Any other type goes to tileElement with the tile
 * entity at x, y, z, where the side selects a part when the tile is an IPartHost.
 */
package com.evrerio.gtnl.client.gui;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.client.gui.implementations.GuiCellRestriction;
import appeng.client.gui.implementations.GuiOreFilter;
import appeng.container.AEBaseContainer;
import appeng.helpers.IOreFilterable;
import appeng.helpers.IPriorityHost;
import appeng.parts.automation.PartSharedItemBus;

import com.evrerio.gtnl.client.celestweave.CelestweaveBackpackClient;
import com.evrerio.gtnl.client.gui.detrav.DetravScannerGUI;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableAdvancedWorkbench;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableAnvil;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableBasicWorkbench;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableCellWorkbench;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableEnchanting;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableEnderChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableFurnace;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortablePortableCompressedChest;
import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortablePortableInfinityChest;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAdvancedWorkbench;
import com.evrerio.gtnl.common.gui.portableWorkbench.PortableCellWorkbenchGuiFactory;
import com.evrerio.gtnl.common.item.cellworkbench.PortableCellWorkbenchHost;
import com.evrerio.gtnl.common.part.PartActiveFormationPlane;
import com.evrerio.gtnl.common.part.PartMECellDock;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.utils.enums.GuiType;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Marked client-only, so it must not be loaded on a dedicated server; every method is static and
 * keeps no state between calls.
 */
@SideOnly(Side.CLIENT)
public class GTNLClientGuiHandler {

    /**
     * Returns the screen for the decoded type, or null when the needed host, part or item is
     * absent; x, y and z are block coordinates except in the cell workbench cases, where only x is
     * read, as a slot index.
     */
    public static Object clientElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        GuiType gui;
        ForgeDirection side;
        Object o;

        // low 3 bits carry the side, the rest the GUI type
        side = ForgeDirection.getOrientation(ID & 7);
        // Example: ID 27 gives 27 & 7 = 3 as the side and 27 >> 3 = 3 as the GuiType index; the
        // 3-bit field also allows 6 and 7, which getOrientation maps to UNKNOWN.
        gui = GuiType.getGuiType(ID >> 3);
        switch (gui) {
            case DetravScannerGUI -> o = new DetravScannerGUI();
            // The portable crafting, furnace, anvil, ender chest, enchanting and chest screens
            // need no tile entity; those that read the held item take it from func_70694_bm at the
            // moment of opening.
            case PortableBasicWorkBenchGUI -> o = new GuiPortableBasicWorkbench(player.field_71071_by, world);
            case PortableAdvancedWorkBenchGUI -> o = new GuiPortableAdvancedWorkbench(
                new ContainerPortableAdvancedWorkbench(
                    player.field_71071_by,
                    player.field_70170_p,
                    player.func_70694_bm()));
            case PortableFurnaceGUI -> o = new GuiPortableFurnace(player.field_71071_by);
            case PortableAnvilGUI -> o = new GuiPortableAnvil(player.field_71071_by, world);
            case PortableEnderChestGUI -> o = new GuiPortableEnderChest(
                player.field_71071_by,
                player.func_71005_bN());
            case PortableEnchantingGUI -> o = new GuiPortableEnchanting(player.field_71071_by, world);
            case PortableCompressedChestGUI -> o = new GuiPortablePortableCompressedChest(
                player.func_70694_bm(),
                player.field_71071_by);
            case PortableInfinityChestGUI -> o = new GuiPortablePortableInfinityChest(
                player.func_70694_bm(),
                player.field_71071_by);
            case PortableCopperChestGUI -> o = new GuiPortableChest.Copper(player.field_71071_by, player.func_70694_bm());
            case PortableIronChestGUI -> o = new GuiPortableChest.Iron(player.field_71071_by, player.func_70694_bm());
            case PortableSilverChestGUI -> o = new GuiPortableChest.Silver(player.field_71071_by, player.func_70694_bm());
            case PortableSteelChestGUI -> o = new GuiPortableChest.Steel(player.field_71071_by, player.func_70694_bm());
            case PortableGoldenChestGUI -> o = new GuiPortableChest.Gold(player.field_71071_by, player.func_70694_bm());
            case PortableDiamondChestGUI -> o = new GuiPortableChest.Diamond(player.field_71071_by, player.func_70694_bm());
            case PortableCrystalChestGUI -> o = new GuiPortableChest.Crystal(player.field_71071_by, player.func_70694_bm());
            case PortableObsidianChestGUI -> o = new GuiPortableChest.Obsidian(player.field_71071_by, player.func_70694_bm());
            case PortableNetheriteChestGUI -> o = new GuiPortableChest.Netherite(
                player.field_71071_by,
                player.func_70694_bm());
            case PortableDarkSteelChestGUI -> o = new GuiPortableChest.DarkSteel(
                player.field_71071_by,
                player.func_70694_bm());
            // The x coordinate is reused here as the player inventory slot that holds the
            // workbench item; y and z are ignored for these three types.
            case PortableCellWorkbenchGUI -> o = createPortableCellWorkbenchGui(player, x);
            case PortableCellWorkbenchOreFilterGUI -> o = createPortableCellWorkbenchOreFilterGui(player, x);
            case PortableCellWorkbenchRestrictionGUI -> o = createPortableCellWorkbenchRestrictionGui(player, x);
            case CelestweaveBackpackGUI -> o = CelestweaveBackpackClient.gui(player);
            // Types without an item-based case are looked up on the tile entity that func_147438_o
            // returns for x, y, z, which may be null; tileElement then yields null through its
            // instanceof checks.
            default -> o = tileElement(gui, side, player, world.func_147438_o(x, y, z));
        }
        return o;
    }

    /**
     * Matches the tile entity, or the part on the given side when the tile is an IPartHost,
     * against the concrete class each GuiType needs, and returns null on any mismatch, including a
     * null tile, so a stale or wrong id opens nothing.
     */
    public static Object tileElement(GuiType gui, ForgeDirection side, EntityPlayer player, TileEntity t) {
        Object o;

        switch (gui) {
            case DirePatternEncoderGUI -> {
                if (t instanceof TileEntityDirePatternEncoder d) o = new GuiDirePatternEncoder(player.field_71071_by, d);
                else o = null;
            }
            case MEChiselGUI -> {
                if (t instanceof TileEntityMEChisel d) o = new GuiMEChisel(player.field_71071_by, d);
                else o = null;
            }
            // A standalone block is checked before the part host, so a tile that is a
            // TileEntitySuperInterface never consults the side; the side only matters for
            // cable-mounted parts.
            case SuperInterfaceGUI -> {
                if (t instanceof TileEntitySuperInterface si) o = new GuiSuperInterface(player.field_71071_by, si);
                else if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartSuperInterface si) o = new GuiSuperInterface(player.field_71071_by, si);
                    else o = null;
                } else o = null;
            }
            case SuperDualInterfaceGUI -> {
                if (t instanceof TileEntitySuperDualInterface si) o = new GuiSuperDualInterface(player.field_71071_by, si);
                else if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartSuperDualInterface si) o = new GuiSuperDualInterface(player.field_71071_by, si);
                    else o = null;
                } else o = null;
            }
            // Same host lookup as SuperDualInterfaceGUI, but it builds the fluid view of the same
            // interface.
            case SuperDualInterfaceFluidGUI -> {
                if (t instanceof TileEntitySuperDualInterface si) o = new GuiSuperDualInterfaceFluid(
                    player.field_71071_by,
                    si);
                else if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartSuperDualInterface si) o = new GuiSuperDualInterfaceFluid(
                        player.field_71071_by,
                        si);
                    else o = null;
                } else o = null;
            }
            // Formation planes, storage buses, buses and cell docks exist only as parts, so a
            // non-IPartHost tile always yields null here.
            case ActiveFormationPlaneGUI -> {
                if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartActiveFormationPlane si) o = new GuiActiveFormationPlane(
                        player.field_71071_by,
                        si);
                    else o = null;
                } else o = null;
            }
            case UniversalStorageBusGUI -> {
                if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartUniversalStorageBus bus) o = new GuiUniversalStorageBus(
                        player.field_71071_by,
                        bus);
                    else o = null;
                } else o = null;
            }
            case UniversalBusGUI -> {
                if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    // Any PartSharedItemBus is accepted by type, then narrowed to the universal
                    // import and export buses; other shared item buses on the same side give null.
                    if (part instanceof PartSharedItemBus<?> bus) {
                        if (bus instanceof PartUniversalImportBus || bus instanceof PartUniversalExportBus)
                            o = new GuiUniversalBusIO(player.field_71071_by, bus);
                        else o = null;
                    } else o = null;
                } else o = null;
            }
            case UniversalOreFilterGUI -> {
                if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof IOreFilterable filterable) {
                        // The ore filter screen is shared with other filterable parts, so only the
                        // three universal part classes are let through here.
                        if (filterable instanceof PartUniversalStorageBus || filterable instanceof PartUniversalImportBus
                            || filterable instanceof PartUniversalExportBus)
                            o = new GuiOreFilter(player.field_71071_by, filterable);
                        else o = null;
                    } else o = null;
                } else o = null;
            }
            case MECellDockGUI -> {
                if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartMECellDock dock) o = new GuiMECellDock(player.field_71071_by, dock);
                    else o = null;
                } else o = null;
            }
            // Finds the priority host and records which GuiType it belongs to, so the priority
            // screen knows which screen it came from. Standalone tiles are checked first, then the
            // part on the side, in the listed order; the first match wins. A host that matches
            // none leaves o1 null.
            case CustomPriorityGUI -> {
                Object o1 = null;
                GuiType type = null;
                if (t instanceof TileEntitySuperInterface si) {
                    o1 = si;
                    type = GuiType.SuperInterfaceGUI;
                } else if (t instanceof TileEntitySuperDualInterface si) {
                    o1 = si;
                    type = GuiType.SuperDualInterfaceGUI;
                } else if (t instanceof IPartHost host) {
                    IPart part = host.getPart(side);
                    if (part instanceof PartSuperInterface si) {
                        o1 = si;
                        type = GuiType.SuperInterfaceGUI;
                    } else if (part instanceof PartSuperDualInterface si) {
                        o1 = si;
                        type = GuiType.SuperDualInterfaceGUI;
                    } else if (part instanceof PartActiveFormationPlane si) {
                        o1 = si;
                        type = GuiType.ActiveFormationPlaneGUI;
                    } else if (part instanceof PartMECellDock dock) {
                        o1 = dock;
                        type = GuiType.MECellDockGUI;
                    } else if (part instanceof PartUniversalStorageBus bus) {
                        o1 = bus;
                        type = GuiType.UniversalStorageBusGUI;
                    }
                }
                // The cast assumes every class matched above implements IPriorityHost; when
                // nothing matched, null is returned instead of a screen with a null host.
                o = o1 != null ? new GuiCustomPriority(player.field_71071_by, (IPriorityHost) o1, type) : null;
            }

            default -> o = null;
        }

        return o;
    }

    /**
     * Builds the host first and opens the main workbench screen only if the slot really holds the
     * workbench item.
     */
    private static Object createPortableCellWorkbenchGui(EntityPlayer player, int inventorySlot) {
        PortableCellWorkbenchHost host = createPortableCellWorkbenchHost(player, inventorySlot);
        return host == null ? null : new GuiPortableCellWorkbench(player.field_71071_by, host);
    }

    private static Object createPortableCellWorkbenchOreFilterGui(EntityPlayer player, int inventorySlot) {
        PortableCellWorkbenchHost host = createPortableCellWorkbenchHost(player, inventorySlot);
        if (host == null) {
            return null;
        }

        // The stock ore filter screen is created around the portable host; configureSubGui then
        // receives its field_147002_h, cast to AEBaseContainer. This must run after construction
        // because the container only exists once the GUI is built.
        GuiOreFilter gui = new GuiOreFilter(player.field_71071_by, host);
        PortableCellWorkbenchGuiFactory.configureSubGui((AEBaseContainer) gui.field_147002_h, host);
        return gui;
    }

    private static Object createPortableCellWorkbenchRestrictionGui(EntityPlayer player, int inventorySlot) {
        PortableCellWorkbenchHost host = createPortableCellWorkbenchHost(player, inventorySlot);
        if (host == null) {
            return null;
        }

        // Same pattern as the ore filter case, for the cell restriction screen; both share the
        // host checks in createPortableCellWorkbenchHost.
        GuiCellRestriction gui = new GuiCellRestriction(player.field_71071_by, host);
        PortableCellWorkbenchGuiFactory.configureSubGui((AEBaseContainer) gui.field_147002_h, host);
        return gui;
    }

    /**
     * Shared by all three cell workbench screens: returns a host bound to the slot, or null when
     * the slot is invalid or holds something else, so each caller only needs a null check.
     */
    private static PortableCellWorkbenchHost createPortableCellWorkbenchHost(EntityPlayer player, int inventorySlot) {
        // Rejects negative slots and slots at or beyond func_70302_i_, so the stack lookup below
        // never gets an out-of-range index; for example, -1 returns null at once.
        if (inventorySlot < 0 || inventorySlot >= player.field_71071_by.func_70302_i_()) {
            return null;
        }
        // An empty slot is checked before func_77973_b is called, and any item other than
        // portableCellWorkbenchItem also gives null, so a slot whose contents changed since the
        // request opens nothing.
        if (player.field_71071_by.func_70301_a(inventorySlot) == null
            || player.field_71071_by.func_70301_a(inventorySlot)
                .func_77973_b() != ItemLoader.portableCellWorkbenchItem) {
            return null;
        }
        // The host keeps the inventory, the expected item and the slot, not the stack itself.
        return new PortableCellWorkbenchHost(
            player.field_71071_by,
            ItemLoader.portableCellWorkbenchItem,
            inventorySlot);
    }
}
