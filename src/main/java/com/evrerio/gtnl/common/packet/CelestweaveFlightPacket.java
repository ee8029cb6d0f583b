/*
 * Tells clients whether the entity with a given id is flying. The handler forwards the pair to
 * CelestweaveClientEvents.setRemoteFlying inside runInWorld.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class CelestweaveFlightPacket extends ClientboundPacket {

    private int entityId;
    private boolean flying;

    public CelestweaveFlightPacket() {}

    public CelestweaveFlightPacket(int entityId, boolean flying) {
        this.entityId = entityId;
        this.flying = flying;
    }

    @Override
    protected void read(ByteBuf buffer) {
        // Field order here, an int and then a boolean, must match write exactly or the buffer
        // misaligns.
        this.entityId = buffer.readInt();
        this.flying = buffer.readBoolean();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeBoolean(flying);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        // The lambda captures the decoded fields, so the client applies the id and flag that read
        // produced.
        runInWorld(minecraft, () -> CelestweaveClientEvents.setRemoteFlying(entityId, flying));
    }
}
