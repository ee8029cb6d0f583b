// Stand-in for ModularUI 2's GenericListSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class GenericListSyncHandler<T> extends ValueSyncHandler<List<T>> {

    private final Supplier<List<T>> getter;
    private final Consumer<List<T>> setter;
    private final Function<ByteBuf, T> deserializer;
    private final BiConsumer<ByteBuf, T> serializer;
    private final BiPredicate<T, T> equals;
    private final UnaryOperator<T> copy;
    private final List<T> cache = new ArrayList<>();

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
        List<T> current = getter.get();
        if (!same(current)) {
            cache.clear();
            for (T item : current) cache.add(copy.apply(item));
        }
        return cache;
    }

    @Override
    public void setValue(List<T> value) {
        cache.clear();
        for (T item : value) cache.add(copy.apply(item));
        if (setter != null) setter.accept(new ArrayList<>(cache));
    }

    private boolean same(List<T> current) {
        if (current.size() != cache.size()) return false;
        for (int i = 0; i < current.size(); i++) {
            if (!equals.test(current.get(i), cache.get(i))) return false;
        }
        return true;
    }
}
