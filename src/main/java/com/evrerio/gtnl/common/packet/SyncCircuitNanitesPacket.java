/*
 * Sends the world seed from server to client, where CircuitNanitesDataRecipes.loadForWorld is
 * called with it on the client main thread. The seed is the only payload, written and read as a
 * single long.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.common.recipe.gtnl.CircuitNanitesDataRecipes;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class SyncCircuitNanitesPacket extends ClientboundPacket {

    /**
     * Public and mutable; a no-arg instance gets its value only from read.
     */
    public long worldSeed;

    public SyncCircuitNanitesPacket() {}

    public SyncCircuitNanitesPacket(long worldSeed) {
        this.worldSeed = worldSeed;
    }

    @Override
    protected void read(ByteBuf buf) {
        this.worldSeed = buf.readLong();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeLong(this.worldSeed);
    }

    @SideOnly(value = Side.CLIENT)
    @Override
    public void handleClient(Minecraft client) {
        // Deferred to the client main thread rather than run on the network thread.
        client.func_152344_a(() -> CircuitNanitesDataRecipes.loadForWorld(worldSeed));
    }
}
