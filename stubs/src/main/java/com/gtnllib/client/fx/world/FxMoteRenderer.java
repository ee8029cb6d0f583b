// Stand-in for the gtnllib library's FxMoteRenderer: only what this mod calls.
package com.gtnllib.client.fx.world;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import com.gtnllib.config.GTNLLibConfig;
import com.gtnllib.utils.Vec3d;

public final class FxMoteRenderer {

    public enum Kind {
        DOT,
        PUFF,
        RING,
        FLASH
    }

    public static final class Mote {

        public final Kind kind;
        public final Vec3d at;
        public final double size, lifetime;
        public final int glow, core;
        public Vec3d velocity = Vec3d.ZERO;
        public Vec3d facing;
        public double drag = 1, gravity, bounce, friction, settleTicks, hover, delay;
        public boolean settles, twinkles;
        public float twinklePhase, spawnPartial;
        public double fadeStart = Double.NaN, fadeTicks;

        public Mote(Kind kind, Vec3d at, double size, double lifetime, int glow, int core) {
            this.kind = kind;
            this.at = at;
            this.size = size;
            this.lifetime = lifetime;
            this.glow = glow;
            this.core = core;
        }

        public Mote velocity(Vec3d velocity) {
            this.velocity = velocity;
            return this;
        }

        public Mote fall(double drag, double gravity) {
            this.drag = drag;
            this.gravity = gravity;
            return this;
        }

        public Mote bounce(double bounce, double friction, double settleTicks, boolean settles) {
            this.bounce = bounce;
            this.friction = friction;
            this.settleTicks = settleTicks;
            this.settles = settles;
            return this;
        }

        public Mote hover(double ticks) {
            this.hover = ticks;
            return this;
        }

        public Mote delay(double ticks) {
            this.delay = ticks;
            return this;
        }

        public Mote twinkle(float phase) {
            this.twinkles = true;
            this.twinklePhase = phase;
            return this;
        }

        public Mote facing(Vec3d facing) {
            this.facing = facing;
            return this;
        }
    }

    private static final Deque<Mote> MOTES = new ArrayDeque<>();

    private FxMoteRenderer() {}

    public static synchronized void spawn(Mote mote, float partialTicks) {
        mote.spawnPartial = partialTicks;
        MOTES.addLast(mote);
        while (MOTES.size() > Math.max(0, GTNLLibConfig.maxWorldMotes)) MOTES.removeFirst();
    }

    public static void fadeOutNear(List<Mote> motes, Vec3d at, double range, double ticks, double now) {
        double rangeSq = range * range;
        for (Mote mote : motes) {
            if (mote.at.distanceToSqr(at) <= rangeSq && Double.isNaN(mote.fadeStart)) {
                mote.fadeStart = now;
                mote.fadeTicks = ticks;
            }
        }
    }
}
