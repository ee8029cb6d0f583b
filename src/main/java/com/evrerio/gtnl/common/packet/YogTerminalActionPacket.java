/*
 * Carries Yog-Sothoth terminal input from client to server. Static factories fill a shared set of
 * fields (id, location, index, flag, and for creative clicks a cursor stack), and each action
 * gives those fields its own meaning. write and read pack them in one fixed order with optional
 * parts for the id and cursor. handleServer queues work on the server thread and dispatches each
 * action to YogTerminalService once YogTerminalStorage reports loaded.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalService;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalStorage;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public class YogTerminalActionPacket extends ServerboundPacket {

    public enum Action {
        CLICK,
        SHIFT_CLICK,
        USE,
        CYCLE,
        DROP_FIRST,
        SYNC,
        SCREEN,
        OPEN_SCREEN,
        TOGGLE_WINDOW,
        DISGUISE,
    }

    /**
     * Caches values() so read does not build a new array for every packet.
     */
    private static final Action[] ACTIONS = Action.values();

    private Action action;
    private UUID id;
    private int location;
    private int index;
    private boolean flag;
    private boolean creative;
    private ItemStack cursor;

    public YogTerminalActionPacket() {}

    /**
     * flag has no single meaning: it is shift for nothing, sneak for USE, backwards for CYCLE and
     * open for SCREEN, and it stays false elsewhere.
     */
    private YogTerminalActionPacket(Action action, UUID id, int location, int index, boolean flag) {
        this.action = action;
        this.id = id;
        this.location = location;
        this.index = index;
        this.flag = flag;
    }

    public static YogTerminalActionPacket click(UUID id, int location, int index, boolean shift) {
        return new YogTerminalActionPacket(shift ? Action.SHIFT_CLICK : Action.CLICK, id, location, index, false);
    }

    public static YogTerminalActionPacket creativeClick(UUID id, int location, int index, ItemStack cursor) {
        YogTerminalActionPacket packet = new YogTerminalActionPacket(Action.CLICK, id, location, index, false);
        packet.creative = true;
        packet.cursor = cursor;
        return packet;
    }

    public static YogTerminalActionPacket use(UUID id, int location, int index, boolean sneak) {
        return new YogTerminalActionPacket(Action.USE, id, location, index, sneak);
    }

    public static YogTerminalActionPacket cycle(boolean backwards) {
        // Actions not tied to a terminal send a null id, location -1 and index 0.
        return new YogTerminalActionPacket(Action.CYCLE, null, -1, 0, backwards);
    }

    public static YogTerminalActionPacket dropFirst() {
        return new YogTerminalActionPacket(Action.DROP_FIRST, null, -1, 0, false);
    }

    public static YogTerminalActionPacket screen(boolean open) {
        return new YogTerminalActionPacket(Action.SCREEN, null, -1, 0, open);
    }

    public static YogTerminalActionPacket openScreen() {
        return new YogTerminalActionPacket(Action.OPEN_SCREEN, null, -1, 0, false);
    }

    public static YogTerminalActionPacket toggleWindow(UUID id, int location) {
        return new YogTerminalActionPacket(Action.TOGGLE_WINDOW, id, location, 0, false);
    }

    public static YogTerminalActionPacket disguise(UUID id, int location, int index) {
        // read rejects negative indexes, so the index is shifted up by one and handleServer
        // subtracts it again. For example -5 clamps to -1, is sent as 0 and arrives as -1, while 3
        // is sent as 4 and arrives as 3.
        return new YogTerminalActionPacket(Action.DISGUISE, id, location, Math.max(-1, index) + 1, false);
    }

    public static YogTerminalActionPacket sync(UUID id) {
        return new YogTerminalActionPacket(Action.SYNC, id, -1, 0, false);
    }

    @Override
    protected void read(ByteBuf buf) {
        // A byte beyond the enum range fails here, so an unknown action is never dispatched.
        int actionIndex = buf.readUnsignedByte();
        if (actionIndex >= ACTIONS.length) throw new IllegalArgumentException(
            "Unknown Yog-Sothoth action " + actionIndex);
        action = ACTIONS[actionIndex];
        // A boolean prefix marks whether the two UUID longs follow.
        if (buf.readBoolean()) id = new UUID(buf.readLong(), buf.readLong());
        // location travels as a short, so only -32768 to 32767 survive the round trip. The -1
        // sentinel fits.
        location = buf.readShort();
        index = buf.readInt();
        flag = buf.readBoolean();
        creative = buf.readBoolean();
        if (creative) cursor = ByteBufUtils.readItemStack(buf);
        // The check comes after the whole packet is consumed, so the rejection happens once all
        // fields have been read.
        if (index < 0) throw new IllegalArgumentException("Negative Yog-Sothoth index");
    }

    @Override
    protected void write(ByteBuf buf) {
        // This field order must mirror read exactly, including the conditional id and cursor
        // blocks.
        buf.writeByte(action.ordinal());
        buf.writeBoolean(id != null);
        if (id != null) {
            buf.writeLong(id.getMostSignificantBits());
            buf.writeLong(id.getLeastSignificantBits());
        }
        buf.writeShort(location);
        buf.writeInt(index);
        buf.writeBoolean(flag);
        buf.writeBoolean(creative);
        if (creative) {
            ByteBufUtils.writeItemStack(buf, cursor);
        }
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // The lambda reads fields captured from this packet and runs later on the server thread,
        // not on the network thread that decoded it.
        ServerThreadUtil.addScheduledTask(() -> {
            if (!YogTerminalStorage.loaded()) return;
            switch (action) {
                case CLICK -> YogTerminalService.click(player, id, location, index, false, creative, cursor);
                // Shift-clicks always pass non-creative and a null cursor, whatever was decoded.
                case SHIFT_CLICK -> YogTerminalService.click(player, id, location, index, true, false, null);
                case USE -> YogTerminalService.use(player, id, location, index, flag);
                case CYCLE -> YogTerminalService.cycle(player, flag);
                case DROP_FIRST -> YogTerminalService.dropFirst(player);
                case SYNC -> YogTerminalService.requestSync(player, id);
                case SCREEN -> YogTerminalService.clientScreen(player, flag);
                case OPEN_SCREEN -> YogTerminalService.openScreen(player);
                case TOGGLE_WINDOW -> YogTerminalService.toggleWindow(player, id, location);
                case DISGUISE -> YogTerminalService.disguise(player, id, location, index - 1);
            }
        });
    }
}
