// Stand-in for ModularUI 2's ObjectValue: only what this mod calls.
package com.cleanroommc.modularui.value;

import com.cleanroommc.modularui.api.value.IValue;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class ObjectValue {

    public static class Dynamic<T> implements IValue<T> {

        private final Class<T> type;
        private final Supplier<T> getter;
        private final Consumer<T> setter;

        public Dynamic(Class<T> type, Supplier<T> getter, Consumer<T> setter) {
            this.type = type;
            this.getter = getter;
            this.setter = setter;
        }

        public Class<T> getValueType() {
            return type;
        }

        @Override
        public T getValue() {
            return getter.get();
        }

        @Override
        public void setValue(T value) {
            if (setter != null) setter.accept(value);
        }
    }
}
