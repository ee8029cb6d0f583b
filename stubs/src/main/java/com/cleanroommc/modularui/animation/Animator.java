// Stand-in for ModularUI 2's Animator: only what this mod calls.
package com.cleanroommc.modularui.animation;

import com.cleanroommc.modularui.utils.Interpolation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;

public class Animator {

    /** The animators that are running, which each frame advances. */
    private static final List<Animator> RUNNING = new ArrayList<>();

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
        if (!RUNNING.contains(this)) RUNNING.add(this);
        update(0f);
        return this;
    }

    public boolean isAnimating() {
        return startTime >= 0;
    }

    /** A frame: each running animator goes on to where its time has come; a finished one stops running. */
    public static void tickRunning() {
        for (Animator animator : new ArrayList<>(RUNNING)) animator.tick();
    }

    public void tick() {
        if (startTime < 0) return;
        float progress = duration <= 0 ? 1f : Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
        if (progress >= 1f) end();
        update(progress);
    }

    public void stop(boolean force) {
        if (startTime < 0) return;
        end();
        if (!force) update(1f);
    }

    private void end() {
        startTime = -1;
        RUNNING.remove(this);
    }

    private void update(float progress) {
        if (onUpdate != null) onUpdate.accept(curve.interpolate(min, max, progress));
    }
}
