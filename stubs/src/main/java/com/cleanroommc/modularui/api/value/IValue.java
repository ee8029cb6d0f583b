// Stand-in for ModularUI 2's IValue: only what this mod calls.
package com.cleanroommc.modularui.api.value;

public interface IValue<T> {

    T getValue();

    void setValue(T value);
}
