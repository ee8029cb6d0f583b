/*
 * Lets a creative-mode client replace the NBT tag of an item in one of its own inventory slots.
 * The client sends the slot, the item's registry name, its damage and a copy of its tag. The
 * server applies the tag only if the stack still in that slot has the same item and damage.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class NBTUpdatePacket extends ServerboundPacket {

    private int slot;
    private String itemId;
    private int damage;
    private NBTTagCompound tag;

    public NBTUpdatePacket() {}

    public NBTUpdatePacket(int slot, ItemStack stack) {
        this.slot = slot;
        this.itemId = Item.field_150901_e.func_148750_c(stack.func_77973_b());
        this.damage = stack.func_77960_j();
        // Copies the tag so that later edits on the client stack do not change what gets sent; a
        // stack without a tag sends null, which clears the server's tag.
        this.tag = stack.func_77978_p() == null ? null : (NBTTagCompound) stack.func_77978_p()
            .func_74737_b();
    }

    @Override
    protected void read(ByteBuf buf) {
        slot = buf.readInt();
        itemId = ByteBufUtils.readUTF8String(buf);
        damage = buf.readInt();
        tag = ByteBufUtils.readTag(buf);
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeInt(slot);
        // A null id is written as an empty string, which no real item name equals, so the server
        // ignores the update.
        ByteBufUtils.writeUTF8String(buf, itemId == null ? "" : itemId);
        buf.writeInt(damage);
        ByteBufUtils.writeTag(buf, tag);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> {
            // A client may hand the server item data only in creative mode, as with the creative inventory.
            if (!player.field_71075_bZ.field_75098_d) return;
            if (slot < 0 || slot >= player.field_71071_by.func_70302_i_()) return;
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack == null) return;
            String actualId = Item.field_150901_e.func_148750_c(stack.func_77973_b());
            int actualDamage = stack.func_77960_j();
            // Checking both the id and the damage keeps the tag from landing on a different item
            // if the slot changed after the client sent the packet.
            if (!actualId.equals(itemId) || actualDamage != damage) return;
            stack.func_77982_d(tag);
        });
    }
}
