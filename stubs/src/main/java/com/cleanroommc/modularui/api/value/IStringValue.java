// Stand-in for ModularUI 2's IStringValue: only what this mod calls.
package com.cleanroommc.modularui.api.value;

public interface IStringValue<T> extends IValue<T> {

    String getStringValue();

    void setStringValue(String value);
}
