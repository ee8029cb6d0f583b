// Stand-in for ModularUI 2's IIntValue: only what this mod calls.
package com.cleanroommc.modularui.api.value;

public interface IIntValue<T> extends IValue<T> {

    int getIntValue();

    void setIntValue(int value);
}
