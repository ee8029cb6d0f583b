// Stand-in for ModularUI 2's Animator: only what this mod calls.
package com.cleanroommc.modularui.animation;

import com.cleanroommc.modularui.utils.Interpolation;

import java.util.function.DoubleConsumer;

public class Animator {

    private int duration = 250;
    private Interpolation curve = Interpolation.LINEAR;
    private DoubleConsumer onUpdate;
    private float min, max = 1f;
    private long startTime = -1;

    public Animator duration(int millis) {
        this.duration = millis;
        return this;
    }

    public Animator curve(Interpolation curve) {
        this.curve = curve;
        return this;
    }

    public Animator onUpdate(DoubleConsumer onUpdate) {
        this.onUpdate = onUpdate;
        return this;
    }

    public Animator bounds(float min, float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public Animator animate() {
        startTime = System.currentTimeMillis();
        update(0f);
        return this;
    }

    public boolean isAnimating() {
        return startTime >= 0;
    }

    public void tick() {
        if (startTime < 0) return;
        float progress = duration <= 0 ? 1f : Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
        update(progress);
        if (progress >= 1f) startTime = -1;
    }

    public void stop(boolean force) {
        if (startTime < 0) return;
        if (!force) update(1f);
        startTime = -1;
    }

    private void update(float progress) {
        if (onUpdate != null) onUpdate.accept(curve.interpolate(min, max, progress));
    }
}
