/*
 * Maps AE2 blocks and parts to GuiBridge screen numbers and opens those screens inside a remote
 * device session. mainScreen picks a screen ordinal for a device. open turns that ordinal back
 * into a GuiBridge, resolves the part or tile it targets, checks permissions, builds the container
 * and passes it to RemoteDeviceSessions.show. clientScreen repeats the same target resolution on
 * the client to build the matching GUI. Screen numbers are GuiBridge ordinals, so client and
 * server must share the same enum order.
 */
package com.evrerio.gtnl.common.wireless.remote;

import appeng.api.parts.IAdvancedLevelEmitter;
import appeng.api.parts.ICraftingTerminal;
import appeng.api.parts.IInterfaceTerminal;
import appeng.api.parts.ILevelEmitter;
import appeng.api.parts.IPart;
import appeng.api.parts.IPatternTerminal;
import appeng.api.parts.IPatternTerminalEx;
import appeng.api.parts.IStorageBus;
import appeng.api.storage.ITerminalHost;
import appeng.block.AEBaseBlock;
import appeng.block.qnb.BlockQuantumLinkChamber;
import appeng.container.AEBaseContainer;
import appeng.container.ContainerOpenContext;
import appeng.core.sync.GuiBridge;
import appeng.core.sync.GuiHostType;
import appeng.helpers.IInterfaceHost;
import appeng.parts.automation.PartBaseFormationPlane;
import appeng.parts.automation.PartSharedItemBus;
import appeng.parts.reporting.AbstractPartTerminal;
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

import com.glodblock.github.common.tile.TileFluidInterface;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.jetbrains.annotations.Nullable;

public class AE2RemoteDeviceGui implements IRemoteDeviceGui {

    /**
     * Shared instance, also passed to RemoteDeviceSessions.reopen by openInSession.
     */
    public static final AE2RemoteDeviceGui INSTANCE = new AE2RemoteDeviceGui();

    @Override
    public String id() {
        return "ae2";
    }

    @Override
    public int mainScreen(Object device, EntityPlayer player) {
        // The class must match exactly, so subclasses of the fluid interface skip this shortcut.
        // This check runs before opensLikeAE2, so the fluid interface gets the interface screen
        // regardless of that test.
        if (device.getClass() == TileFluidInterface.class) {
            return GuiBridge.GUI_INTERFACE.ordinal();
        }
        // -1 means "no screen". Devices whose activation methods are declared outside AE2 are
        // never mapped.
        if (!opensLikeAE2(device)) return -1;

        AbstractPartTerminal terminal = device instanceof AbstractPartTerminal value ? value : null;
        // Terminals choose their own screen for the given player, so MAIN is not consulted for
        // them.
        if (terminal != null) return terminal.getGui(player).ordinal();

        TileQuantumBridge quantum = device instanceof TileQuantumBridge value ? value : null;
        // A quantum bridge tile has a screen only when its block is the link chamber; any other
        // block gives -1.
        if (quantum != null) return quantum.func_145838_q() instanceof BlockQuantumLinkChamber ? GuiBridge.GUI_QNB.ordinal() : -1;

        TileCraftingTile unit = device instanceof TileCraftingTile value ? value : null;
        // An unformed or inactive crafting unit gets no screen; a formed and active one falls
        // through to the GUI_CRAFTING_CPU entry in MAIN.
        if (unit != null && (!unit.isFormed() || !unit.isActive())) return -1;

        // The first matching entry wins, so an earlier entry shadows any later one the device also
        // implements; ITerminalHost sits last.
        for (Main main : MAIN) {
            if (main.type.isInstance(device)) return main.screen.ordinal();
        }
        return -1;
    }

