// Stand-in for AE2's ObjectSyncHandler: only what this mod calls.
package appeng.container.sync.handlers;

import appeng.container.sync.SyncCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import io.netty.buffer.ByteBuf;

public class ObjectSyncHandler<T> {

    private final String name;
    private final SyncCodec<T> codec;
    private final List<BiConsumer<T, T>> clientListeners = new ArrayList<>();
    private T value;
    private boolean dirty;

    public ObjectSyncHandler(String name, SyncCodec<T> codec, T initial) {
        this.name = name;
        this.codec = codec;
        this.value = initial;
    }

    public String getName() {
        return this.name;
    }

    public T get() {
        return this.value;
    }

    public void set(T newValue) {
        if (!Objects.equals(this.value, newValue)) {
            this.value = newValue;
            this.dirty = true;
        }
    }

    public void onClientChange(BiConsumer<T, T> listener) {
        this.clientListeners.add(listener);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void write(ByteBuf buf) {
        this.codec.write(buf, this.value);
        this.dirty = false;
    }

    public void read(ByteBuf buf) {
        T old = this.value;
        this.value = this.codec.read(buf);
        if (!Objects.equals(old, this.value)) {
            for (BiConsumer<T, T> listener : this.clientListeners) {
                listener.accept(old, this.value);
            }
        }
    }
}
