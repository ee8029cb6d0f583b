// Stand-in for ModularUI 2's IDoubleValue: only what this mod calls.
package com.cleanroommc.modularui.api.value;

public interface IDoubleValue<T> extends IValue<T> {

    double getDoubleValue();

    void setDoubleValue(double value);
}