    @Override
    public RemoteDeviceState open(RemoteDeviceSession session, int screen) {
        // Screens outside the GuiBridge range, including negative ones such as -1, give NO_GUI.
        GuiBridge bridge = bridge(screen);
        if (bridge == null) return RemoteDeviceState.NO_GUI;

        TileEntity tile = session.host.tile();
        ForgeDirection side = session.host.side();
        Object target = target(bridge, session.host);
        // The target is null for item-hosted bridges, or when neither the part nor the tile fits
        // the bridge.
        if (target == null) return RemoteDeviceState.NO_GUI;
        // Permissions are checked against the host tile's coordinates and the session's side, not
        // the target object.
        if (!bridge.hasPermissions(tile, tile.field_145851_c, tile.field_145848_d, tile.field_145849_e, side, session.player)) return RemoteDeviceState.DENIED;

        Object container = bridge.ConstructContainer(session.player.field_71071_by, side, target);
        // Any result that is not a Container, null included, is reported as FAILED.
        if (!(container instanceof Container opened)) return RemoteDeviceState.FAILED;
        // AE containers receive an open context holding the target, the tile's world and
        // coordinates, and the side.
        if (opened instanceof AEBaseContainer base) {
            ContainerOpenContext context = new ContainerOpenContext(target);
            context.setWorld(tile.func_145831_w());
            context.setX(tile.field_145851_c);
            context.setY(tile.field_145848_d);
            context.setZ(tile.field_145849_e);
            context.setSide(side);
            base.setOpenContext(context);
        }
        // The screen ordinal is stored with the session so the client can rebuild the same
        // GuiBridge.
        return RemoteDeviceSessions.show(session, this, opened, screen);
    }

    @Override
    @SideOnly(Side.CLIENT)
    @Nullable
    public Object clientScreen(EntityPlayer player, RemoteDeviceHost mirror, int screen, NBTTagCompound data) {
        // The client resolves the target from the mirror host with the same rules as open, so it
        // picks the same part or tile as the server. It returns null when there is no bridge or no
        // target.
        GuiBridge bridge = bridge(screen);
        Object target = bridge == null ? null : target(bridge, mirror);
        return target == null ? null : bridge.ConstructGui(player.field_71071_by, mirror.side(), target);
    }

    /**
     * Returns true only on the server when the player's session is already on this tile, and a
     * part host also has a matching side. In that case the session is reopened on the bridge's
     * screen. Item-hosted bridges and every other case return false and leave opening to the
     * caller.
     */
    public static boolean openInSession(EntityPlayer player, TileEntity tile, ForgeDirection side, GuiBridge bridge) {
        if (!(player instanceof EntityPlayerMP server) || tile == null) return false;
        RemoteDeviceSession session = RemoteDeviceSessions.of(server);
        if (session != null && session.host.tile() == tile && (session.host.part() == null || side == session.host.side()) && bridge.getType() != GuiHostType.ITEM) {
            RemoteDeviceSessions.reopen(session, INSTANCE, bridge.ordinal());
            return true;
        }
        return false;
    }

