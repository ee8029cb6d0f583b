// Stand-in for AE2's GuiBridge: AE2 screens with their host kind, container and permission.
package appeng.core.sync;

import java.lang.reflect.Constructor;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.config.SecurityPermissions;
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

public enum GuiBridge {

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
        this.containerClass = "appeng.container.implementations." + containerClass;
        this.guiClass = "appeng.client.gui.implementations." + guiClass;
        this.hostClass = hostClass;
        this.type = type;
        this.requiredPermission = requiredPermission;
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
            return null;
        } catch (ReflectiveOperationException | LinkageError e) {
            // AE2's screen for this bridge is not part of this host.
            return null;
        }
    }
}
