package com.evrerio.gtnl.common.wireless;

import com.cleanroommc.modularui.value.sync.SyncHandler;
import com.evrerio.gtnl.client.wireless.WirelessCardClientView;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSession;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.PacketBuffer;

/**
 * The open card screen. On the server it owns the snapshot, the view builder and the action
 * handler, and sends the view to the client in compressed chunks; on the client it holds the
 * displayed view.
 */
public class WirelessCardContainer extends Container {

    /** Ticks between unforced view updates. */
    private static final int UPDATE_TICKS = 20;
    private static long nextSession;

    public final EntityPlayer player;
    public final ItemStack card;
    public WirelessCardBinding binding;
    public final Sync sync = new Sync();
    public long revision;
    WirelessCardSnapshot snapshot;
    final WirelessCardViewBuilder view = new WirelessCardViewBuilder();
    NBTTagList pendingHighlight;
    /** The view as shown on the client, cut to the visible rows. */
    public NBTTagCompound display = new NBTTagCompound();

    private final WirelessCardInventory.CardSlot slot;
    private final long session = ++nextSession;
    /** The remote device session this screen was reopened from, 0 for none. */
    private final long returnSession;
    private final WirelessCardActionHandler actions;
    /** Sequence of the last display-mode request applied, echoed to the client as displayAck. */
    private long displayAck;
    private int ticks;
    @SideOnly(Side.CLIENT)
    private WirelessCardClientView clientView;

    public WirelessCardContainer(EntityPlayer player, int slotCode) {
        this.player = player;
        this.slot = WirelessCardInventory.resolve(player, slotCode);
        this.card = slot == null ? null
            : slot.inventory()
                .func_70301_a(slot.index());
        this.binding = card == null ? null : WirelessCardBinding.read(card.func_77978_p());
        RemoteDeviceSession returning = RemoteDeviceSessions.takeReturn(player);
        this.returnSession = returning == null ? 0L : returning.id;
        this.actions = new WirelessCardActionHandler(this);
    }

    /** Open while the card still sits in the slot it was opened from. */
    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return card != null && card.field_77994_a > 0
            && slot.inventory()
                .func_70301_a(slot.index()) == card;
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        if (!player.field_70170_p.field_72995_K && card != null && ++ticks % UPDATE_TICKS == 0) update(false);
    }

    /**
     * Rebuilds the snapshot and sends it when it changed, when a highlight waits, or when forced.
     * The revision moves whenever the actions the client may target change.
     */
    public void update(boolean force) {
        if (player.field_70170_p.field_72995_K || card == null) return;
        binding = WirelessCardBinding.read(card.func_77978_p());
        WirelessCardSnapshot next = view.build(player, binding, card);
        boolean changed = !next.sameView(snapshot);
        if (!next.sameActions(snapshot)) revision++;
        snapshot = next;
        if (!force && !changed && pendingHighlight == null) return;
        NBTTagCompound packet = next.packet(session, revision, pendingHighlight);
        pendingHighlight = null;
        packet.func_74772_a("returnSession", returnSession);
        packet.func_74772_a("displayAck", displayAck);
        sync.sendView(packet);
    }

    @SideOnly(Side.CLIENT)
    public WirelessCardClientView clientView() {
        if (clientView == null) clientView = new WirelessCardClientView(this);
        return clientView;
    }

    /** Registered as "wireless": carries requests to the server and view chunks to the client. */
    public class Sync extends SyncHandler {

        private long displaySequence;

        /** Client: asks the server to run an action against the revision on display. */
        public void request(int action, long target, String text) {
            toServer(display.func_74763_f("revision"), action, target, text);
        }

        /** Client: asks for display modes of devices; the returned sequence comes back as displayAck. */
        public long requestDisplay(long[] ids, int mode) {
            long sequence = ++displaySequence;
            displayToServer(sequence, ids, mode);
            return sequence;
        }

        /** Server: a request arrived from the client. */
        void onRequest(long revision, int action, long target, String text) {
            actions.execute(revision, action, target, text);
        }

        /** Server: display modes arrived from the client; mode 0 forgets the devices. */
        void onDisplay(long sequence, long[] ids, int mode) {
            if (card == null || mode < 0 || mode >= 3 || sequence <= displayAck) return;
            Long2IntLinkedOpenHashMap modes = WirelessCardBinding.displayModes(card.func_77978_p());
            for (long id : ids) {
                if (mode == 0) modes.remove(id);
                else modes.put(id, mode);
            }
            WirelessCardBinding.setDisplayModes(card, modes);
            displayAck = sequence;
            update(true);
        }

        /** Server: the view goes out compressed, in chunks of CHUNK_BYTES. */
        void sendView(NBTTagCompound packet) {
            byte[] bytes;
            try {
                bytes = CompressedStreamTools.func_74798_a(packet);
            } catch (IOException failure) {
                throw new IllegalStateException("Cannot encode wireless card view", failure);
            }
            long revision = packet.func_74763_f("revision");
            for (int offset = 0; offset == 0 || offset < bytes.length; offset += WirelessCardSnapshot.CHUNK_BYTES) {
                int end = Math.min(bytes.length, offset + WirelessCardSnapshot.CHUNK_BYTES);
                toClient(revision, bytes.length, offset, Arrays.copyOfRange(bytes, offset, end));
            }
        }

        private void toServer(long revision, int action, long target, String text) {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            syncToServer(0, buf -> {
                buf.writeLong(revision);
                buf.writeInt(action);
                buf.writeLong(target);
                buf.writeInt(utf8.length);
                buf.writeBytes(utf8);
            });
        }

        private void displayToServer(long sequence, long[] ids, int mode) {
            syncToServer(1, buf -> {
                buf.writeLong(sequence);
                buf.writeInt(mode);
                buf.writeInt(ids.length);
                for (long id : ids) buf.writeLong(id);
            });
        }

        private void toClient(long revision, int total, int offset, byte[] chunk) {
            syncToClient(0, buf -> {
                buf.writeLong(revision);
                buf.writeInt(total);
                buf.writeInt(offset);
                buf.writeInt(chunk.length);
                buf.writeBytes(chunk);
            });
        }

        @Override
        public void readOnServer(int id, PacketBuffer buf) throws IOException {
            if (id == 0) {
                long revision = buf.readLong();
                int action = buf.readInt();
                long target = buf.readLong();
                byte[] text = new byte[count(buf, 1)];
                buf.readBytes(text);
                onRequest(revision, action, target, new String(text, StandardCharsets.UTF_8));
            } else if (id == 1) {
                long sequence = buf.readLong();
                int mode = buf.readInt();
                long[] ids = new long[count(buf, Long.BYTES)];
                for (int i = 0; i < ids.length; i++) ids[i] = buf.readLong();
                onDisplay(sequence, ids, mode);
            }
        }

        @SideOnly(Side.CLIENT)
        @Override
        public void readOnClient(int id, PacketBuffer buf) throws IOException {
            long revision = buf.readLong();
            int total = buf.readInt();
            int offset = buf.readInt();
            byte[] chunk = new byte[count(buf, 1)];
            buf.readBytes(chunk);
            clientView().acceptChunk(revision, total, offset, chunk);
        }

        /** A length read ahead of elements of the given size, which must all be in the buffer. */
        private static int count(PacketBuffer buf, int size) throws IOException {
            int count = buf.readInt();
            if (count < 0 || (long) count * size > buf.readableBytes()) throw new IOException("Bad length " + count);
            return count;
        }
    }
}
