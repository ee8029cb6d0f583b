// Stand-in for the gtnllib library's WheelEntry: only what this mod calls.
package com.gtnllib.gui.wheel;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.cleanroommc.modularui.api.drawable.IDrawable;

public final class WheelEntry {

    public record Context(WheelScreen screen, WheelEntry entry) {}

    public final String id;
    public final IDrawable icon;
    private Supplier<String> label;
    private final Consumer<Context> action;
    private Consumer<Context> rightClick;
    private BooleanSupplier visible = () -> true;

    private WheelEntry(String id, String label, IDrawable icon, Consumer<Context> action) {
        this.id = id;
        this.label = () -> label;
        this.icon = icon;
        this.action = action;
    }

    public static WheelEntry action(String id, String label, IDrawable icon, Consumer<Context> action) {
        return new WheelEntry(id, label, icon, action);
    }

    public WheelEntry labelFrom(Supplier<String> label) {
        this.label = label;
        return this;
    }

    public WheelEntry onRightClick(Consumer<Context> rightClick) {
        this.rightClick = rightClick;
        return this;
    }

    public WheelEntry visibleWhen(BooleanSupplier visible) {
        this.visible = visible;
        return this;
    }

    public String label() {
        return label.get();
    }

    public boolean visible() {
        return visible.getAsBoolean();
    }

    void confirm(WheelScreen screen, boolean right) {
        Consumer<Context> handler = right ? rightClick : action;
        if (handler != null) handler.accept(new Context(screen, this));
    }
}
