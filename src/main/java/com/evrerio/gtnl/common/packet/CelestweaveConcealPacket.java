/*
 * Carries an entity id and a concealed flag from server to client. The client handler hands
 * CelestweaveClientEvents.setConcealed to minecraft.func_152344_a instead of runInWorld.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class CelestweaveConcealPacket extends ClientboundPacket {

    private int entityId;
    private boolean concealed;

    public CelestweaveConcealPacket() {}

    public CelestweaveConcealPacket(int entityId, boolean concealed) {
        this.entityId = entityId;
        this.concealed = concealed;
    }

    @Override
    protected void read(ByteBuf buffer) {
        this.entityId = buffer.readInt();
        this.concealed = buffer.readBoolean();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeBoolean(concealed);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        // The lambda captures the fields, so the values applied are the ones decoded in read.
        minecraft.func_152344_a(() -> CelestweaveClientEvents.setConcealed(entityId, concealed));
    }
}
