// Stand-in for ModularUI 2's GenericSyncValue: only what the stand-ins call.
package com.cleanroommc.modularui.value.sync;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;

public class GenericSyncValue<T> extends ValueSyncHandler<T> {

    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final Function<ByteBuf, T> deserializer;
    private final BiConsumer<ByteBuf, T> serializer;
    private T cache;
    /** Server: the value's bytes as the client last had them. */
    private byte[] synced;

    public GenericSyncValue(Supplier<T> getter, Consumer<T> setter, Function<ByteBuf, T> deserializer,
        BiConsumer<ByteBuf, T> serializer) {
        this.getter = getter;
        this.setter = setter;
        this.deserializer = deserializer;
        this.serializer = serializer;
        this.cache = getter.get();
    }

    @Override
    public T getValue() {
        if (fromSource()) cache = getter.get();
        return cache;
    }

    @Override
    public void setValue(T value) {
        cache = value;
        if (setter != null) setter.accept(value);
    }

    /** Server, each tick: a value whose bytes changed since the client last had them goes to the client's handler. */
    @Override
    public void detectAndSendChanges() {
        ByteBuf value = Unpooled.buffer();
        serializer.accept(value, getter.get());
        byte[] bytes = new byte[value.readableBytes()];
        value.readBytes(bytes);
        if (Arrays.equals(bytes, synced)) return;
        synced = bytes;
        syncToClient(1, buf -> {
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        });
    }

    @Override
    public void readOnClient(int id, PacketBuffer buf) {
        if (id != 1) return;
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        setValue(deserializer.apply(Unpooled.wrappedBuffer(bytes)));
    }
}
