// Stand-in for ModularUI 2's Dialog: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.screen.ModularPanel;

import java.util.function.Consumer;

public class Dialog<T> extends ModularPanel {

    private final Consumer<T> resultConsumer;

    public Dialog(String name) {
        this(name, null);
    }

    public Dialog(String name, Consumer<T> resultConsumer) {
        super(name);
        this.resultConsumer = resultConsumer;
    }

    public void closeWith(T result) {
        if (resultConsumer != null) resultConsumer.accept(result);
        closeIfOpen();
    }
}
