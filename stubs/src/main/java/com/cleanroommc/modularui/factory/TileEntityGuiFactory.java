// Stand-in for ModularUI 2's TileEntityGuiFactory: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.network.NetworkHandler;
import com.cleanroommc.modularui.network.packets.OpenTileEntityGuiPacket;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.tileentity.TileEntity;

public class TileEntityGuiFactory {

    public static final TileEntityGuiFactory INSTANCE = new TileEntityGuiFactory();

    /**
     * Server: opens the tile's container under a new window id and tells the client to open the same gui; the player
     * listens to the container, so its slots' contents follow on the client.
     */
    public void open(EntityPlayer player, TileEntity tile) {
        PosGuiData data = new PosGuiData(player, tile.field_145851_c, tile.field_145848_d, tile.field_145849_e);
        PanelSyncManager syncManager = new PanelSyncManager(false, player);
        UISettings settings = new UISettings();
        build(tile, data, syncManager, settings);
        Container container = settings.createContainer();
        if (player instanceof EntityPlayerMP opener) {
            if (opener.field_71070_bA != opener.field_71069_bz) opener.func_71128_l();
            opener.func_71117_bO();
            container.field_75152_c = opener.field_71139_cq;
            NetworkHandler.sendToPlayer(new OpenTileEntityGuiPacket(container.field_75152_c, data.getX(),
                data.getY(), data.getZ()), opener);
        }
        player.field_71070_bA = container;
        syncManager.open(container);
        if (player instanceof EntityPlayerMP listener) container.func_75132_a(listener);
    }

    /** Client: builds the gui of the tile at that place in the client's world under the server's window id. */
    @SuppressWarnings("unchecked")
    public void openClient(EntityPlayer player, int windowId, int x, int y, int z) {
        if (player == null) return;
        TileEntity tile = player.field_70170_p.func_147438_o(x, y, z);
        if (!(tile instanceof IGuiHolder<?>)) return;
        PosGuiData data = new PosGuiData(player, x, y, z);
        PanelSyncManager syncManager = new PanelSyncManager(true, player);
        UISettings settings = new UISettings();
        ModularPanel panel = build(tile, data, syncManager, settings);
        Container container = settings.createContainer();
        container.field_75152_c = windowId;
        player.field_71070_bA = container;
        syncManager.open(container);
        ClientGUI.open(((IGuiHolder<PosGuiData>) tile).createScreen(data, panel));
    }

    @SuppressWarnings("unchecked")
    private static ModularPanel build(TileEntity tile, PosGuiData data, PanelSyncManager syncManager,
        UISettings settings) {
        if (!(tile instanceof IGuiHolder<?> holder)) throw new IllegalArgumentException(tile + " is not a gui holder");
        ModularPanel panel = ((IGuiHolder<PosGuiData>) holder).buildUI(data, syncManager, settings);
        panel.setSyncManager(syncManager);
        return panel;
    }
}
