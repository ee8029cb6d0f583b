/*
 * Tracks one entity's railgun charge as a start tick and rate, turning each tick's use flags into
 * a live flag and converting elapsed ticks into charge units, limited by an externally set cap. A
 * six-tick grace window applies after a finish, after a cap and across short gaps in use.
 */
package com.evrerio.gtnl.client.railgun;

import com.evrerio.gtnl.common.railgun.RailgunData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.function.DoubleSupplier;

/** Client-side charge curve for one entity. */
@SideOnly(Side.CLIENT)
public class RailgunChargeState {

    private boolean live;
    private long startedTick;
    private long lastLiveTick;
    private long cappedTick = Long.MIN_VALUE;
    private long finishedTick = Long.MIN_VALUE;
    private double rate = 1D;
    private int cap = Integer.MAX_VALUE;

    public void update(long tick, boolean using, boolean waiting, DoubleSupplier rateOnStart) {
        // After endUntilReleased, renewed use is ignored for six ticks; finished at 100, use at
        // 106 returns early, use at 107 clears the mark and continues.
        if (finishedTick != Long.MIN_VALUE) {
            // ignore renewed use within the grace window after a finished charge
            if (using && tick - finishedTick <= 6L) return;
            finishedTick = Long.MIN_VALUE;
        }

        if (using) {
            if (!live || tick - lastLiveTick > 6L) {
                startedTick = tick;
                rate = Math.max(1D, rateOnStart.getAsDouble());
                // A cap set within the last six ticks survives a fresh start, so a cap that
                // arrives just before the use flag is kept.
                if (!recentlyCapped(tick)) cap = Integer.MAX_VALUE;
            }
            live = true;
            lastLiveTick = tick;
        } else if (live && (!waiting || tick - lastLiveTick > 6L)) {
            live = false;
        }
    }

    public boolean live() {
        return live;
    }

    public boolean idle(long tick) {
        return !live && finishedTick == Long.MIN_VALUE && !recentlyCapped(tick);
    }

    public int units(long tick) {
        return live ? Math.min(cap, RailgunData.units(tick - startedTick, rate)) : 0;
    }

    public double age(long tick, float partialTicks) {
        return live ? Math.max(0F, tick - startedTick + partialTicks) : 0D;
    }

    public float units(long tick, float partialTicks) {
        // Started at 10, tick 12, partial 0.5 and rate 2 give 5.0 units, then the cap is applied.
        return live ? Math.min(cap, (float) (Math.max(0F, tick - startedTick + partialTicks) * rate)) : 0F;
    }

    public void cap(int units, long tick) {
        cap = Math.max(0, units);
        cappedTick = tick;
    }

    /** Whether a cap arrived within the grace window. */
    private boolean recentlyCapped(long tick) {
        return cappedTick != Long.MIN_VALUE && tick - cappedTick <= 6L;
    }

    public void end() {
        live = false;
    }

    /** Ends the curve and ignores renewed use for the grace window. */
    public void endUntilReleased(long tick) {
        live = false;
        finishedTick = tick;
    }
}
