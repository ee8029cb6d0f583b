/*
 * Sends one record's terminal list to the client as NBT, split across as many packets as needed.
 * of picks either the full list or only the entries changed since a given point, packs the entries
 * into parts by estimated encoded size, and stamps each part with the record header, the patch
 * flag, the session, and the part's position and total. write and read move the tag as a
 * length-prefixed byte array, and the client hands each decoded tag to YogTerminalClient.receive.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.evrerio.gtnl.common.yogsothoth.YogRecord;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class YogTerminalSyncPacket extends ClientboundPacket {

    /**
     * Soft cap, in estimated bytes, on one part's terminals; the header fields are not counted.
     */
    private static final int PART_BUDGET = 768 * 1024;
    /**
     * Limit given to the NBT size tracker while decoding a received tag.
     */
    private static final long READ_LIMIT = 8L * 1024 * 1024;

    private NBTTagCompound data;

    public YogTerminalSyncPacket() {}

    private YogTerminalSyncPacket(NBTTagCompound data) {
        this.data = data;
    }

    public static List<YogTerminalSyncPacket> of(YogRecord record, long since, int session) {
        List<NBTTagList> parts = new ObjectArrayList<>();
        NBTTagList all = since < 0 ? record.writeTerminals() : record.writeChangedSince(since);
        NBTTagList current = new NBTTagList();
        int bytes = 0;
        for (int index = 0; index < all.func_74745_c(); index++) {
            NBTTagCompound entry = all.func_150305_b(index);
            int estimate = estimate(entry);
            // A part is closed only when it already holds an entry, so an entry bigger than the
            // budget still goes out, alone. Example: estimates of 500, 300 and 100 KiB put the
            // first entry in part 0, since 500 + 300 exceeds 768, and the other two in part 1.
            if (current.func_74745_c() > 0 && bytes + estimate > PART_BUDGET) {
                parts.add(current);
                current = new NBTTagList();
                bytes = 0;
            }
            current.func_74742_a(entry);
            bytes += estimate;
        }
        // Added even when empty, so an empty list or an empty patch still yields one packet with
        // parts set to 1.
        parts.add(current);
        List<YogTerminalSyncPacket> packets = new ObjectArrayList<>(parts.size());
        for (int index = 0; index < parts.size(); index++) {
            NBTTagCompound data = new NBTTagCompound();
            data.func_74778_a("id", record.id.toString());
            data.func_74768_a("gen", record.generation);
            data.func_74772_a("rev", record.revision);
            data.func_74768_a("active", record.active);
            data.func_74757_a("hidden", record.hidden);
            data.func_74768_a("size", record.size());
            data.func_74772_a("structure", record.structure);
            data.func_74757_a("patch", since >= 0);
            data.func_74768_a("session", session);
            data.func_74768_a("part", index);
            data.func_74768_a("parts", parts.size());
            data.func_74782_a("terminals", parts.get(index));
            packets.add(new YogTerminalSyncPacket(data));
        }
        return packets;
    }

    private static int estimate(NBTTagCompound tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream output = new DataOutputStream(bytes)) {
            CompressedStreamTools.func_74800_a(tag, output);
        } catch (IOException ignored) {
            // An entry that can't be measured counts as a full budget, so it closes the current
            // part and gets a part to itself.
            return PART_BUDGET;
        }
        return bytes.size();
    }

    protected void read(ByteBuf buffer) {
        byte[] bytes = new byte[buffer.readInt()];
        buffer.readBytes(bytes);
        try {
            data = CompressedStreamTools.func_152457_a(bytes, new NBTSizeTracker(READ_LIMIT));
        } catch (IOException e) {
            throw new IllegalStateException("Malformed Yog-Sothoth terminal sync", e);
        }
    }

    protected void write(ByteBuf buffer) {
        try {
            byte[] bytes = CompressedStreamTools.func_74798_a(data);
            buffer.writeInt(bytes.length);
            buffer.writeBytes(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to encode Yog-Sothoth terminal sync", e);
        }
    }

    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        minecraft.func_152344_a(() -> YogTerminalClient.receive(data));
    }
}
