/*
 * Sends the server's copy of one portable infinity chest slot to the client. The stack count
 * travels as a separate field next to the stack. The client hands stack, slot and count to the
 * open ContainerPortableInfinityChest, and does nothing if another container is open.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableInfinityChest;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

public class PortableInfinityChestSyncPacket extends ClientboundPacket {

    private ItemStack itemStack;
    /**
     * stackSize stays 0 when the stack is null.
     */
    private int slot, stackSize;

    public PortableInfinityChestSyncPacket() {}

    public PortableInfinityChestSyncPacket(ItemStack itemStack, int slot) {
        if (itemStack != null) {
            this.itemStack = itemStack;
            this.stackSize = itemStack.field_77994_a;
        } else {
            this.itemStack = null;
        }
        this.slot = slot;
    }

    @Override
    protected void read(ByteBuf buf) {
        itemStack = ByteBufUtils.readItemStack(buf);
        // The slot is sent as a var-short.
        slot = ByteBufUtils.readVarShort(buf);
        // The count is a var-int of up to five bytes, enough for the whole int range, so it does
        // not rely on how the stack encoding carries its size.
        stackSize = ByteBufUtils.readVarInt(buf, 5);
    }

    @Override
    protected void write(ByteBuf buf) {
        ByteBufUtils.writeItemStack(buf, itemStack);
        ByteBufUtils.writeVarShort(buf, slot);
        ByteBufUtils.writeVarInt(buf, stackSize, 5);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        // The work is queued onto the client's main thread instead of running on the network
        // thread.
        minecraft.func_152344_a(() -> {
            EntityPlayer entityPlayer = minecraft.field_71439_g;
            if (entityPlayer == null) return;
            Container openContainer = entityPlayer.field_71070_bA;
            if (openContainer instanceof ContainerPortableInfinityChest container) {
                container.syncData(this.itemStack, this.slot, this.stackSize);
            }
        });
    }
}
