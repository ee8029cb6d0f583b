/*
 * Tile entity that slowly produces copies of a fixed target item into a single output slot. Each
 * tick adds to progress, and when progress reaches time the server either creates the output from
 * a copy of the target or adds one to its count, capped at 64. The target, output, counters,
 * facing, meta and machineType are saved to NBT, and the same tag is sent to clients in the update
 * packet, whose handler reads it back. The inventory side exposes the one output slot for taking
 * items, while the slot validity check refuses every stack.
 */
package com.cyberel.common.blocks.tile;

import gregtech.api.util.GTUtility;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;

public class TileEntityNeutronCollector extends TileEntity implements IInventory {

    /**
     * Null with the no-argument constructor until NBT that holds it is read; without it the tile
     * never produces.
     */
    public ItemStack target;
    public ItemStack output;
    public int facing = 2;
    public int progress;
    public int time;
    public int meta;
    public String machineType;

    public TileEntityNeutronCollector() {
        target = null;
    }

    public TileEntityNeutronCollector(int time, ItemStack target, String machineType) {
        this.time = time;
        this.target = target;
        this.machineType = machineType;
    }

    @Override
    public void func_145845_h() {
        // Without a target nothing advances, so progress stays frozen.
        if (target == null) {
            return;
        }

        progress++;

        // With time 20, progress reaches 20 on the twentieth tick and resets to 0 on both sides,
        // but only the server changes output; with time 0 or below, every tick completes a cycle.
        if (progress >= time) {
            if (field_145850_b != null && !field_145850_b.field_72995_K) {
                if (output == null) {
                    createNeutronItemStack();
                } else if (GTUtility.areStacksEqual(output, target)) {
                    // Counts stop at 64 whatever the item's own stack limit is.
                    if (output.field_77994_a < 64) {
                        output.field_77994_a++;
                    }
                }
            }
            progress = 0;
            func_70296_d();
        }
    }

    /**
     * Output becomes a copy, so later count increments leave target unchanged.
     */
    public void createNeutronItemStack() {
        if (output == null && target != null) {
            output = target.func_77946_l();
        }
    }

    public void setFacing(int facing) {
        this.facing = facing;
        func_70296_d();
    }

    /**
     * Scales progress to a bar length: progress 10 of time 40 with cookTime 24 gives 10 * 24 / 40
     * = 6, integer division rounds down, and time 0 yields 0 instead of dividing by zero.
     */
    public int getProgressScaled(int cookTime) {
        return time != 0 ? progress * cookTime / time : 0;
    }

    public float getProgressPercentage() {
        return time != 0 ? progress * 100.0F / time : 0;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Target is replaced only when the tag holds one, so a tile built with a target keeps it
        // if the tag lacks that entry.
        if (tag.func_74764_b("target")) this.target = ItemStack.func_77949_a(tag.func_74775_l("target"));
        // Read without a presence check, so a save written while output was null, which has no
        // "neutrons" entry, restores output from an empty compound.
        NBTTagCompound neutrons = tag.func_74775_l("neutrons");
        this.output = ItemStack.func_77949_a(neutrons);
        this.progress = tag.func_74762_e("progress");
        this.time = tag.func_74762_e("time");
        this.facing = tag.func_74762_e("facing");
        this.meta = tag.func_74762_e("meta");
        this.machineType = tag.func_74779_i("machineType");
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        if (target != null) tag.func_74782_a("target", target.func_77955_b(new NBTTagCompound()));

        tag.func_74768_a("progress", progress);
        tag.func_74768_a("time", time);
        tag.func_74768_a("facing", facing);
        tag.func_74768_a("meta", meta);

        if (output != null) {
            NBTTagCompound neutrons = new NBTTagCompound();
            output.func_77955_b(neutrons);
            tag.func_74782_a("neutrons", neutrons);
        }
        tag.func_74778_a("machineType", machineType);
    }

    @Override
    public Packet func_145844_m() {
        final NBTTagCompound tag = new NBTTagCompound();

        // The packet carries the full saved state, so clients receive every field that is written
        // to NBT.
        this.func_145841_b(tag);

        return new S35PacketUpdateTileEntity(this.field_145851_c, this.field_145848_d, this.field_145849_e, -999, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity packet) {
        super.onDataPacket(net, packet);

        // Applies the packet's tag through the same NBT reader used for loading.
        this.func_145839_a(packet.func_148857_g());
    }

    @Override
    public int func_70302_i_() {
        return 1;
    }

    @Override
    public ItemStack func_70301_a(int slotIndex) {
        // Every index maps to the single output slot.
        return output;
    }

    /**
     * Taking fewer than the stack holds splits off count items; taking the whole stack or more
     * hands over the stack object itself and empties the slot, e.g. output 10 with count 3 returns
     * 3 and leaves 7.
     */
    @Override
    public ItemStack func_70298_a(int index, int count) {
        if (output == null) {
            return null;
        }
        ItemStack itemstack;
        if (count < output.field_77994_a) {
            itemstack = output.func_77979_a(count);

            if (output.field_77994_a <= 0) {
                output = null;
            }
        } else {
            itemstack = output;
            output = null;
        }
        func_70296_d();
        return itemstack;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        // Returns nothing on closing, so the output stays in the tile.
        return null;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        // Sets output directly, bypassing the validity check below and without marking the tile
        // dirty.
        output = stack;
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public String func_145825_b() {
        return "cyberel.container.neutron_collector";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Usable only while this tile is still the one at its position and the player's squared
        // distance to the block centre is at most 64, which means within 8 blocks.
        return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
            && player.func_70092_e((double) field_145851_c + 0.5D, (double) field_145848_d + 0.5D, (double) field_145849_e + 0.5D) <= 64.0D;
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        return false;
    }


}
