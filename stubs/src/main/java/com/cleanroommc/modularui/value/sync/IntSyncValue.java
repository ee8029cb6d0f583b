// Stand-in for ModularUI 2's IntSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IIntValue;
import com.cleanroommc.modularui.api.value.IStringValue;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public class IntSyncValue extends ValueSyncHandler<Integer> implements IIntValue<Integer>, IStringValue<Integer> {

    private final IntSupplier getter;
    private final IntConsumer setter;
    private int cache;

    public IntSyncValue(IntSupplier getter, IntConsumer setter) {
        this.getter = getter;
        this.setter = setter;
        this.cache = getter.getAsInt();
    }

    public IntSyncValue(IntSupplier getter) {
        this(getter, null);
    }

    @Override
    public IntSyncValue allowC2S() {
        super.allowC2S();
        return this;
    }

    @Override
    public int getIntValue() {
        if (fromSource()) cache = getter.getAsInt();
        return cache;
    }

    @Override
    public void setIntValue(int value) {
        cache = value;
        if (setter != null) setter.accept(value);
        sendToServer(String.valueOf(value));
    }

    @Override
    public Integer getValue() {
        return getIntValue();
    }

    @Override
    public void setValue(Integer value) {
        setIntValue(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(getIntValue());
    }

    @Override
    public void setStringValue(String value) {
        setIntValue(Integer.parseInt(value.trim()));
    }
}
