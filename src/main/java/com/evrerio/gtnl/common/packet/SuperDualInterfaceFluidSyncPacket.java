/*
 * Sends a sparse set of fluid slot contents, keyed by slot index, to the open super dual interface
 * fluid screen. Each entry is written as its index, a presence flag and, when present, the fluid
 * stack in AE packet form. read restores the same map and keeps null for empty slots. On the
 * client each entry is passed to GuiSuperDualInterfaceFluid.update on the main thread, and the
 * packet does nothing if that screen is not open.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.storage.data.IAEFluidStack;
import appeng.util.item.AEFluidStack;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.gui.GuiSuperDualInterfaceFluid;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class SuperDualInterfaceFluidSyncPacket extends ClientboundPacket {

    /**
     * Null values are allowed and mean the slot is empty; a no-arg instance starts with an empty
     * map that read fills.
     */
    private Int2ObjectMap<IAEFluidStack> stacks = new Int2ObjectOpenHashMap<>();

    public SuperDualInterfaceFluidSyncPacket() {}

    public SuperDualInterfaceFluidSyncPacket(Int2ObjectMap<IAEFluidStack> stacks) {
        this.stacks = stacks;
    }

    @Override
    protected void read(ByteBuf buf) {
        int size = buf.readInt();
        for (int i = 0; i < size; i++) {
            int index = buf.readInt();
            IAEFluidStack stack;
            boolean hasStack = buf.readBoolean();
            try {
                // The IOException from the stack codec is wrapped unchecked because read cannot
                // declare it.
                stack = hasStack ? AEFluidStack.loadFluidStackFromPacket(buf) : null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            this.stacks.put(index, stack);
        }
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeInt(this.stacks.size());
        for (Int2ObjectMap.Entry<IAEFluidStack> stackEntry : Int2ObjectMaps.fastIterable(this.stacks)) {
            buf.writeInt(stackEntry.getIntKey());
            // The false flag tells read to skip loading a stack, so an empty slot costs five
            // bytes: the int key and one boolean.
            if (stackEntry.getValue() == null) {
                buf.writeBoolean(false);
            } else {
                buf.writeBoolean(true);
                try {
                    stackEntry.getValue()
                        .writeToPacket(buf);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft mc) {
        mc.func_152344_a(() -> {
            GuiScreen currentScreen = mc.field_71462_r;
            if (currentScreen instanceof GuiSuperDualInterfaceFluid fluidGui) {
                for (Int2ObjectMap.Entry<IAEFluidStack> entry : Int2ObjectMaps.fastIterable(this.stacks)) {
                    fluidGui.update(entry.getIntKey(), entry.getValue());
                }
            }
        });
    }
}
