/*
 * Maps this mod's own AE parts and tile entities to GuiType screens for remote-device sessions.
 * mainScreen scans MAIN in order for the first class the device is an instance of. open turns that
 * screen id back into a GuiType, builds the server container through GTNLGuiHandler and passes it
 * to RemoteDeviceSessions.show. describe and clientScreen carry the ME chisel's parallel value
 * from the server device to the client mirror tile through NBT. openInSession sends a normal GUI
 * request through the player's active session when the request targets that session's host.
 */
package com.evrerio.gtnl.common.wireless.remote;

import com.evrerio.gtnl.client.gui.GTNLClientGuiHandler;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.part.PartActiveFormationPlane;
import com.evrerio.gtnl.common.part.PartMECellDock;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.utils.enums.GuiType;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.jetbrains.annotations.Nullable;

public class GTNLRemoteDeviceGui implements IRemoteDeviceGui {

    public static final GTNLRemoteDeviceGui INSTANCE = new GTNLRemoteDeviceGui();

    /**
     * Order matters because mainScreen returns the first match, so a subclass entry must sit above
     * its superclass entry. The import and export buses share UniversalBusGUI, and each super
     * interface uses one screen whether it is a part or a tile.
     */
    private static final List<Main> MAIN = List.of(

        new Main(PartSuperDualInterface.class, GuiType.SuperDualInterfaceGUI),
        new Main(PartSuperInterface.class, GuiType.SuperInterfaceGUI),
        new Main(PartActiveFormationPlane.class, GuiType.ActiveFormationPlaneGUI),
        new Main(PartUniversalStorageBus.class, GuiType.UniversalStorageBusGUI),
        new Main(PartUniversalImportBus.class, GuiType.UniversalBusGUI),
        new Main(PartUniversalExportBus.class, GuiType.UniversalBusGUI),
        new Main(PartMECellDock.class, GuiType.MECellDockGUI),

        new Main(TileEntitySuperDualInterface.class, GuiType.SuperDualInterfaceGUI),
        new Main(TileEntitySuperInterface.class, GuiType.SuperInterfaceGUI),
        new Main(TileEntityMEChisel.class, GuiType.MEChiselGUI)
    );

    @Override
    public String id() {
        return "gtnl";
    }

    @Override
    public int mainScreen(Object device, EntityPlayer player) {
        // isInstance also matches subclasses; a device that matches no entry gets NO_GUI.
        for (Main main : MAIN) if (main.type().isInstance(device)) return main.screen().getID();
        return NO_GUI;
    }

    @Override
    public RemoteDeviceState open(RemoteDeviceSession session, int screen) {
        GuiType type = type(screen);
        // An id that no GuiType carries yields NO_GUI instead of an exception.
        if (type == null) return RemoteDeviceState.NO_GUI;
        Object container = GTNLGuiHandler
            .tileElement(type, session.host.side(), session.player, session.host.tile());
        // A null result or an object that is not a Container also counts as no GUI.
        return container instanceof Container opened
            ? RemoteDeviceSessions.show(session, this, opened, screen)
            : RemoteDeviceState.NO_GUI;
    }

    @Override
    public void describe(Object device, NBTTagCompound data) {
        // Only the chisel writes anything; for every other device data is left unchanged.
        if (device instanceof TileEntityMEChisel chisel) data.func_74768_a("parallel", chisel.getParallel());
    }

    @Override
    @SideOnly(Side.CLIENT)
    @Nullable
    public Object clientScreen(EntityPlayer player, RemoteDeviceHost mirror, int screen, NBTTagCompound data) {
        GuiType type = type(screen);
        if (type == null) return null;
        // The server's parallel value is applied to the mirror tile before the screen is built, so
        // the screen reads it. Without the key, the mirror keeps its current value.
        if (mirror.tile() instanceof TileEntityMEChisel chisel && data.func_74764_b("parallel"))
            chisel.setParallel(data.func_74762_e("parallel"));
        return GTNLClientGuiHandler.tileElement(type, mirror.side(), player, mirror.tile());
    }

    public static boolean openInSession(EntityPlayer player, GuiType type, ForgeDirection side, World world, int x,
        int y, int z) {
        // Only server players can have sessions, so a client-side call returns false and opens
        // nothing.
        if (!(player instanceof EntityPlayerMP serverPlayer)) return false;
        RemoteDeviceSession session = RemoteDeviceSessions.of(serverPlayer);
        if (session == null) return false;
        TileEntity tile = session.host.tile();
        // The request must name the exact host tile: the same World object by reference and the
        // same x, y and z.
        if (tile.func_145831_w() != world || tile.field_145851_c != x
            || tile.field_145848_d != y
            || tile.field_145849_e != z) return false;
        // Parts on one block share coordinates, so for a part host the side must also match. Tile
        // hosts skip this check.
        if (session.host.part() != null && side != session.host.side()) return false;
        RemoteDeviceSessions.reopen(session, INSTANCE, type.getID());
        return true;
    }

    @Nullable
    private static GuiType type(int screen) {
        // Linear scan over all GuiType values; the first one whose ID equals screen wins.
        for (GuiType type : GuiType.values()) if (type.getID() == screen) return type;
        return null;
    }

    private record Main(Class<?> type, GuiType screen) {}
}
