// Stand-in for the gtnllib library's StepSlider: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.widget.Widget;

public class StepSlider extends Widget<StepSlider> implements Interactable {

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

    /** A left click on the track sets the step under the mouse; dragging moves it; the release ends the change. */
    @Override
    public Result onMousePressed(int mouseButton) {
        if (mouseButton != 0 || !active.getAsBoolean()) return Result.IGNORE;
        slideTo(getContext().getMouseX());
        return Result.SUCCESS;
    }

    @Override
    public void onMouseDrag(int mouseButton, long timeSinceClick) {
        if (mouseButton == 0 && active.getAsBoolean()) slideTo(getContext().getMouseX());
    }

    @Override
    public boolean onMouseRelease(int mouseButton) {
        onRelease.run();
        return true;
    }

    // The track takes the width left of the value tag.
    private void slideTo(int x) {
        int track = Math.max(1, getArea().width - tagWidth);
        double step = Math.round(Math.clamp((double) x / track, 0.0, 1.0) * steps);
        setter.accept(min + step * (max - min) / steps);
    }
}
