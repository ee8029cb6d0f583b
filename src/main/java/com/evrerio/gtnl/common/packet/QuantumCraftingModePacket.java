/*
 * A client request to switch quantum crafting on or off for the sending player, answered with an
 * availability update. The handler stores the flag through QuantumCraftingMode.setEnabled. Then,
 * only if a ContainerCraftAmount is open, it looks up that container's grid and sends back a
 * QuantumCraftingAvailabilityPacket built from QuantumCraftingMode.isAvailable.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.networking.IGrid;
import appeng.container.implementations.ContainerCraftAmount;

import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;

public class QuantumCraftingModePacket extends ServerboundPacket {

    private boolean enabled;

    public QuantumCraftingModePacket() {}

    public QuantumCraftingModePacket(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void read(ByteBuf buf) {
        this.enabled = buf.readBoolean();
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeBoolean(this.enabled);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // The setting is stored whether or not a craft-amount container is open; only the reply
        // depends on the container.
        QuantumCraftingMode.setEnabled(player, this.enabled);

        Container openContainer = player.field_71070_bA;
        if (openContainer instanceof ContainerCraftAmount) {
            ContainerCraftAmount container = (ContainerCraftAmount) openContainer;
            IGrid grid;
            // A RuntimeException from getGrid is treated as having no grid. isAvailable is then
            // called with null, so a reply is still sent.
            try {
                grid = container.getGrid();
            } catch (RuntimeException ignored) {
                grid = null;
            }
            ScienceNotLeisure.network.sendTo(
                    new QuantumCraftingAvailabilityPacket(QuantumCraftingMode.isAvailable(grid)),
                    player);
        }
    }
}
