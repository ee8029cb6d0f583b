// Stand-in for ModularUI 2's ShortSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IStringValue;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A value set here is sent only from a client handler with allowC2S on; a set on the server
 * reaches the client only at the next detectAndSendChanges, whereas ModularUI's value handlers
 * sync a set value to the other side right away.
 */
public class ShortSyncValue extends ValueSyncHandler<Short> implements IStringValue<Short> {

    private final Supplier<Short> getter;
    private final Consumer<Short> setter;
    private short cache;

    public ShortSyncValue(Supplier<Short> getter, Consumer<Short> setter) {
        this.getter = getter;
        this.setter = setter;
        this.cache = getter.get();
    }

    @Override
    public ShortSyncValue allowC2S() {
        super.allowC2S();
        return this;
    }

    public short getShortValue() {
        if (fromSource()) cache = getter.get();
        return cache;
    }

    public void setShortValue(short value) {
        cache = value;
        if (setter != null) setter.accept(value);
        sendToServer(String.valueOf(value));
    }

    @Override
    public Short getValue() {
        return getShortValue();
    }

    @Override
    public void setValue(Short value) {
        setShortValue(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(getShortValue());
    }

    @Override
    public void setStringValue(String value) {
        setShortValue(Short.parseShort(value.trim()));
    }
}
