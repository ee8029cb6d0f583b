// Stand-in for AE2's GuiBridge: AE2 screens with their host kind, container and permission.
package appeng.core.sync;

import java.lang.reflect.Constructor;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.AEApi;
import appeng.api.config.SecurityPermissions;
import appeng.api.features.IWirelessTermHandler;
import appeng.helpers.WirelessTerminalGuiObject;
import appeng.api.implementations.IUpgradeableHost;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.parts.IAdvancedLevelEmitter;
import appeng.api.parts.ICraftingTerminal;
import appeng.api.parts.IInterfaceTerminal;
import appeng.api.parts.ILevelEmitter;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPatternTerminal;
import appeng.api.parts.IPatternTerminalEx;
import appeng.api.parts.IStorageBus;
import appeng.api.storage.ITerminalHost;
import appeng.helpers.IInterfaceHost;
import appeng.parts.automation.PartBaseFormationPlane;
import appeng.tile.crafting.TileCraftingTile;
import appeng.tile.crafting.TileMolecularAssembler;
import appeng.tile.misc.TileAdvancedInscriber;
import appeng.tile.misc.TileCrystalGrowthChamber;
import appeng.tile.misc.TileInscriber;
import appeng.tile.misc.TileSecurity;
import appeng.tile.misc.TileStorageReshuffle;
import appeng.tile.misc.TileSuperMEReplenisher;
import appeng.tile.misc.TileVibrationChamber;
import appeng.tile.networking.TileWireless;
import appeng.tile.qnb.TileQuantumBridge;
import appeng.tile.spatial.TileSpatialIOPort;
import appeng.tile.spatial.TileSpatialLinkChamber;
import appeng.tile.storage.TileChest;
import appeng.tile.storage.TileDrive;
import appeng.tile.storage.TileIOPort;

public enum GuiBridge implements IGuiHandler {

    // AE2's gui handler: the client opens the screen of the container that the server opened.
    GUI_Handler(null, null, Void.class, GuiHostType.ITEM_OR_WORLD, null),

