// Stand-in for ModularUI 2's BoolValue: only what this mod calls.
package com.cleanroommc.modularui.value;

import com.cleanroommc.modularui.api.value.IBoolValue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class BoolValue {

    public static class Dynamic implements IBoolValue<Boolean> {

        private final BooleanSupplier getter;
        private final Consumer<Boolean> setter;

        public Dynamic(BooleanSupplier getter, Consumer<Boolean> setter) {
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public boolean getBoolValue() {
            return getter.getAsBoolean();
        }

        @Override
        public void setBoolValue(boolean value) {
            if (setter != null) setter.accept(value);
        }

        @Override
        public Boolean getValue() {
            return getBoolValue();
        }

        @Override
        public void setValue(Boolean value) {
            setBoolValue(value);
        }
    }
}
