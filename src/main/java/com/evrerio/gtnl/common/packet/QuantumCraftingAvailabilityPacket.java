/*
 * Reports to the client, as a single boolean, whether quantum crafting is available. The value
 * reaches the screen only if it implements IQuantumCraftAmountGui; with any other screen, or none,
 * the packet has no effect. QuantumCraftingModePacket sends it in reply to a mode change.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftAmountGui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class QuantumCraftingAvailabilityPacket extends ClientboundPacket {

    private boolean available;

    public QuantumCraftingAvailabilityPacket() {}

    public QuantumCraftingAvailabilityPacket(boolean available) {
        this.available = available;
    }

    @Override
    protected void read(ByteBuf buf) {
        this.available = buf.readBoolean();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeBoolean(this.available);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        minecraft.func_152344_a(() -> {
            GuiScreen currentScreen = minecraft.field_71462_r;
            // instanceof is false for null, so no separate null check on the screen is needed.
            if (currentScreen instanceof IQuantumCraftAmountGui) {
                IQuantumCraftAmountGui gui = (IQuantumCraftAmountGui) currentScreen;
                gui.gtnl$setQuantumAvailable(this.available);
            }
        });
    }
}
