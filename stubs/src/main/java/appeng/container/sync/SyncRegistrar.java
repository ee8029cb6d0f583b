// Stand-in for AE2's SyncRegistrar: only what this mod calls.
package appeng.container.sync;

import appeng.api.config.Settings;
import appeng.api.util.IConfigManager;
import appeng.container.sync.handlers.ConfigEnumSyncHandler;
import appeng.container.sync.handlers.ObjectSyncHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class SyncRegistrar {

    private final Map<String, ObjectSyncHandler<?>> handlers = new LinkedHashMap<>();

    private <H extends ObjectSyncHandler<?>> H register(H handler) {
        if (this.handlers.putIfAbsent(handler.getName(), handler) != null) {
            throw new IllegalArgumentException("Duplicate sync handler " + handler.getName());
        }
        return handler;
    }

    public <E extends Enum<E>> ConfigEnumSyncHandler<E> configEnum(String name, Settings setting, Class<E> type,
        IConfigManager configManager) {
        return this.register(new ConfigEnumSyncHandler<>(name, setting, type, configManager));
    }

    public <T> ObjectSyncHandler<T> objectS2C(String name, SyncCodec<T> codec, T initial) {
        return this.register(new ObjectSyncHandler<>(name, codec, initial));
    }

    /**
     * Writes every changed handler to a buffer, or returns null when nothing changed.
     */
    public ByteBuf detectChanges() {
        ByteBuf buf = null;
        for (ObjectSyncHandler<?> handler : this.handlers.values()) {
            if (handler.isDirty()) {
                if (buf == null) {
                    buf = Unpooled.buffer();
                }
                byte[] name = handler.getName().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                buf.writeShort(name.length);
                buf.writeBytes(name);
                handler.write(buf);
            }
        }
        return buf;
    }

    public void receive(ByteBuf buf) {
        while (buf.isReadable()) {
            byte[] name = new byte[buf.readShort()];
            buf.readBytes(name);
            ObjectSyncHandler<?> handler = this.handlers.get(new String(name, java.nio.charset.StandardCharsets.UTF_8));
            if (handler == null) {
                return;
            }
            handler.read(buf);
        }
    }
}
