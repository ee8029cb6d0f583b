// Stand-in for ModularUI 2's IBoolValue: only what this mod calls.
package com.cleanroommc.modularui.api.value;

public interface IBoolValue<T> extends IValue<T> {

    boolean getBoolValue();

    void setBoolValue(boolean value);
}
