// Stand-in for ModularUI 2's ValueSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IStringValue;
import com.cleanroommc.modularui.api.value.IValue;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.PacketBuffer;

public abstract class ValueSyncHandler<T> extends SyncHandler implements IValue<T> {

    private boolean allowC2S;
    private boolean receiving;
    /** Server: the value as the client last had it, as text. */
    private String synced;

    public ValueSyncHandler<T> allowC2S() {
        this.allowC2S = true;
        return this;
    }

    /** The value is read from its source, except on a synced client, where it is what the server sent (or set). */
    protected boolean fromSource() {
        return !isValid() || !getSyncManager().isClient();
    }

    /** Client: a value the gui sets goes to the server's handler of the same key, where the value allows it. */
    protected void sendToServer(String value) {
        if (receiving || !allowC2S || !isValid() || !getSyncManager().isClient()) return;
        syncToServer(0, buf -> write(buf, value));
    }

    /** Server, each tick: a value whose source changed since the client last had it goes to the client's handler. */
    public void detectAndSendChanges() {
        if (!(this instanceof IStringValue<?> value)) return;
        String text = value.getStringValue();
        if (text == null || text.equals(synced)) return;
        synced = text;
        syncToClient(1, buf -> write(buf, text));
    }

    @Override
    public void readOnServer(int id, PacketBuffer buf) {
        if (id != 0 || !allowC2S || !(this instanceof IStringValue<?> value)) return;
        synced = read(buf);
        value.setStringValue(synced);
    }

    /** Client: the server's value is set here (and on the source) without going back. */
    @Override
    public void readOnClient(int id, PacketBuffer buf) {
        if (id != 1 || !(this instanceof IStringValue<?> value)) return;
        receiving = true;
        try {
            value.setStringValue(read(buf));
        } finally {
            receiving = false;
        }
    }

    private static void write(PacketBuffer buf, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    private static String read(PacketBuffer buf) {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
