/*
 * Carries terminal lock and session state from server to client in three kinds: ended, opening and
 * use. Static factories build each kind, and write and read share one layout: a kind byte, a lock
 * count byte and one byte per lock, followed only for non-ended kinds by the record UUID, the
 * index and the sneak flag. On the client, handleClient applies the lock set, then the session,
 * and for the use kind it then signals that the use is ready.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalLocks;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.ints.IntSets;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public class YogTerminalStatePacket extends ClientboundPacket {

    private static final int ENDED = 0;
    private static final int OPENING = 1;
    private static final int USE = 2;

    private int kind;
    /**
     * Starts empty so read can add into it; the private constructor replaces it with its own copy
     * of the caller's set, so later changes to that set don't reach the packet.
     */
    private IntOpenHashSet locked = new IntOpenHashSet();
    private UUID record;
    private int index;
    private boolean sneak;

    public YogTerminalStatePacket() {}

    private YogTerminalStatePacket(int kind, IntSet locked, UUID record, int index, boolean sneak) {
        this.kind = kind;
        this.locked = new IntOpenHashSet(locked);
        this.record = record;
        this.index = index;
        this.sneak = sneak;
    }

    public static YogTerminalStatePacket ended() {
        // record is null here, which works only because write stops before the UUID for the ended
        // kind.
        return new YogTerminalStatePacket(ENDED, IntSets.emptySet(), null, -1, false);
    }

    public static YogTerminalStatePacket opening(IntSet locked, UUID record, int index) {
        return new YogTerminalStatePacket(OPENING, locked, record, index, false);
    }

    public static YogTerminalStatePacket use(IntSet locked, UUID record, int index, boolean sneak) {
        return new YogTerminalStatePacket(USE, locked, record, index, sneak);
    }

    protected void read(ByteBuf buffer) {
        kind = buffer.readUnsignedByte();
        // The count and each lock go on the wire as one byte, so this layout holds at most 255
        // locks, each within the signed byte range.
        int count = buffer.readUnsignedByte();
        for (int index = 0; index < count; index++) locked.add(buffer.readByte());
        if (kind == ENDED) return;
        record = new UUID(buffer.readLong(), buffer.readLong());
        index = buffer.readInt();
        sneak = buffer.readBoolean();
    }

    protected void write(ByteBuf buffer) {
        buffer.writeByte(kind);
        buffer.writeByte(locked.size());
        for (IntIterator iterator = locked.iterator(); iterator.hasNext();) buffer.writeByte(iterator.nextInt());
        if (kind == ENDED) return;
        buffer.writeLong(record.getMostSignificantBits());
        buffer.writeLong(record.getLeastSignificantBits());
        buffer.writeInt(index);
        buffer.writeBoolean(sneak);
    }

    @SideOnly(Side.CLIENT)
    public void handleClient(Minecraft minecraft) {
        // All updates are queued through func_152344_a together, so useReady runs after the lock
        // and session updates have already been applied.
        minecraft.func_152344_a(() -> {
            YogTerminalLocks.setClient(locked);
            YogTerminalClient.session(kind == ENDED ? null : record, index);
            if (kind == USE) YogTerminalClient.useReady(record, index, sneak);
        });
    }
}
