// Stand-in for ModularUI 2's GenericListSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.network.PacketBuffer;

public class GenericListSyncHandler<T> extends ValueSyncHandler<List<T>> {

    private final Supplier<List<T>> getter;
    private final Consumer<List<T>> setter;
    private final Function<ByteBuf, T> deserializer;
    private final BiConsumer<ByteBuf, T> serializer;
    private final BiPredicate<T, T> equals;
    private final UnaryOperator<T> copy;
    private final List<T> cache = new ArrayList<>();
    /** Server: the list as the client last had it. */
    private List<T> synced;

    public GenericListSyncHandler(Supplier<List<T>> getter, Consumer<List<T>> setter, Function<ByteBuf, T> deserializer,
        BiConsumer<ByteBuf, T> serializer, BiPredicate<T, T> equals, UnaryOperator<T> copy) {
        this.getter = getter;
        this.setter = setter;
        this.deserializer = deserializer;
        this.serializer = serializer;
        this.equals = equals;
        this.copy = copy;
    }

    @Override
    public List<T> getValue() {
        if (fromSource()) copyInto(cache, getter.get());
        return cache;
    }

    /** Server, each tick: a list that changed since the client last had it goes to the client's handler, whole. */
    @Override
    public void detectAndSendChanges() {
        List<T> current = getter.get();
        if (synced != null && same(current, synced)) return;
        if (synced == null) synced = new ArrayList<>();
        copyInto(synced, current);
        ByteBuf items = Unpooled.buffer();
        items.writeInt(synced.size());
        for (T item : synced) serializer.accept(items, item);
        byte[] bytes = new byte[items.readableBytes()];
        items.readBytes(bytes);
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
        ByteBuf items = Unpooled.wrappedBuffer(bytes);
        List<T> value = new ArrayList<>();
        for (int i = items.readInt(); i > 0; i--) value.add(deserializer.apply(items));
        setValue(value);
    }

    @Override
    public void setValue(List<T> value) {
        cache.clear();
        for (T item : value) cache.add(copy.apply(item));
        if (setter != null) setter.accept(new ArrayList<>(cache));
    }

    private void copyInto(List<T> list, List<T> current) {
        if (same(current, list)) return;
        list.clear();
        for (T item : current) list.add(copy.apply(item));
    }

    private boolean same(List<T> current, List<T> known) {
        if (current.size() != known.size()) return false;
        for (int i = 0; i < current.size(); i++) {
            if (!equals.test(current.get(i), known.get(i))) return false;
        }
        return true;
    }
}