    GUI_CHEST("ContainerChest", "GuiChest", TileChest.class, GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_DRIVE("ContainerDrive", "GuiDrive", TileDrive.class, GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_IOPORT("ContainerIOPort", "GuiIOPort", TileIOPort.class, GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_MAC("ContainerMAC", "GuiMAC", TileMolecularAssembler.class, GuiHostType.WORLD, null),
    GUI_INSCRIBER("ContainerInscriber", "GuiInscriber", TileInscriber.class, GuiHostType.WORLD, null),
    GUI_ADVANCED_INSCRIBER("ContainerAdvancedInscriber", "GuiAdvancedInscriber", TileAdvancedInscriber.class,
        GuiHostType.WORLD, null),
    GUI_CRYSTAL_GROWTH_CHAMBER("ContainerCrystalGrowthChamber", "GuiCrystalGrowthChamber",
        TileCrystalGrowthChamber.class, GuiHostType.WORLD, null),
    GUI_VIBRATION_CHAMBER("ContainerVibrationChamber", "GuiVibrationChamber", TileVibrationChamber.class,
        GuiHostType.WORLD, null),
    GUI_CRAFTING_CPU("ContainerCraftingCPU", "GuiCraftingCPU", TileCraftingTile.class, GuiHostType.WORLD,
        SecurityPermissions.CRAFT),
    GUI_SECURITY("ContainerSecurity", "GuiSecurity", TileSecurity.class, GuiHostType.WORLD,
        SecurityPermissions.SECURITY),
    GUI_WIRELESS("ContainerWireless", "GuiWireless", TileWireless.class, GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_SPATIAL_IO_PORT("ContainerSpatialIOPort", "GuiSpatialIOPort", TileSpatialIOPort.class, GuiHostType.WORLD,
        SecurityPermissions.BUILD),
    GUI_SPATIAL_LINK_CHAMBER("ContainerSpatialLinkChamber", "GuiSpatialLinkChamber", TileSpatialLinkChamber.class,
        GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_STORAGE_RESHUFFLE("ContainerStorageReshuffle", "GuiStorageReshuffle", TileStorageReshuffle.class,
        GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_SUPER_ME_REPLENISHER("ContainerSuperMEReplenisher", "GuiSuperMEReplenisher", TileSuperMEReplenisher.class,
        GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_INTERFACE("ContainerInterface", "GuiInterface", IInterfaceHost.class, GuiHostType.WORLD,
        SecurityPermissions.BUILD),
    GUI_STORAGEBUS("ContainerStorageBus", "GuiStorageBus", IStorageBus.class, GuiHostType.WORLD,
        SecurityPermissions.BUILD),
    GUI_BUS("ContainerUpgradeable", "GuiUpgradeable", IUpgradeableHost.class, GuiHostType.WORLD,
        SecurityPermissions.BUILD),
    GUI_FORMATION_PLANE("ContainerFormationPlane", "GuiFormationPlane", PartBaseFormationPlane.class,
        GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_ADVANCED_LEVEL_EMITTER("ContainerAdvancedLevelEmitter", "GuiAdvancedLevelEmitter",
        IAdvancedLevelEmitter.class, GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_LEVEL_EMITTER("ContainerLevelEmitter", "GuiLevelEmitter", ILevelEmitter.class, GuiHostType.WORLD,
        SecurityPermissions.BUILD),
    GUI_INTERFACE_TERMINAL("ContainerInterfaceTerminal", "GuiInterfaceTerminal", IInterfaceTerminal.class,
        GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_PATTERN_TERMINAL_EX("ContainerPatternTermEx", "GuiPatternTermEx", IPatternTerminalEx.class,
        GuiHostType.WORLD, SecurityPermissions.CRAFT),
    GUI_PATTERN_TERMINAL("ContainerPatternTerm", "GuiPatternTerm", IPatternTerminal.class, GuiHostType.WORLD,
        SecurityPermissions.CRAFT),
    GUI_CRAFTING_TERMINAL("ContainerCraftingTerm", "GuiCraftingTerm", ICraftingTerminal.class, GuiHostType.WORLD,
        SecurityPermissions.CRAFT),
    GUI_ME("ContainerMEMonitorable", "GuiMEMonitorable", ITerminalHost.class, GuiHostType.ITEM_OR_WORLD, null),
    GUI_QNB("ContainerQNB", "GuiQNB", TileQuantumBridge.class, GuiHostType.WORLD, SecurityPermissions.BUILD),
    GUI_CRAFTING_AMOUNT("ContainerCraftAmount", "GuiCraftAmount", ITerminalHost.class, GuiHostType.ITEM_OR_WORLD,
        SecurityPermissions.CRAFT),
    GUI_CRAFTING_CONFIRM("ContainerCraftConfirm", "GuiCraftConfirm", ITerminalHost.class, GuiHostType.ITEM_OR_WORLD,
        SecurityPermissions.CRAFT);

    private final String containerClass;
    private final String guiClass;
    private final Class<?> hostClass;
    private final GuiHostType type;
    private final SecurityPermissions requiredPermission;

    GuiBridge(String containerClass, String guiClass, Class<?> hostClass, GuiHostType type,
        SecurityPermissions requiredPermission) {
        this.containerClass = containerClass == null ? null : "appeng.container.implementations." + containerClass;
        this.guiClass = guiClass == null ? null : "appeng.client.gui.implementations." + guiClass;
        this.hostClass = hostClass;
        this.type = type;
        this.requiredPermission = requiredPermission;
    }

    static {
        NetworkRegistry.INSTANCE.registerGuiHandler("appliedenergistics2", GUI_Handler);
    }

    /** The gui id that AE2 sends: the bridge, whether a terminal item in slot x hosts it, and the side. */
    public int guiId(boolean item, ForgeDirection side) {
        return ordinal() << 4 | (item ? 8 : 0) | side.ordinal();
    }

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        GuiBridge bridge = values()[id >> 4];
        ForgeDirection side = ForgeDirection.getOrientation(id & 7);
        Object target = bridge.target(player, world, (id & 8) != 0, side, x, y, z);
        return target == null ? null : bridge.ConstructContainer(player.field_71071_by, side, target);
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        GuiBridge bridge = values()[id >> 4];
        ForgeDirection side = ForgeDirection.getOrientation(id & 7);
        Object target = bridge.target(player, world, (id & 8) != 0, side, x, y, z);
        return target == null ? null : bridge.ConstructGui(player.field_71071_by, side, target);
    }

    // The host of the gui id's screen: the terminal in the player's slot x, or the tile at x, y, z.
    private Object target(EntityPlayer player, World world, boolean item, ForgeDirection side, int x, int y, int z) {
        TileEntity tile = item ? null : world.func_147438_o(x, y, z);
        return item || tile != null ? target(player, world, tile, side, x) : null;
    }

    /** What the screen opens on: the terminal in the player's slot if no tile, else the tile (or its part on that side). */
    public Object target(EntityPlayer player, World world, TileEntity tile, ForgeDirection side, int slot) {
        Object target;
        if (tile == null) {
            ItemStack stack = slot >= 0 && slot < player.field_71071_by.field_70462_a.length ? player.field_71071_by.field_70462_a[slot] : null;
            IWirelessTermHandler handler = AEApi.instance().registries().wireless().getWirelessTerminalHandler(stack);
            // Only a wireless terminal handler yields an item host in this stub. AE2 first asks an
            // item that implements IGuiItem for its gui object.
            target = handler == null ? null : new WirelessTerminalGuiObject(handler, stack, player, world, slot, 0, 0);
        } else {
            target = tile instanceof IPartHost host && CorrectTileOrPart(host.getPart(side)) ? host.getPart(side) : tile;
        }
        return CorrectTileOrPart(target) ? target : null;
    }

    public GuiHostType getType() {
        return type;
    }

    public boolean CorrectTileOrPart(Object target) {
        return target != null && hostClass.isInstance(target);
    }

    public boolean hasPermissions(TileEntity te, int x, int y, int z, ForgeDirection side, EntityPlayer player) {
        if (requiredPermission == null) return true;
        Object host = te instanceof IPartHost partHost && partHost.getPart(side) != null ? partHost.getPart(side) : te;
        IGridNode node = host instanceof IGridHost gridHost ? gridHost.getGridNode(side)
            : host instanceof IPart part ? part.getGridNode() : null;
        if (node == null || node.getGrid() == null) return true;
        ISecurityGrid security = node.getGrid().getCache(ISecurityGrid.class);
        return security == null || security.hasPermission(player, requiredPermission);
    }

    public Object ConstructContainer(InventoryPlayer inventory, ForgeDirection side, Object target) {
        return construct(containerClass, inventory, target);
    }

    public Object ConstructGui(InventoryPlayer inventory, ForgeDirection side, Object target) {
        return construct(guiClass, inventory, target);
    }

    private static Object construct(String className, InventoryPlayer inventory, Object target) {
        try {
            Class<?> type = Class.forName(className);
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 2 && params[0].isInstance(inventory) && params[1].isInstance(target)) {
                    return constructor.newInstance(inventory, target);
                }
            }
            // A missing class, or no public two-argument constructor that matches, gives null
            // here, so the screen simply does not open. AE2 throws an IllegalStateException
            // instead.
            return null;
        } catch (ReflectiveOperationException | LinkageError e) {
            // AE2's screen for this bridge is not part of this host.
            return null;
        }
    }
}
