// Stand-in for ModularUI 2's LongSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IStringValue;

import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

public class LongSyncValue extends ValueSyncHandler<Long> implements IStringValue<Long> {

    private final LongSupplier getter;
    private final LongConsumer setter;
    private long cache;

    public LongSyncValue(LongSupplier getter, LongConsumer setter) {
        this.getter = getter;
        this.setter = setter;
        this.cache = getter.getAsLong();
    }

    public LongSyncValue(LongSupplier getter) {
        this(getter, null);
    }

    @Override
    public LongSyncValue allowC2S() {
        super.allowC2S();
        return this;
    }

    public long getLongValue() {
        if (fromSource()) cache = getter.getAsLong();
        return cache;
    }

    public void setLongValue(long value) {
        cache = value;
        if (setter != null) setter.accept(value);
        sendToServer(String.valueOf(value));
    }

    @Override
    public Long getValue() {
        return getLongValue();
    }

    @Override
    public void setValue(Long value) {
        setLongValue(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(getLongValue());
    }

    @Override
    public void setStringValue(String value) {
        setLongValue(Long.parseLong(value.trim()));
    }
}
