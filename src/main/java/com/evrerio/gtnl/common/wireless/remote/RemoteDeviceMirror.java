/*
 * Turns NBT compounds into bytes and back so a remote device's view can be sent, capping both
 * directions at MAX_BYTES, and builds that view from a tile with describe. Every failure in encode
 * or decode comes out as IllegalArgumentException, so callers handle a single exception type.
 */
package com.evrerio.gtnl.common.wireless.remote;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.block.Block;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;

public class RemoteDeviceMirror {

    /**
     * 262,144 bytes is 256 × 1024, which is 256 KiB.
     */
    public static final int MAX_BYTES = 262_144;

    private RemoteDeviceMirror() {}

    public static byte[] encode(NBTTagCompound data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            CompressedStreamTools.func_74800_a(data, new DataOutputStream(bytes));
        } catch (IOException unwritable) {
            throw new IllegalArgumentException("Cannot encode remote device data", unwritable);
        }

        // The size is checked only after the whole compound is written to the buffer, so oversized
        // data is fully serialized before it is rejected.
        if (bytes.size() > MAX_BYTES) {
            throw new IllegalArgumentException("Remote device data exceeds " + MAX_BYTES + " bytes");
        }
        return bytes.toByteArray();
    }

    public static NBTTagCompound decode(byte[] data) {
        // Empty arrays and arrays over the cap are rejected before any parsing starts.
        if (data.length == 0 || data.length > MAX_BYTES) {
            throw new IllegalArgumentException("Invalid remote device data length: " + data.length);
        }

        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(data))) {
            // The size tracker bounds the decoded tree at 2 × 1024 × 1024 = 2,097,152 accounted
            // bytes, a limit separate from the 256 KiB input cap.
            NBTTagCompound mirror = CompressedStreamTools.func_152456_a(input, new NBTSizeTracker(2L * 1024 * 1024));
            // On a byte-array stream, available() is the count of unread bytes, so a nonzero value
            // means extra data follows the compound.
            if (input.available() != 0) {
                throw new IllegalArgumentException("Trailing remote device data");
            }
            return mirror;
        } catch (IOException unreadable) {
            throw new IllegalArgumentException("Cannot decode remote device data", unreadable);
        }
    }

    /**
     * Mirror of a TileEntity's view: block identity, then the GregTech machine id or, for other tiles returning one,
     * the description packet.
     */
    public static NBTTagCompound describe(TileEntity tile) {
        NBTTagCompound data = new NBTTagCompound();
        // Stores the numeric block id and metadata as ints.
        data.func_74768_a("block", Block.func_149682_b(tile.func_145838_q()));
        data.func_74768_a("meta", tile.func_145832_p());

        // GregTech machines record only their meta tile id as a short and return early, so they
        // never carry a description.
        if (tile instanceof IGregTechTileEntity machine) {
            data.func_74777_a("machine", (short) machine.getMetaTileID());
            return data;
        }

        Packet description = tile.func_145844_m();
        // Only update-tile-entity packets add to the mirror, as "action" and "description"; any
        // other packet or null leaves only block and meta.
        if (description instanceof S35PacketUpdateTileEntity update) {
            data.func_74768_a("action", update.func_148853_f());
            data.func_74782_a("description", update.func_148857_g());
        }

        return data;
    }
}
