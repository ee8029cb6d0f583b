/*
 * Lets remote-device sessions open the screens of the device classes listed in MAIN. A device is
 * matched against MAIN to find its default GuiType and any permission it needs, and screens travel
 * as GuiType ordinals. open builds the server container through the type's GUI factory at the host
 * tile's coordinates and hands it to RemoteDeviceSessions. clientScreen rebuilds the client side
 * from a mirrored host. openInSession turns an open request at the session's own tile into a
 * session reopen.
 */
package com.evrerio.gtnl.common.wireless.remote;

import appeng.api.config.SecurityPermissions;
import appeng.api.networking.IGridHost;

import com.glodblock.github.common.parts.PartLevelTerminal;
import com.glodblock.github.common.tile.TileFluidAutoFiller;
import com.glodblock.github.common.tile.TileFluidPacketDecoder;
import com.glodblock.github.common.tile.TileLevelMaintainer;
import com.glodblock.github.common.tile.TileSuperStockReplenisher;
import com.glodblock.github.inventory.gui.GuiType;
import com.glodblock.github.inventory.gui.TileGuiFactory;
import com.glodblock.github.util.BlockPos;
import com.glodblock.github.util.Util;
import com.evrerio.gtnl.mixins.late.aeFluidCraft.AccessorTileGuiFactory;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

public class AE2FCRemoteDeviceGui implements IRemoteDeviceGui {

    public static final AE2FCRemoteDeviceGui INSTANCE = new AE2FCRemoteDeviceGui();

    /**
     * Order matters because main returns the first entry whose class matches, so a device that is
     * an instance of several listed classes gets the earliest one. Entries with a null permission
     * open without any permission check.
     */
    private static final List<Main> MAIN = List.of(
        new Main(TileLevelMaintainer.class, GuiType.LEVEL_MAINTAINER, SecurityPermissions.CRAFT),
        new Main(TileFluidAutoFiller.class, GuiType.FLUID_AUTO_FILLER, SecurityPermissions.INJECT),
        new Main(TileFluidPacketDecoder.class, GuiType.FLUID_PACKET_DECODER, null),
        new Main(TileSuperStockReplenisher.class, GuiType.GUI_SUPER_STOCK_REPLENISHER, null),
        new Main(PartLevelTerminal.class, GuiType.LEVEL_TERMINAL, null)
    );

    private record Main(Class<?> type, GuiType screen, @Nullable SecurityPermissions permission) {}

    @Override
    public String id() {
        return "ae2fc";
    }

    @Override
    public int mainScreen(Object device, EntityPlayer player) {
        Main main = main(device);
        return main == null ? -1 : main.screen().ordinal();
    }

    @Override
    public RemoteDeviceState open(RemoteDeviceSession session, int screen) {
        // An ordinal that maps to no GuiType gives NO_GUI before anything is built.
        GuiType type = GuiType.getByOrdinal(screen);
        if (type == null) {
            return RemoteDeviceState.NO_GUI;
        }

        Main main = main(session.host.device());
        // The permission comes from the device's MAIN entry, not from the requested screen. It is
        // enforced only when the host tile is an IGridHost, so a device not in MAIN, or a host
        // that is not an IGridHost, skips the check.
        if (main != null
            && main.permission() != null && session.host.tile() instanceof IGridHost host
            && !Util.hasPermission(session.player, main.permission(), host)) {
            return RemoteDeviceState.DENIED;
        }

        var tile = session.host.tile();
        Object container = type.guiFactory.createServerGui(session.player, tile.func_145831_w(), tile.field_145851_c, tile.field_145848_d, tile.field_145849_e, session.host.side());
        // Any factory result that is not a Container, including null, ends as NO_GUI.
        return container instanceof Container opened ? RemoteDeviceSessions.show(session, this, opened, screen) : RemoteDeviceState.NO_GUI;
    }

    @Override
    @SideOnly(Side.CLIENT)
    @Nullable
    public Object clientScreen(EntityPlayer player, RemoteDeviceHost mirror, int screen, NBTTagCompound data) {
        // Only factories that are TileGuiFactory instances are supported. Their inventory is
        // looked up on the mirrored tile and side through the accessor, and a null inventory or an
        // unsupported type yields null.
        GuiType type = GuiType.getByOrdinal(screen);
        if (type == null || !(type.guiFactory instanceof TileGuiFactory<?> factory)) {
            return null;
        }
        AccessorTileGuiFactory access = (AccessorTileGuiFactory) factory;
        Object inventory = access.gtnl$getInventory(mirror.tile(), mirror.side());
        return inventory == null ? null : access.gtnl$createClientGui(player, inventory);
    }

    /**
     * Returns true only when the request targets the tile of the player's current session. The
     * player must be a server player, the screen a GuiType, and a session must exist. The world
     * must equal either the tile's world or the player's field_70170_p, and pos must equal the
     * tile's coordinates. The session is then reopened on the requested type's ordinal.
     */
    public static boolean openInSession(EntityPlayer player, World world, BlockPos pos, Object screen) {
        if (!(player instanceof EntityPlayerMP serverPlayer) || !(screen instanceof GuiType type)) {
            return false;
        }

        RemoteDeviceSession session = RemoteDeviceSessions.of(serverPlayer);
        if (session == null) {
            return false;
        }

        var tile = session.host.tile();
        if ((world != tile.func_145831_w() && world != player.field_70170_p)
            || pos.getX() != tile.field_145851_c
            || pos.getY() != tile.field_145848_d
            || pos.getZ() != tile.field_145849_e) {
            return false;
        }

        RemoteDeviceSessions.reopen(session, INSTANCE, type.ordinal());
        return true;
    }

    @Nullable
    private static Main main(Object device) {
        for (Main main : MAIN) {
            if (main.type().isInstance(device)) {
                return main;
            }
        }
        return null;
    }
}
