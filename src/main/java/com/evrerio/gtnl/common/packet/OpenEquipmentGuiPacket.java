/*
 * Asks the server to open the settings GUI of an equipment item that sits in a given inventory
 * slot. On the server thread the request is dropped unless the player is alive, connected, not
 * using an item and not throttled, and the slot holds an IEquipmentItem.
 */
package com.evrerio.gtnl.common.packet;

import com.cleanroommc.modularui.factory.GuiFactories;
import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.equipment.IEquipmentItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class OpenEquipmentGuiPacket extends ServerboundPacket {

    private int slot;

    public OpenEquipmentGuiPacket() {}

    public OpenEquipmentGuiPacket(int slot) {
        this.slot = slot;
    }

    @Override
    protected void read(ByteBuf buffer) {
        // Read as an unsigned byte, so the slot is always 0 to 255 and never negative.
        slot = buffer.readUnsignedByte();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeByte(slot);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> {
            if (player.field_70128_L || player.field_71135_a == null || slot >= player.field_71071_by.func_70302_i_()
                || player.func_71039_bw()) return;
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack == null) return;
            Item item = stack.func_77973_b();
            if (!(item instanceof IEquipmentItem equipment) || EquipmentNet.guiThrottled(player)) return;
            equipment.beforeSettingsOpen(player, stack);
            // Any open container other than the player's own inventory is closed first, so the new
            // GUI replaces it.
            if (player.field_71070_bA != player.field_71069_bz) {
                player.func_71053_j();
            }
            GuiFactories.playerInventory()
                .openFromPlayerInventory(player, slot);
        });
    }
}
