// Stand-in for ModularUI 2's Unit: only what this mod calls.
package com.cleanroommc.modularui.widget.sizer;

import java.util.function.DoubleSupplier;

public class Unit {

    private DoubleSupplier value;
    private Measure measure = Measure.PIXEL;
    private int offset;
    private float anchor;

    public Unit set(DoubleSupplier value, Measure measure, int offset, float anchor) {
        this.value = value;
        this.measure = measure;
        this.offset = offset;
        this.anchor = anchor;
        return this;
    }

    public boolean isSet() {
        return value != null;
    }

    public void reset() {
        value = null;
    }

    public float getAnchor() {
        return anchor;
    }

    public int resolve(int parentSize) {
        double v = value == null ? 0 : value.getAsDouble();
        return (measure == Measure.RELATIVE ? (int) Math.round(v * parentSize) : (int) Math.round(v)) + offset;
    }

    public enum Measure {
        PIXEL,
        RELATIVE
    }
}
