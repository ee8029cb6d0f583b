/*
 * Tells the client whether the crafting job being confirmed is a quantum job, as one boolean. On
 * the client, the value is applied only when the Container read from the player implements
 * IQuantumCraftConfirm. With any other container the packet is dropped.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftConfirm;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.Container;

public class QuantumCraftConfirmPacket extends ClientboundPacket {

    private boolean quantumJob;

    public QuantumCraftConfirmPacket() {}

    public QuantumCraftConfirmPacket(boolean quantumJob) {
        this.quantumJob = quantumJob;
    }

    @Override
    protected void read(ByteBuf buf) {
        this.quantumJob = buf.readBoolean();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeBoolean(this.quantumJob);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        minecraft.func_152344_a(() -> {
            // With no player object there is no container to update, so the task ends without
            // effect.
            if (minecraft.field_71439_g != null) {
                Container openContainer = minecraft.field_71439_g.field_71070_bA;
                if (openContainer instanceof IQuantumCraftConfirm) {
                    IQuantumCraftConfirm container = (IQuantumCraftConfirm) openContainer;
                    container.gtnl$setQuantumJob(this.quantumJob);
                }
            }
        });
    }
}
