// Stand-in for ModularUI 2's ValueSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IStringValue;
import com.cleanroommc.modularui.api.value.IValue;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.PacketBuffer;

public abstract class ValueSyncHandler<T> extends SyncHandler implements IValue<T> {

    private boolean allowC2S;

    public ValueSyncHandler<T> allowC2S() {
        this.allowC2S = true;
        return this;
    }

    /** Client: a value the gui sets goes to the server's handler of the same key, where the value allows it. */
    protected void sendToServer(String value) {
        if (!allowC2S || !isValid() || !getSyncManager().isClient()) return;
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        syncToServer(0, buf -> {
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        });
    }

    @Override
    public void readOnServer(int id, PacketBuffer buf) {
        if (id != 0 || !allowC2S || !(this instanceof IStringValue<?> value)) return;
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        value.setStringValue(new String(bytes, StandardCharsets.UTF_8));
    }
}
