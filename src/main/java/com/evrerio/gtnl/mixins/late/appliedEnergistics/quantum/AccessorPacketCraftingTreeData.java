/*
 * Invoker on PacketCraftingTreeData's constructor, so a packet can be built from a buffer, an
 * index and a count. Mixin replaces the AssertionError body when it applies the interface.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.core.sync.packets.PacketCraftingTreeData;

import io.netty.buffer.ByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = PacketCraftingTreeData.class, remap = false)
public interface AccessorPacketCraftingTreeData {

    @Invoker("<init>")
    static PacketCraftingTreeData gtnl$create(ByteBuf data, int index, int count) {
        throw new AssertionError();
    }
}
