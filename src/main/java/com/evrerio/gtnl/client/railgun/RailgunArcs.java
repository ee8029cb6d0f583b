package com.evrerio.gtnl.client.railgun;

import com.gtnllib.client.fx.world.FxArcRenderer;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class RailgunArcs {

    /** Chained arc between two points. {@code ehv} picks the plasma style over the high-voltage one. */
    public static void chain(Vec3d from, Vec3d to, int lifetimeTicks, boolean ehv) {
        // Null or non-finite endpoints spawn nothing, so no arc is built from NaN or infinite
        // geometry.
        if (from == null || to == null || !from.finite() || !to.finite()) return;
        double dist = to.subtract(from)
            .length();
        // segment count and jaggedness scale with the distance
        int segments = Math.max(6, (int) Math.round(dist * 1.5D));
        // Example: 10 blocks gives 15 segments and offset 0.08 + 0.18 = 0.26; the offset reaches
        // its 0.55 cap from about 26 blocks, and short arcs keep at least 6 segments.
        double offset = Math.min(0.55D, 0.08D + dist * 0.018D);
        spawn(from, to, segments, offset, lifetimeTicks, ehv ? RailgunOrbRenderer.PLASMA_ARC : RailgunOrbRenderer.HIGH_VOLTAGE_ARC);
    }

    /** Plasma-coloured arc from one point to another. */
    public static void plasma(Vec3d from, Vec3d to, int segments, double maxOffset, int lifetimeTicks) {
        spawn(from, to, segments, maxOffset, lifetimeTicks, RailgunOrbRenderer.PLASMA_ARC);
    }

    /** Impact spark arc from the impact point toward {@code to}. */
    public static void impactSpark(Vec3d from, Vec3d to, int lifetimeTicks) {
        if (from == null || to == null || !from.finite() || !to.finite()) return;
        double len = to.subtract(from).length();
        // scale with travel so the sparks stay short; the segment count is clamped to 4..14
        int segments = Math.max(4, Math.min(14, (int) Math.round(len * 2.5D)));
        // Example: 2 blocks gives 5 segments and offset 0.14; the offset caps at 0.35 from 7.25
        // blocks.
        double offset = Math.min(0.35D, 0.06D + len * 0.04D);
        spawn(from, to, segments, offset, lifetimeTicks, RailgunOrbRenderer.IMPACT_SPARK_ARC);
    }

    private static void spawn(Vec3d from, Vec3d to, int segments, double maxOffset, int lifetimeTicks,
        FxArcRenderer.Style style) {
        // Bloom is read on every spawn, so a config change affects only arcs spawned after it.
        FxArcRenderer.spawn(from, to, segments, maxOffset, lifetimeTicks, style, ClientConfig.enableRailgunBloom);
    }
}
