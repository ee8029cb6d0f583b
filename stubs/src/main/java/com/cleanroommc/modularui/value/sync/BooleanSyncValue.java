// Stand-in for ModularUI 2's BooleanSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IBoolValue;
import com.cleanroommc.modularui.api.value.IStringValue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class BooleanSyncValue extends ValueSyncHandler<Boolean> implements IBoolValue<Boolean>, IStringValue<Boolean> {

    private final BooleanSupplier getter;
    private final Consumer<Boolean> setter;
    private boolean cache;

    public BooleanSyncValue(BooleanSupplier getter, Consumer<Boolean> setter) {
        this.getter = getter;
        this.setter = setter;
        this.cache = getter.getAsBoolean();
    }

    public BooleanSyncValue(BooleanSupplier getter) {
        this(getter, null);
    }

    @Override
    public BooleanSyncValue allowC2S() {
        super.allowC2S();
        return this;
    }

    @Override
    public boolean getBoolValue() {
        if (fromSource()) cache = getter.getAsBoolean();
        return cache;
    }

    @Override
    public void setBoolValue(boolean value) {
        cache = value;
        if (setter != null) setter.accept(value);
        sendToServer(String.valueOf(value));
    }

    @Override
    public Boolean getValue() {
        return getBoolValue();
    }

    @Override
    public void setValue(Boolean value) {
        setBoolValue(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(getBoolValue());
    }

    @Override
    public void setStringValue(String value) {
        setBoolValue(Boolean.parseBoolean(value));
    }
}
