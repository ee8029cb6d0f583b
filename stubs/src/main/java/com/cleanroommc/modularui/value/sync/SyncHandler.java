// Stand-in for ModularUI 2's SyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.network.NetworkHandler;
import com.cleanroommc.modularui.network.packets.PacketSyncHandler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;

public abstract class SyncHandler {

    private String key;
    private PanelSyncManager syncManager;

    void init(String key, PanelSyncManager syncManager) {
        this.key = key;
        this.syncManager = syncManager;
    }

    public String getKey() {
        return key;
    }

    public PanelSyncManager getSyncManager() {
        return syncManager;
    }

    public boolean isValid() {
        return syncManager != null;
    }

    /** Server: sends what the builder writes to this handler's counterpart on the client, read by readOnClient. */
    public final void syncToClient(int id, Consumer<PacketBuffer> bufBuilder) {
        if (!isValid() || syncManager.isClient()) throw new IllegalStateException("syncToClient is for the server side");
        NetworkHandler.sendToPlayer(packet(id, bufBuilder), (EntityPlayerMP) syncManager.getPlayer());
    }

    /** Client: sends what the builder writes to this handler's counterpart on the server, read by readOnServer. */
    public final void syncToServer(int id, Consumer<PacketBuffer> bufBuilder) {
        if (!isValid() || !syncManager.isClient()) throw new IllegalStateException("syncToServer is for the client side");
        NetworkHandler.sendToServer(packet(id, bufBuilder));
    }

    private PacketSyncHandler packet(int id, Consumer<PacketBuffer> bufBuilder) {
        ByteBuf bytes = Unpooled.buffer();
        bufBuilder.accept(new PacketBuffer(bytes));
        byte[] data = new byte[bytes.readableBytes()];
        bytes.readBytes(data);
        return new PacketSyncHandler(syncManager.windowId(), key, id, data);
    }

    public void readOnClient(int id, PacketBuffer buf) throws IOException {}

    public void readOnServer(int id, PacketBuffer buf) throws IOException {}
}
