// Stand-in for ModularUI 2's StringSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

import com.cleanroommc.modularui.api.value.IStringValue;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A value set here is sent only from a client handler with allowC2S on; a set on the server
 * reaches the client only at the next detectAndSendChanges, whereas ModularUI's value handlers
 * sync a set value to the other side right away.
 */
public class StringSyncValue extends ValueSyncHandler<String> implements IStringValue<String> {

    private final Supplier<String> getter;
    private final Consumer<String> setter;
    private String cache;

    public StringSyncValue(Supplier<String> getter, Consumer<String> setter) {
        this.getter = getter;
        this.setter = setter;
        this.cache = getter.get();
    }

    public StringSyncValue(Supplier<String> getter) {
        this(getter, null);
    }

    @Override
    public StringSyncValue allowC2S() {
        super.allowC2S();
        return this;
    }

    @Override
    public String getStringValue() {
        if (fromSource()) cache = getter.get();
        return cache;
    }

    @Override
    public void setStringValue(String value) {
        cache = value;
        if (setter != null) setter.accept(value);
        sendToServer(String.valueOf(value));
    }

    @Override
    public String getValue() {
        return getStringValue();
    }

    @Override
    public void setValue(String value) {
        setStringValue(value);
    }
}
