// Stand-in for the gtnllib library's StepSlider: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import com.cleanroommc.modularui.widget.Widget;

public class StepSlider extends Widget<StepSlider> {

    private DoubleSupplier getter = () -> 0;
    private DoubleConsumer setter = value -> {};
    private double min = 0, max = 1;
    private int steps = 1, milestones;
    private DoubleFunction<String> format = whole();
    private BooleanSupplier active = () -> true;
    private int tagWidth;
    private Runnable onRelease = () -> {};

    public static DoubleFunction<String> whole() {
        return value -> Long.toString(Math.round(value));
    }

    public static DoubleFunction<String> decimals(int places) {
        return value -> String.format("%." + places + "f", value);
    }

    public StepSlider value(DoubleSupplier getter, DoubleConsumer setter) {
        this.getter = getter;
        this.setter = setter;
        return this;
    }

    public StepSlider range(double min, double max, int steps) {
        this.min = min;
        this.max = max;
        this.steps = Math.max(1, steps);
        return this;
    }

    public StepSlider milestones(int every) {
        this.milestones = every;
        return this;
    }

    public StepSlider format(DoubleFunction<String> format) {
        this.format = format;
        return this;
    }

    public StepSlider activeWhen(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    public StepSlider tagWidth(int tagWidth) {
        this.tagWidth = tagWidth;
        return this;
    }

    public StepSlider onRelease(Runnable onRelease) {
        this.onRelease = onRelease;
        return this;
    }
}
