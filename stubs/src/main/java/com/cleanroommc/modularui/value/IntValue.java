// Stand-in for ModularUI 2's IntValue: only what this mod calls.
package com.cleanroommc.modularui.value;

import com.cleanroommc.modularui.api.value.IIntValue;
import com.cleanroommc.modularui.api.value.IStringValue;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public class IntValue {

    public static class Dynamic implements IIntValue<Integer>, IStringValue<Integer> {

        private final IntSupplier getter;
        private final IntConsumer setter;

        public Dynamic(IntSupplier getter, IntConsumer setter) {
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public int getIntValue() {
            return getter.getAsInt();
        }

        @Override
        public void setIntValue(int value) {
            if (setter != null) setter.accept(value);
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
}
