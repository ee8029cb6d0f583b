// Stand-in for ModularUI 2's DoubleValue: only what this mod calls.
package com.cleanroommc.modularui.value;

import com.cleanroommc.modularui.api.value.IDoubleValue;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

public class DoubleValue {

    public static class Dynamic implements IDoubleValue<Double> {

        private final DoubleSupplier getter;
        private final DoubleConsumer setter;

        public Dynamic(DoubleSupplier getter, DoubleConsumer setter) {
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public double getDoubleValue() {
            return getter.getAsDouble();
        }

        @Override
        public void setDoubleValue(double value) {
            if (setter != null) setter.accept(value);
        }

        @Override
        public Double getValue() {
            return getDoubleValue();
        }

        @Override
        public void setValue(Double value) {
            setDoubleValue(value);
        }
    }
}
