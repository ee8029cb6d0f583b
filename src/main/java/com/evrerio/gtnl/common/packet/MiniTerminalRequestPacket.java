/*
 * Carries a client's mini terminal request to the server, where it is handled on the server
 * thread. Static factories fill the fields for one Kind, often starting from begin() or end() and
 * then replacing kind. write() encodes a kind byte, the session id and then a kind-specific field
 * layout, and read() decodes the same layout, rejecting oversized, out-of-range or trailing input.
 * handleServer() passes the decoded packet to MiniTerminalSessionService.handle through the server
 * scheduler. withCreativeCursor() may only follow action(), and it turns that ACTION request into
 * a CREATIVE_ACTION.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.helpers.MonitorableAction;
import appeng.util.Platform;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalPinSettings;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalSessionService;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalStackTypes;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;

import java.io.IOException;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import xyz.wagyourtail.jvmdg.j11.NestHost;
import xyz.wagyourtail.jvmdg.j11.NestMembers;

@NestMembers({ MiniTerminalRequestPacket.DepositMode.class, MiniTerminalRequestPacket.Kind.class })
public class MiniTerminalRequestPacket extends ServerboundPacket {

    // Cap on the encoded pin stack. pinDrop() checks it when the packet is built, and read() adds
    // it to PIN_DROP_HEADER_BYTES as the PIN_DROP size limit.
    private static final int MAX_PIN_BYTES = 24000;
    // Fixed PIN_DROP prefix: 1 kind byte + 8 session + 8 action + 8 pin revision + 4 native pin =
    // 29 bytes.
    private static final int PIN_DROP_HEADER_BYTES = 29;
    // Limit on a whole CREATIVE_ACTION request, header and encoded cursor together.
    private static final int MAX_CREATIVE_ACTION_BYTES = 65536;
    // Fixed ACTION prefix: 1 kind + 8 session + 8 action + 8 catalog revision + 8 pin revision + 4
    // entry + 4 native pin + 1 action byte = 42 bytes.
    private static final int ACTION_HEADER_BYTES = 42;

    @NestHost(MiniTerminalRequestPacket.class)
    public enum Kind {
        BEGIN,
        END,
        ACTION,
        RESYNC,
        FULL,
        PIN_SETTINGS,
        SETTINGS,
        INVENTORY_DEPOSIT,
        INVENTORY_EXTRACT,
        PICKUP_TOGGLE,
        PIN_DROP,
        CREATIVE_ACTION
    }

    @NestHost(MiniTerminalRequestPacket.class)
    public enum DepositMode {
        STACK,
        ONE,
        MATCHING,
        REGION,
        NATIVE_REGION
    }

    public Kind kind;
    public long sessionId;
    public long requestId;
    public long actionId;
    public long catalogEpoch;
    public long catalogRevision;
    public long pinRevision;
    public int windowId;
    public int slot = -1; // Slot id or terminal ID address.
    // -1 is the default, and it is the lowest value the ACTION and INVENTORY_EXTRACT checks in
    // read() accept.
    public int entryId = -1;
    // ACTION and INVENTORY_EXTRACT accept -1 through 287 here; PIN_DROP accepts only 144 through
    // 287.
    public int nativePin = -1;
    public UUID terminalId;
    public MonitorableAction action;
    public MiniTerminalPinSettings pinSettings;
    public SortOrder sortOrder;
    public SortDir sortDirection;
    public ViewItems viewMode;
    public DepositMode depositMode = DepositMode.STACK;
    public boolean emptyOnly;
    public boolean single;
    public Reference2BooleanMap<IAEStackType<?>> typeFilters;
    public IAEStack<?> pinTarget;
    public ItemStack creativeCursor;
    // Cursor bytes encoded ahead of time by withCreativeCursor(); write() copies them out
    // unchanged instead of encoding creativeCursor again. read() never sets this field.
    public byte[] creativeCursorPayload;

    public static MiniTerminalRequestPacket begin(int slot, UUID preferredId, long requestId, int windowId,
        long catalogEpoch, long catalogRevision) {
        MiniTerminalRequestPacket packet = new MiniTerminalRequestPacket();
        packet.kind = Kind.BEGIN;
        packet.slot = slot;
        packet.terminalId = preferredId;
        packet.requestId = requestId;
        packet.windowId = windowId;
        packet.catalogEpoch = catalogEpoch;
        packet.catalogRevision = catalogRevision;
        return packet;
    }

    // Has the same wire layout as BEGIN, but requestId, catalogEpoch and catalogRevision are all
    // zero.
    public static MiniTerminalRequestPacket openFull(int slot, UUID id, int windowId) {
        MiniTerminalRequestPacket packet = begin(slot, id, 0, windowId, 0, 0);
        packet.kind = Kind.FULL;
        return packet;
    }

    // Sets only sessionId, which is the whole body for END and RESYNC; most other factories start
    // from this packet and then overwrite kind.
    public static MiniTerminalRequestPacket end(long sessionId) {
        MiniTerminalRequestPacket packet = new MiniTerminalRequestPacket();
        packet.kind = Kind.END;
        packet.sessionId = sessionId;
        return packet;
    }

    public static MiniTerminalRequestPacket resync(long sessionId) {
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.RESYNC;
        return packet;
    }

    // nativePin and entryId must stay within the ranges read() checks, and actionId must be
    // positive, or the server rejects the packet.
    public static MiniTerminalRequestPacket action(long sessionId, long actionId, long catalogRevision,
        long pinRevision, int entryId, int nativePin, MonitorableAction action) {
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.ACTION;
        packet.actionId = actionId;
        packet.catalogRevision = catalogRevision;
        packet.pinRevision = pinRevision;
        packet.entryId = entryId;
        packet.nativePin = nativePin;
        packet.action = action;
        return packet;
    }

    // Throws unless the packet is ACTION. It returns false and leaves the packet as ACTION when
    // the damage is negative, the stack size is outside 1..64, or 42 header bytes plus the encoded
    // stack exceed 65536. For example, a 100-byte encoding gives 142 and is accepted. A null
    // cursor is let through to the encoder.
    public boolean withCreativeCursor(ItemStack cursor) {
        if (kind != Kind.ACTION) throw new IllegalStateException("Creative cursor requires a terminal action");
        if (cursor != null && (cursor.func_77960_j() < 0 || cursor.field_77994_a <= 0 || cursor.field_77994_a > 64))
            return false;
        ByteBuf encoded = Unpooled.buffer();
        try {
            ByteBufUtils.writeItemStack(encoded, cursor);
            if (ACTION_HEADER_BYTES + encoded.readableBytes() > MAX_CREATIVE_ACTION_BYTES) return false;
            creativeCursorPayload = new byte[encoded.readableBytes()];
            // getBytes copies the readable bytes without moving the reader index, and it has to
            // run before the finally block releases the buffer.
            encoded.getBytes(encoded.readerIndex(), creativeCursorPayload);
        } finally {
            encoded.release();
        }
        // kind changes only after every check has passed, so a false return leaves the ACTION
        // packet usable as it was.
        kind = Kind.CREATIVE_ACTION;
        creativeCursor = ItemStack.func_77944_b(cursor);
        return true;
    }

    // Encodes the normalized stack only to check its size and then drops the buffer; write()
    // encodes pinTarget again. An encoder RuntimeException is rethrown as IOException, and the
    // too-large IOException passes through the catch unchanged.
    public static MiniTerminalRequestPacket pinDrop(long sessionId, long actionId, long pinRevision, int nativePin,
        IAEStack<?> target) throws IOException {
        if (target == null) throw new IOException("Unsupported mini terminal pin type");
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.PIN_DROP;
        packet.actionId = actionId;
        packet.pinRevision = pinRevision;
        packet.nativePin = nativePin;
        // Works on copy() of the target, so the caller's stack is not changed; the pin is sent
        // with a stack size of 1.
        packet.pinTarget = target.copy().reset().setStackSize(1);
        ByteBuf encoded = Unpooled.buffer();
        try {
            Platform.writeStackByte(packet.pinTarget, encoded);
            if (encoded.readableBytes() > MAX_PIN_BYTES) throw new IOException("Mini terminal pin too large");
        } catch (RuntimeException exception) {
            throw new IOException("Invalid mini terminal pin", exception);
        } finally {
            encoded.release();
        }
        return packet;
    }

    public static MiniTerminalRequestPacket pinSettings(long sessionId, long actionId, long pinRevision,
        MiniTerminalPinSettings settings) {
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.PIN_SETTINGS;
        packet.actionId = actionId;
        packet.pinRevision = pinRevision;
        packet.pinSettings = settings;
        return packet;
    }

    public static MiniTerminalRequestPacket settings(long sessionId, long actionId, int slot, UUID terminalId,
        SortOrder sortOrder, SortDir sortDirection, ViewItems viewMode, Reference2BooleanMap<IAEStackType<?>>
        typeFilters, int windowId) {
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.SETTINGS;
        packet.actionId = actionId;
        packet.slot = slot;
        packet.terminalId = terminalId;
        packet.sortOrder = sortOrder;
        packet.sortDirection = sortDirection;
        packet.viewMode = viewMode;
        packet.typeFilters = typeFilters;
        packet.windowId = windowId;
        return packet;
    }

    // Same layout as SETTINGS but without the sort, view and filter fields; terminalId must not be
    // null because write() reads its bits directly.
    public static MiniTerminalRequestPacket pickupToggle(long sessionId, long actionId, int slot, UUID terminalId,
        int windowId) {
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.PICKUP_TOGGLE;
        packet.actionId = actionId;
        packet.slot = slot;
        packet.terminalId = terminalId;
        packet.windowId = windowId;
        return packet;
    }

    // inventorySlot is a player inventory index, and read() accepts only 0 through 35.
    public static MiniTerminalRequestPacket inventoryDeposit(long sessionId, long actionId, int inventorySlot,
        DepositMode mode) {
        MiniTerminalRequestPacket packet = end(sessionId);
        packet.kind = Kind.INVENTORY_DEPOSIT;
        packet.actionId = actionId;
        packet.slot = inventorySlot;
        packet.depositMode = mode;
        return packet;
    }

    // Uses action() for the shared fields, but INVENTORY_EXTRACT does not write the action byte,
    // so on the server action stays null and only emptyOnly and single travel.
    public static MiniTerminalRequestPacket inventoryExtract(long sessionId, long actionId, long catalogRevision,
        long pinRevision, int entryId, int nativePin, boolean emptyOnly, boolean single) {
        MiniTerminalRequestPacket packet = action(
            sessionId,
            actionId,
            catalogRevision,
            pinRevision,
            entryId,
            nativePin,
            MonitorableAction.PICKUP_SINGLE);
        packet.kind = Kind.INVENTORY_EXTRACT;
        packet.emptyOnly = emptyOnly;
        packet.single = single;
        return packet;
    }

    @Override
    protected void read(ByteBuf buf) {
        // Taken before the kind byte is read, so the limit covers the whole request, kind byte
        // included.
        int requestBytes = buf.readableBytes();
        kind = readEnum(buf, Kind.values());
        // Upper bound on the encoded request size for each kind.
        int limit = switch (kind) {
            case SETTINGS -> 128;
            case PIN_DROP -> PIN_DROP_HEADER_BYTES + MAX_PIN_BYTES;
            case CREATIVE_ACTION -> MAX_CREATIVE_ACTION_BYTES;
            default -> 80;
        };
        // Checked before any body field is parsed, so an oversized request is rejected without
        // being decoded.
        if (requestBytes > limit) throw new IllegalArgumentException("Mini terminal request too large");
        sessionId = buf.readLong();
        switch (kind) {
            case BEGIN, FULL -> {
                requestId = buf.readLong();
                windowId = buf.readInt();
                slot = buf.readInt();
                // -1 is allowed here (no slot), while SETTINGS and PICKUP_TOGGLE require a real
                // terminal address.
                if (slot != -1 && !isTerminalAddress(slot)) throw new IllegalArgumentException(
                    "Mini terminal slot");
                // Presence flag written by write() only when terminalId is not null; when it is
                // false, no UUID bytes follow.
                if (buf.readBoolean()) terminalId = new UUID(buf.readLong(), buf.readLong());
                catalogEpoch = buf.readLong();
                catalogRevision = buf.readLong();
                if (catalogRevision < 0) throw new IllegalArgumentException("Mini terminal catalog revision");
            }
            case ACTION, CREATIVE_ACTION -> {
                actionId = buf.readLong();
                catalogRevision = buf.readLong();
                pinRevision = buf.readLong();
                entryId = buf.readInt();
                nativePin = buf.readInt();
                action = readEnum(buf, MonitorableAction.values());
                // Pins are only set through PIN_DROP, which carries the stack to pin, so a plain
                // action asking for SET_PIN is refused.
                if (action == MonitorableAction.SET_PIN) throw new IllegalArgumentException(
                    "Use mini terminal pin drop");
                // For example, nativePin 288 or entryId -2 fails here, and so does actionId 0.
                if (actionId <= 0 || nativePin < -1 || nativePin >= 288 || entryId < -1) throw new IllegalArgumentException(
                    "Mini terminal action target");
                if (kind == Kind.CREATIVE_ACTION) {
                    // A null cursor is allowed; a stack that decodes with a null item, a negative
                    // damage or a size outside 1..64 is rejected, matching the checks in
                    // withCreativeCursor().
                    creativeCursor = ByteBufUtils.readItemStack(buf);
                    if (creativeCursor != null && (creativeCursor.func_77973_b() == null
                        || creativeCursor.func_77960_j() < 0
                        || creativeCursor.field_77994_a <= 0
                        || creativeCursor.field_77994_a > 64)) throw new IllegalArgumentException(
                            "Creative terminal cursor");
                }
            }
            case PIN_SETTINGS -> {
                actionId = buf.readLong();
                pinRevision = buf.readLong();
                // The order matches write(): crafting count first, then player count, each an
                // unsigned byte from 0 to 255.
                pinSettings = new MiniTerminalPinSettings(buf.readUnsignedByte(), buf.readUnsignedByte());
                if (actionId <= 0) throw new IllegalArgumentException("Mini terminal pin settings action");
            }
            case SETTINGS, PICKUP_TOGGLE -> {
                actionId = buf.readLong();
                slot = buf.readInt();
                if (!isTerminalAddress(slot)) throw new IllegalArgumentException("Mini terminal settings slot");
                terminalId = new UUID(buf.readLong(), buf.readLong());
                if (kind == Kind.SETTINGS) {
                    sortOrder = readEnum(buf, SortOrder.values());
                    sortDirection = readEnum(buf, SortDir.values());
                    viewMode = readEnum(buf, ViewItems.values());
                    // The filter format belongs to MiniTerminalStackTypes, and writeFilters in
                    // write() must mirror it.
                    typeFilters = MiniTerminalStackTypes.readFilters(buf);
                }
                windowId = buf.readInt();
                if (actionId <= 0) throw new IllegalArgumentException("Mini terminal settings action");
            }
            case INVENTORY_DEPOSIT -> {
                actionId = buf.readLong();
                slot = buf.readInt();
                depositMode = readEnum(buf, DepositMode.values());
                // Only the 36 slots 0 to 35 are accepted, the same lower range that
                // isTerminalAddress allows.
                if (actionId <= 0 || slot < 0 || slot >= 36) throw new IllegalArgumentException(
                    "Mini terminal inventory deposit target");
            }
            case INVENTORY_EXTRACT -> {
                actionId = buf.readLong();
                catalogRevision = buf.readLong();
                pinRevision = buf.readLong();
                entryId = buf.readInt();
                nativePin = buf.readInt();
                // Stricter than readBoolean: any byte other than 0 or 1 is rejected.
                emptyOnly = readFlag(buf);
                single = readFlag(buf);
                if (actionId <= 0 || nativePin < -1 || nativePin >= 288
                    || entryId < -1) throw new IllegalArgumentException(
                        "Mini terminal inventory extraction target");
            }
            case PIN_DROP -> {
                actionId = buf.readLong();
                pinRevision = buf.readLong();
                nativePin = buf.readInt();
                // pinRevision must be positive, and only native pins 144 to 287 can take a dropped
                // pin.
                if (actionId <= 0 || pinRevision <= 0 || nativePin < 144
                    || nativePin >= 288) throw new IllegalArgumentException(
                        "Mini terminal pin drop target");
                pinTarget = Platform.readStackByte(buf);
                if (pinTarget == null) throw new IllegalArgumentException("Unsupported mini terminal pin type");
            }
            case RESYNC, END -> {}
        }
        // Leftover bytes are rejected, so every field write() adds for a kind must be read here in
        // the same order.
        if (buf.isReadable()) throw new IllegalArgumentException("Trailing mini terminal request data");
    }

    // Accepts inventory slots 0 to 35 or addresses from 100012 upward. For example, 35 passes,
    // while 36 and 100011 fail.
    private static boolean isTerminalAddress(int slot) {
        return slot >= 0 && slot < 36 || slot >= 100012;
    }

    @Override
    protected void write(ByteBuf buf) {
        // One byte holds the ordinal, which read() decodes as unsigned.
        buf.writeByte(kind.ordinal());
        buf.writeLong(sessionId);
        switch (kind) {
            case BEGIN, FULL -> {
                buf.writeLong(requestId);
                buf.writeInt(windowId);
                buf.writeInt(slot);
                buf.writeBoolean(terminalId != null);
                if (terminalId != null) {
                    buf.writeLong(terminalId.getMostSignificantBits());
                    buf.writeLong(terminalId.getLeastSignificantBits());
                }
                buf.writeLong(catalogEpoch);
                buf.writeLong(catalogRevision);
            }
            case ACTION, CREATIVE_ACTION -> {
                buf.writeLong(actionId);
                buf.writeLong(catalogRevision);
                buf.writeLong(pinRevision);
                buf.writeInt(entryId);
                buf.writeInt(nativePin);
                buf.writeByte(action.ordinal());
                if (kind == Kind.CREATIVE_ACTION) {
                    // Prefers the bytes from withCreativeCursor(); when no payload was prepared,
                    // creativeCursor is encoded now.
                    if (creativeCursorPayload != null) buf.writeBytes(creativeCursorPayload);
                    else ByteBufUtils.writeItemStack(buf, creativeCursor);
                }
            }
            case PIN_SETTINGS -> {
                buf.writeLong(actionId);
                buf.writeLong(pinRevision);
                // writeByte keeps only the low 8 bits, which read() turns back into 0 to 255.
                buf.writeByte(pinSettings.craftingCount());
                buf.writeByte(pinSettings.playerCount());
            }
            case INVENTORY_DEPOSIT -> {
                buf.writeLong(actionId);
                buf.writeInt(slot);
                buf.writeByte(depositMode.ordinal());
            }
            case INVENTORY_EXTRACT -> {
                buf.writeLong(actionId);
                buf.writeLong(catalogRevision);
                buf.writeLong(pinRevision);
                buf.writeInt(entryId);
                buf.writeInt(nativePin);
                // writeBoolean writes 1 or 0, the only values readFlag accepts.
                buf.writeBoolean(emptyOnly);
                buf.writeBoolean(single);
            }
            case PICKUP_TOGGLE, SETTINGS -> {
                buf.writeLong(actionId);
                buf.writeInt(slot);
                // terminalId is written without a presence flag, unlike BEGIN and FULL, and read()
                // always expects the 16 bytes.
                buf.writeLong(terminalId.getMostSignificantBits());
                buf.writeLong(terminalId.getLeastSignificantBits());
                if (kind == Kind.SETTINGS) {
                    buf.writeByte(sortOrder.ordinal());
                    buf.writeByte(sortDirection.ordinal());
                    buf.writeByte(viewMode.ordinal());
                    MiniTerminalStackTypes.writeFilters(buf, typeFilters);
                }
                buf.writeInt(windowId);
            }
            case PIN_DROP -> {
                buf.writeLong(actionId);
                buf.writeLong(pinRevision);
                buf.writeInt(nativePin);
                // Encoded again from the normalized copy that pinDrop() stored.
                Platform.writeStackByte(pinTarget, buf);
            }
            case RESYNC, END -> {}
        }
    }

    // Reads one unsigned byte and rejects ordinals past the end of the array; values 0 to 255 are
    // possible on the wire.
    private static <E extends Enum<E>> E readEnum(ByteBuf buf, E[] values) {
        int ordinal = buf.readUnsignedByte();
        if (ordinal >= values.length) throw new IllegalArgumentException("Mini terminal request enum");
        return values[ordinal];
    }

    // Accepts only 0 (false) or 1 (true).
    private static boolean readFlag(ByteBuf buf) {
        int value = buf.readUnsignedByte();
        if (value > 1) throw new IllegalArgumentException("Mini terminal request flag");
        return value == 1;
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // The packet arrives outside the server thread, so handling is queued to run there through
        // the scheduler.
        ServerThreadUtil.addScheduledTask(() -> MiniTerminalSessionService.handle(player, this));
    }
}