    /**
     * Pairs device types with the screen mainScreen returns for them. Types may be classes or
     * interfaces, checked with isInstance.
     */
    private static final List<Main> MAIN = List.of(
        new Main(TileChest.class, GuiBridge.GUI_CHEST), new Main(TileDrive.class, GuiBridge.GUI_DRIVE),
        new Main(TileIOPort.class, GuiBridge.GUI_IOPORT), new Main(TileMolecularAssembler.class, GuiBridge.GUI_MAC),
        new Main(TileInscriber.class, GuiBridge.GUI_INSCRIBER), new Main(TileAdvancedInscriber.class, GuiBridge.GUI_ADVANCED_INSCRIBER),
        new Main(TileCrystalGrowthChamber.class, GuiBridge.GUI_CRYSTAL_GROWTH_CHAMBER), new Main(TileVibrationChamber.class, GuiBridge.GUI_VIBRATION_CHAMBER),
        new Main(TileCraftingTile.class, GuiBridge.GUI_CRAFTING_CPU), new Main(TileSecurity.class, GuiBridge.GUI_SECURITY),
        new Main(TileWireless.class, GuiBridge.GUI_WIRELESS), new Main(TileSpatialIOPort.class, GuiBridge.GUI_SPATIAL_IO_PORT),
        new Main(TileSpatialLinkChamber.class, GuiBridge.GUI_SPATIAL_LINK_CHAMBER), new Main(TileStorageReshuffle.class, GuiBridge.GUI_STORAGE_RESHUFFLE),
        new Main(TileSuperMEReplenisher.class, GuiBridge.GUI_SUPER_ME_REPLENISHER), new Main(IInterfaceHost.class, GuiBridge.GUI_INTERFACE),
        new Main(IStorageBus.class, GuiBridge.GUI_STORAGEBUS), new Main(PartSharedItemBus.class, GuiBridge.GUI_BUS),
        new Main(PartBaseFormationPlane.class, GuiBridge.GUI_FORMATION_PLANE), new Main(IAdvancedLevelEmitter.class, GuiBridge.GUI_ADVANCED_LEVEL_EMITTER),
        new Main(ILevelEmitter.class, GuiBridge.GUI_LEVEL_EMITTER), new Main(IInterfaceTerminal.class, GuiBridge.GUI_INTERFACE_TERMINAL),
        new Main(IPatternTerminalEx.class, GuiBridge.GUI_PATTERN_TERMINAL_EX), new Main(IPatternTerminal.class, GuiBridge.GUI_PATTERN_TERMINAL),
        new Main(ICraftingTerminal.class, GuiBridge.GUI_CRAFTING_TERMINAL), new Main(ITerminalHost.class, GuiBridge.GUI_ME)
    );

    // True when the part or block still uses AE2's own activation handling, i.e. no other mod overrides it
    private static final ClassValue<Boolean> OPENS_LIKE_AE2 = new ClassValue<>() {

        // Parts count only if both onActivate and onPartActivate resolve to AE2 declarations.
        // Blocks count only if onActivated with the full block signature does. Any other type is
        // false.
        @Override
        protected Boolean computeValue(Class<?> type) {
            if (IPart.class.isAssignableFrom(type)) {
                return declaredByAE2(type, "onActivate", EntityPlayer.class, Vec3.class)
                    && declaredByAE2(type, "onPartActivate", EntityPlayer.class, Vec3.class);
            }
            return AEBaseBlock.class.isAssignableFrom(type)
                && declaredByAE2(type, "onActivated", World.class, int.class, int.class, int.class, EntityPlayer.class, int.class, float.class, float.class, float.class);
        }
    };

    public static boolean opensLikeAE2(Object device) {
        // Tile entities are judged by their block's class and other devices by their own class.
        // ClassValue caches the answer once per class.
        return OPENS_LIKE_AE2.get(device instanceof TileEntity tile ? tile.func_145838_q().getClass() : device.getClass());
    }

    private static boolean declaredByAE2(Class<?> type, String method, Class<?>... parameters) {
        try {
            // getMethod looks up public methods, inherited ones included. The declaring class's
            // package prefix decides whether AE2 supplied the method.
            return type.getMethod(method, parameters).getDeclaringClass().getName().startsWith("appeng.");
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Nullable
    private static GuiBridge bridge(int screen) {
        GuiBridge[] bridges = GuiBridge.values();
        return screen >= 0 && screen < bridges.length ? bridges[screen] : null;
    }

    @Nullable
    private static Object target(GuiBridge bridge, RemoteDeviceHost host) {
        // Item-hosted bridges never have a block-bound target here.
        if (bridge.getType() == GuiHostType.ITEM) return null;
        // The part is preferred when it fits, and the tile is used only as a fallback.
        if (host.part() != null && bridge.CorrectTileOrPart(host.part())) return host.part();
        return bridge.CorrectTileOrPart(host.tile()) ? host.tile() : null;
    }

    /**
     * One MAIN entry: the type tested with isInstance and the screen chosen when it matches.
     */
    private record Main(Class<?> type, GuiBridge screen) {}
}
