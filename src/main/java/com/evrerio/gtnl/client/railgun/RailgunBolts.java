package com.evrerio.gtnl.client.railgun;

import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Random;

/**
 * The electric effects of the railgun, computed rather than drawn.
 * <p>
 * Every effect derives from the clamped intensity: arcs and discharges around the orb, and on
 * the body the groove-to-muzzle channels, anchor arcs, travelling flows, contact sparks and
 * short hops between the voltage strips.
 * <p>
 * Everything here is <b>pure</b> — inputs are the owner's id, the game tick (or animation age),
 * and the intensity; outputs are {@link Bolt} polylines in the part's local frame. Nothing is
 * persisted or cached: each element is re-rolled every {@link #FLICKER_TICKS} ticks from a
 * seed built from owner, slot and tick window.
 */
@SideOnly(Side.CLIENT)
public class RailgunBolts {

    /** Below this intensity nothing is drawn. */
    public static final float MIN_INTENSITY = 0.05F;
    /** Ticks between re-rolls. */
    public static final int FLICKER_TICKS = 3;

    /** Most arcs around the orb. */
    public static final int ORB_MAX_ARCS = 2;
    /** Discharge bolts: at most one, only once past half charge. */
    public static final int ORB_MAX_DISCHARGES = 1;
    /** Segments in a surface arc around the core. */
    public static final int ARC_SEGMENTS = 5;
    /** Intensity at or below which the core throws no discharge. */
    public static final float DISCHARGE_START = 0.5F;
    /** Arc path radius bounds, relative to the core radius. */
    public static final double ARC_LOW = 1.02;
    public static final double ARC_HIGH = 1.22;
    /** Discharge reach beyond the core surface at zero intensity, and the extra reach gained at full. */
    public static final double DISCHARGE_MIN_REACH = 0.6;
    public static final double DISCHARGE_REACH_GAIN = 0.8;
    /** The muzzle point the groove channels run on to (part-local). */
    public static final Vec3d MUZZLE = new Vec3d(0, 0.286612, -1.213388);
    public static final double ORB_MUZZLE_GAP = 0.1;
    public static final double ORB_CLEARANCE = 1.1;

    /** Segments in a groove-to-muzzle channel bolt. */
    public static final int TETHER_SEGMENTS = 8;
    /** Segments in a flow bolt. */
    public static final int LEG_SEGMENTS = 4;

    /** Groove geometry (part-local). */
    public static final double GROOVE_FRONT = -1.125;
    public static final double GROOVE_BACK = 0.1875;
    /**
     * −0.46875.
     */
    public static final double GROOVE_CENTER = (GROOVE_FRONT + GROOVE_BACK) / 2.0;
    public static final double GROOVE_LOW = 0.255;
    public static final double GROOVE_HIGH = 0.305;
    /** X bounds a groove walk stays within. */
    public static final double GROOVE_INNER = 0.097;
    public static final double GROOVE_OUTER = 0.124;

    /** Anchor arcs per side: one toward the front, one toward the back. */
    public static final int ANCHORS_PER_SIDE = 2;
    /** Segments in an anchor arc. */
    public static final int ANCHOR_SEGMENTS = 5;
    /** Anchor reach from the groove centre at zero intensity. */
    public static final double ANCHOR_MIN_REACH = 0.12;
    /** Extra anchor reach gained at full intensity. */
    public static final double ANCHOR_REACH_GAIN = 0.22;

    /** Most flows along the groove per side. */
    public static final int FLOW_MAX_PER_SIDE = 2;
    /** Segments in a flow bolt. */
    public static final int FLOW_SEGMENTS = 4;
    /** Distance from the groove centre a flow travels, at zero intensity and the extra at full. */
    public static final double FLOW_MIN_SPAN = 0.25;
    public static final double FLOW_SPAN_GAIN = 0.4;
    /** Lit length of a flow, at zero intensity and the extra at full. */
    public static final double FLOW_LENGTH = 0.09;
    public static final double FLOW_LENGTH_GAIN = 0.05;
    /** Ticks per flow period at zero intensity. */
    public static final double FLOW_SLOW_TICKS = 26;
    /** Ticks per flow period at full intensity. */
    public static final double FLOW_FAST_TICKS = 10;

    /** Intensity at or below which no contact sparks fire. */
    public static final float SPARK_START = 0.5F;
    /** Contact-spark jump length: minimum and extra at full intensity. */
    public static final double SPARK_MIN_REACH = 0.03;
    public static final double SPARK_REACH_GAIN = 0.04;

    /** Intensity at or below which no hops fire. */
    public static final float HOP_START = 0.2F;
    /** Hop slots per frame. */
    public static final int HOP_SLOTS = 3;
    /** Segments in a hop. */
    public static final int HOP_SEGMENTS = 4;
    /** Hop length bounds in blocks. */
    public static final double HOP_MIN = 0.04;
    public static final double HOP_MAX = 0.12;
    /** How far a hop bows off its chord, in blocks (before a random scale). */
    public static final double HOP_LIFT = 0.025;
    /** Chance a hop slot fires at full intensity. */
    public static final double HOP_CHANCE = 0.55;
    /** Chance a hop lands on a different strip. */
    public static final double HOP_CROSS_CHANCE = 0.30;
    /** Jitter of a hop's inner points, in blocks (before a random scale). */
    public static final double HOP_JITTER = 0.012;
    /** The voltage strips hops run between, given for positive X and mirrored per side. */
    public static final List<Edge> HOP_EDGES = List.of(
        new Edge(new Vec3d(0.125, 0.375, GROOVE_FRONT), new Vec3d(0.125, 0.375, 0.375)),
        new Edge(new Vec3d(0.250, 0.250, -0.4375), new Vec3d(0.250, 0.250, 0.375)),
        new Edge(new Vec3d(0.250, 0.0625, -0.4375), new Vec3d(0.250, 0.0625, 0.375)),
        new Edge(new Vec3d(0.1875, 0.375, 0.75), new Vec3d(0.1875, 0.375, 1.25)));

    /** A voltage strip: a straight line from {@code from} to {@code to}, mirrored in X per side. */
    public record Edge(Vec3d from, Vec3d to) {

        /** The point {@code t} (0..1) along the strip on the given side (sign of X). */
        public Vec3d at(double t, int side) {
            Vec3d p = from.add(
                to.subtract(from)
                    .scale(t));
            // Only X flips with the side sign (−1 or 1); Y and Z are shared.
            return new Vec3d(p.x() * side, p.y(), p.z());
        }

        public double length() {
            return to.subtract(from)
                .length();
        }

        /** Whether the strip spans the given Z. */
        public boolean coversZ(double z) {
            return z >= Math.min(from.z(), to.z()) && z <= Math.max(from.z(), to.z());
        }

        /** The parameter {@code t} at a given Z along the strip. */
        public double paramAtZ(double z) {
            // Divides by the strip's Z extent, so it needs ends that differ in Z; crossTarget
            // checks coversZ first.
            return (z - from.z()) / (to.z() - from.z());
        }
    }

    /**
     * Each element draws its slots from its own block so no two share a random stream: arcs 0–1,
     * discharge 8, flows 16–19, sparks 32–33, hops 48–50, channels 64–65, tethers() 66–67, anchors
     * 80–83. Raising a count past the gap to the next offset makes slots collide.
     */
    private static final int DISCHARGE_SLOT_OFFSET = 8;
    private static final int FLOW_SLOT_OFFSET = 16;
    private static final int SPARK_SLOT_OFFSET = 32;
    private static final int HOP_SLOT_OFFSET = 48;
    private static final int TETHER_SLOT_OFFSET = 64;
    private static final int ANCHOR_SLOT_OFFSET = 80;

    /**
     * A bolt: an ordered part-local polyline, its {@code width} in blocks and its {@code alpha}.
     */
    public record Bolt(List<Vec3d> points, double width, float alpha) {}

    /** Arcs visible at this intensity: 0 under the threshold, else one or two. */
    public static int orbArcs(float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        // Rounding splits at 0.5: intensities from 0.05 to just under 0.5 give one arc, and 0.5
        // and above give two.
        return p < MIN_INTENSITY ? 0 : 1 + Math.round(p * (ORB_MAX_ARCS - 1));
    }

    /** Discharge slots at this intensity: none up to the half-charge line, one above. */
    public static int dischargeSlots(float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        return p <= DISCHARGE_START ? 0 : 1;
    }

    /** Chance a discharge slot fires on a given frame — rises linearly from zero at the line to 0.4 at full. */
    public static double dischargeChance(float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        // At full intensity, (1 − 0.5) × 0.8 = 0.4.
        return p <= DISCHARGE_START ? 0.0 : Math.min(1.0, (p - DISCHARGE_START) * 0.8);
    }

    /** A discharge bolt's greatest reach past the surface. */
    public static double dischargeReach(float intensity) {
        return DISCHARGE_MIN_REACH + DISCHARGE_REACH_GAIN * MathUtils.clampUnit(intensity, 0F);
    }

    /**
     * The orb's lightning, in the part's local frame about the core's centre (origin): one to
     * two short arcs around the core, and past half charge sometimes a discharge reaching
     * outward. Each bolt re-rolls every {@link #FLICKER_TICKS} ticks.
     *
     * @return bolts in arc slots {@code [0, orbArcs)} then discharge slots, in a fixed order.
     * Empty under {@link #MIN_INTENSITY}.
     */
    public static List<Bolt> orb(int part, long tick, float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        int arcs = orbArcs(p);
        int discharges = dischargeSlots(p);
        List<Bolt> bolts = new ObjectArrayList<>(arcs + discharges);
        for (int slot = 0; slot < arcs; slot++) {
            Random random = random(part, slot, tick);
            bolts.add(new Bolt(surfaceArc(random), 0.025 + 0.015 * p, (0.5F + 0.4F * p) * flicker(slot, tick)));
        }
        double chance = dischargeChance(p);
        double reach = dischargeReach(p);
        for (int i = 0; i < discharges; i++) {
            int slot = DISCHARGE_SLOT_OFFSET + i;
            Random random = random(part, slot, tick);
            // The first draw decides whether this slot fires for the whole window. nextDouble is
            // never below 0, so a chance of 0 never fires.
            if (random.nextDouble() >= chance) continue;
            // Starts on the unit core surface and ends length further out along the same
            // direction.
            Vec3d centre = unit(random);
            // 70% to 100% of the reach, so about 0.98 to 1.4 at full intensity.
            double length = reach * (0.7 + 0.3 * random.nextDouble());
            bolts.add(
                new Bolt(
                    jagged(
                        random,
                        centre,
                        centre.scale(1.0 + length),
                        ARC_SEGMENTS - 1,
                        0.22
                    ), 0.03 + 0.015 * p, 0.85F * flicker(slot, tick)));
        }
        return bolts;
    }

    /** An arc riding the core's surface from a random point to another a short way along. */
    private static List<Vec3d> surfaceArc(Random random) {
        Vec3d start = unit(random);
        Vec3d across = unit(random);
        // Removing start's component makes across perpendicular, so start·cos + across·sin keeps
        // unit length and traces a great-circle arc.
        across = across.subtract(
            start.scale(
                across.dot(start)))
            .normalize();
        // When across lay almost along start, the projection leaves nearly nothing and cannot
        // normalize to unit length, so Vec3d.rightOf(start) is used instead.
        if (across.length() < 0.5) across = Vec3d.rightOf(start);
        double sweep = Math.toRadians(30 + 35 * random.nextDouble());
        // Points are in core radii. The radius starts inside [ARC_LOW, ARC_HIGH] and walks by up
        // to 0.04 per point, clamped to those bounds.
        double radius = between(random, 1.04, 1.1);
        List<Vec3d> pts = new ObjectArrayList<>(ARC_SEGMENTS + 1);
        for (int i = 0; i <= ARC_SEGMENTS; i++) {
            // A random walk of the radius rather than independent points.
            if (i > 0) radius = Math.max(ARC_LOW, Math.min(ARC_HIGH, radius + (random.nextDouble() * 2 - 1) * 0.04));
            double angle = sweep * i / ARC_SEGMENTS;
            pts.add(
                start.scale(Math.cos(angle))
                    .add(
                        across.scale(
                            Math.sin(angle)))
                    .scale(radius));
        }
        return pts;
    }

    /** Flows per side: none under the threshold, else one or two. */
    public static int flowsPerSide(float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        return p < MIN_INTENSITY ? 0 : 1 + Math.round(p * (FLOW_MAX_PER_SIDE - 1));
    }

    /** Distance from the groove centre a flow travels at this intensity. */
    public static double flowSpan(float intensity) {
        return FLOW_MIN_SPAN + FLOW_SPAN_GAIN * MathUtils.clampUnit(intensity, 0F);
    }

    /** Ticks per flow period: shortens as the intensity rises. */
    public static double flowPeriod(float intensity) {
        // 26 ticks at zero and 10 at full; 0.5 gives 18.
        return FLOW_SLOW_TICKS + (FLOW_FAST_TICKS - FLOW_SLOW_TICKS) * MathUtils.clampUnit(intensity, 0F);
    }

    /** Chance a spark slot fires on a frame — rises linearly from zero at the line to 0.6 at full. */
    public static double sparkChance(float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        // At full intensity, 0.5 × 1.2 = 0.6.
        return p <= SPARK_START ? 0.0 : Math.min(1.0, (p - SPARK_START) * 1.2);
    }

    /** Chance a hop slot fires on a frame — rises linearly from zero at the line to {@link #HOP_CHANCE} at full. */
    public static double hopChance(float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        // For example, 0.6 gives 0.55 × 0.4 / 0.8 = 0.275.
        return p <= HOP_START ? 0.0 : HOP_CHANCE * (p - HOP_START) / (1.0F - HOP_START);
    }

    /**
     * The body lightning, in the part's local frame: a channel down each groove to the muzzle,
     * anchor arcs from the groove centre, flows travelling along the grooves, contact sparks and
     * hops between the voltage strips. Pass {@code age} as the part's continuous animation clock;
     * the flows move with it, the rest re-rolls per tick window.
     */
    public static List<Bolt> body(int part, double age, float intensity) {
        float p = MathUtils.clampUnit(intensity, 0F);
        // Flows use age directly; everything else re-rolls on the floored tick.
        long tick = (long) Math.floor(age);
        int flows = flowsPerSide(p);
        if (p < MIN_INTENSITY) return List.of();

        // Room for 2 channels, 4 anchor arcs, two flows per side, 2 sparks and the hop slots.
        List<Bolt> out = new ObjectArrayList<>(6 + flows * 2 + 2 + HOP_SLOTS);

        // Channels: one per side, from the groove centre to its front, then on into the muzzle.
        for (int side = -1; side <= 1; side += 2) {
            int slot = TETHER_SLOT_OFFSET + (side < 0 ? 0 : 1);
            Random random = random(part, slot, tick);
            List<Vec3d> points = channel(random, side, GROOVE_CENTER, GROOVE_FRONT, TETHER_SEGMENTS);
            // The walk ends at the groove front, so this extra point makes the last segment jump
            // on to the muzzle.
            points.add(MUZZLE);

            out.add(new Bolt(points, 0.005 + 0.002 * p, (0.5F + 0.45F * p) * flicker(slot, tick)));
        }

        // Anchor arcs: per side, one from the groove centre toward the front and one toward the
        // back, reaching further as the intensity rises.
        double anchorReach = ANCHOR_MIN_REACH + ANCHOR_REACH_GAIN * p;
        for (int side = -1; side <= 1; side += 2) for (int i = 0; i < ANCHORS_PER_SIDE; i++) {
            int slot = ANCHOR_SLOT_OFFSET + (side < 0 ? 0 : ANCHORS_PER_SIDE) + i;
            Random random = random(part, slot, tick);

            // Even i runs toward negative Z (the front) and odd i toward the back.
            int direction = i % 2 == 0 ? -1 : 1;
            // At full intensity the reach is 0.34, so an arc ends 0.255 to 0.34 from the centre.
            double far = anchorReach * (0.75 + 0.25 * random.nextDouble());
            out.add(new Bolt(channel(random, side, GROOVE_CENTER, GROOVE_CENTER + direction * far, ANCHOR_SEGMENTS), 0.0045 + 0.0025 * p,
                (0.5F + 0.4F * p) * flicker(slot, tick)));
        }

        // Flows: short lit segments travelling from the groove centre outward, alternating
        // direction per lane, fading in and out over each period.
        double span = flowSpan(p);
        double period = flowPeriod(p);
        double flowLength = FLOW_LENGTH + FLOW_LENGTH_GAIN * p;
        for (int side = -1; side <= 1; side += 2) for (int i = 0; i < flows; i++) {
            // Lanes 16–17 are the left side and 18–19 the right, which assumes at most two flows
            // per side.
            int lane = FLOW_SLOT_OFFSET + (side < 0 ? 0 : 2) + i;
            // The offset depends only on owner and lane, so lanes stay out of step with each
            // other.
            double offset = MathUtils.hashUnit(part, lane, 0, 0) * period; // per-lane phase offset
            // This runs on the continuous age rather than the tick, so flows move smoothly between
            // ticks; for non-negative age the phase stays in [0, 1).
            double phase = (age + offset) / period % 1;
            // The head is held at span, so the lit piece grows out of the centre and then rests at
            // the end while fading. At zero intensity (span 0.25, length 0.09, period 26), phase
            // 0.5 lights 0.08 to 0.17, and from phase ≈ 0.735 it rests at 0.16 to 0.25.
            double head = Math.min(span, phase * (span + flowLength));
            double tail = Math.max(0, head - flowLength);
            // Skips the very start of a period, where the segment has no length yet.
            if (head - tail < 0.001) continue; // nothing lit this moment
            // Seeded per whole tick rather than per FLICKER_TICKS window, and outside the stream
            // scheme of random().
            Random random = new Random(Double.doubleToLongBits(MathUtils.hashUnit(part, lane, 1, tick)));
            // Zero at the period's ends and 1 mid-way; the square root keeps it bright longer, so
            // phase 0.1 already gives about 0.56.
            float fade = (float) Math.sqrt(Math.sin(Math.PI * phase));
            // Direction alternates per lane and mirrors between sides. Lane 0 on the left runs
            // toward the front (negative Z), while lane 0 on the right runs toward the back.
            int sign = (i + (side < 0 ? 0 : 1)) % 2 == 0 ? -1 : 1;
            out.add(new Bolt(channel(random, side, GROOVE_CENTER + sign * tail, GROOVE_CENTER + sign * head, LEG_SEGMENTS), 0.004 + 0.003 * p,
                (0.55F + 0.35F * p) * fade));
        }

        // Contact sparks: a short flash outward from the groove's outer edge.
        double sparkChance = sparkChance(p);
        for (int side = -1; side <= 1; side += 2) {
            int slot = SPARK_SLOT_OFFSET + (side < 0 ? 0 : 1);
            Random random = random(part, slot, tick);
            if (random.nextDouble() >= sparkChance) continue;
            // Sparks share the flows' span, so they land along the stretch the flows cover.
            double z = GROOVE_CENTER + (random.nextDouble() * 2 - 1) * span;
            Vec3d rail = new Vec3d(side * GROOVE_OUTER, between(random, GROOVE_LOW, GROOVE_HIGH), z);
            Vec3d tip = rail.add(side * (SPARK_MIN_REACH + SPARK_REACH_GAIN * p * random.nextDouble()), 0.005 + 0.025 * random.nextDouble(),
                (random.nextDouble() - 0.5) * 0.04);
            out.add(new Bolt(jagged(random, rail, tip, 3, 0.3), 0.003 + 0.002 * p, 0.8F * flicker(slot, tick)));
        }

        // Hops: short arcs between points on the voltage strips.
        double hopChance = hopChance(p);
        for (int i = 0; i < HOP_SLOTS; i++) {
            int slot = HOP_SLOT_OFFSET + i;
            Random random = random(part, slot, tick);
            if (random.nextDouble() >= hopChance) continue;
            out.add(new Bolt(hop(random, p), 0.0035 + 0.002 * p, 0.85F * flicker(slot, tick)));
        }
        return out;
    }

    /**
     * Two jagged bolts between the given points. Empty under {@link #MIN_INTENSITY} or when
     * either point is missing.
     */
    public static List<Bolt> tethers(int part, long tick, float intensity, Vec3d chevron, Vec3d capsule) {
        float p = MathUtils.clampUnit(intensity, 0F);
        if (p < MIN_INTENSITY || chevron == null || capsule == null) return List.of();
        List<Bolt> out = new ObjectArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            // Starts at 66 to stay clear of the body channels at 64 and 65.
            int slot = TETHER_SLOT_OFFSET + 2 + i;
            Random random = random(part, slot, tick);
            out.add(new Bolt(jagged(random, chevron, capsule, 4, 0.3), 0.035 + 0.02 * p, (0.45F + 0.45F * p) * flicker(slot, tick)));
        }
        return out;
    }

    /** One groove walk: a jittered path inside the groove from {@code zFrom} to {@code zTo}. */
    private static List<Vec3d> channel(Random random, int side, double zFrom, double zTo, int segments) {
        // The returned list is mutable; body() appends the muzzle point to it.
        List<Vec3d> pts = new ObjectArrayList<>(segments + 1);
        double x = between(random, GROOVE_INNER, GROOVE_OUTER);
        double y = between(random, GROOVE_LOW, GROOVE_HIGH);
        // Each step is 45% of the groove span: 0.45 × (0.124 − 0.097) = 0.01215 and 0.45 × (0.305
        // − 0.255) = 0.0225. They do not follow if the groove bounds change.
        double stepX = 0.01215, stepY = 0.022499999999999996;
        for (int i = 0; i <= segments; i++) {
            if (i > 0) {
                // X and Y walk but stay clamped inside the groove, while Z is spaced evenly from
                // zFrom to zTo.
                x = Math.max(GROOVE_INNER, Math.min(GROOVE_OUTER, x + (random.nextDouble() * 2 - 1) * stepX));
                y = Math.max(GROOVE_LOW, Math.min(GROOVE_HIGH, y + (random.nextDouble() * 2 - 1) * stepY));
            }
            pts.add(new Vec3d(side * x, y, zFrom + (zTo - zFrom) * i / segments));
        }
        return pts;
    }

    /** A hop from a random point on one strip to a nearby point, bowing off its chord mid-way. */
    private static List<Vec3d> hop(Random random, float p) {
        int side = random.nextBoolean() ? 1 : -1;
        // Mostly along the same strip; sometimes the hop jumps to a different strip.
        Edge same = HOP_EDGES.get(random.nextInt(HOP_EDGES.size()));
        double t0 = random.nextDouble();
        Vec3d from = same.at(t0, side);
        // A null from crossTarget falls back to a hop along the same strip.
        Vec3d to = random.nextDouble() < HOP_CROSS_CHANCE ? crossTarget(random, same, from, side) : null;
        if (to == null) {
            // At zero intensity every hop is 0.04 long; at full intensity the length ranges from
            // 0.04 to 0.12.
            double length = HOP_MIN + (HOP_MAX - HOP_MIN) * p * random.nextDouble(); // reach grows with intensity
            // Turns the length in blocks into a parameter step. On the 1.5-long top strip, 0.12 is
            // a step of 0.08.
            double t1 = t0 + (random.nextBoolean() ? length / same.length() : -length / same.length());
            if (t1 < 0 || t1 > 1) t1 = 2 * t0 - t1; // mirror through the start point to stay on the strip
            // For example, t0 = 0.95 stepping +0.1 gives 1.05, which mirrors to 0.85. clampUnit
            // covers steps longer than the strip.
            to = same.at(MathUtils.clampUnit(t1), side);
        }
        Vec3d chord = to.subtract(from);
        // X takes the side's sign and is at least 0.2 in size, so the bow leans outward and the
        // vector is never zero when normalized.
        Vec3d lift = new Vec3d(side * between(random, 0.2, 1.0), between(random, -0.5, 1.0), between(random, -0.4, 0.4)).normalize()
            .scale(HOP_LIFT * between(random, 0.4, 1.6));
        List<Vec3d> pts = new ObjectArrayList<>(HOP_SEGMENTS + 1);
        for (int i = 0; i <= HOP_SEGMENTS; i++) {
            double t = (double) i / HOP_SEGMENTS;
            // Endpoints stay exactly on their strips; only the inner points jitter.
            Vec3d jitter = (i == 0 || i == HOP_SEGMENTS) ? Vec3d.ZERO : unit(random).scale(HOP_JITTER * random.nextDouble());
            pts.add(
                from.add(
                    chord.scale(t))
                    .add(
                        lift.scale(
                            Math.sin(Math.PI * t)))
                    .add(jitter));
        }
        return pts;
    }

    /** A point on another strip at about the same Z as {@code near}. Null if no other strip covers that Z. */
    private static Vec3d crossTarget(Random random, Edge exclude, Vec3d near, int side) {
        List<Edge> candidates = new ObjectArrayList<>();
        // Strips are compared by identity, since exclude is one of these same instances. The front
        // strip spans Z −1.125 to 0.375, the middle two −0.4375 to 0.375, and the rear 0.75 to
        // 1.25, so the rear strip never finds a candidate.
        for (Edge e : HOP_EDGES) if (e != exclude && e.coversZ(near.z())) candidates.add(e);
        if (candidates.isEmpty()) return null;
        Edge pick = candidates.get(random.nextInt(candidates.size()));
        // A drift of ±0.04 blocks, expressed as a parameter offset on the chosen strip.
        double drift = (random.nextDouble() * 2 - 1) * 0.04 / pick.length();
        return pick.at(MathUtils.clampUnit(pick.paramAtZ(near.z()) + drift), side);
    }

    /** A jagged path from {@code from} to {@code to}: inner points jitter off the chord by up to
     * {@code offset} of its length. */
    private static List<Vec3d> jagged(Random random, Vec3d from, Vec3d to, int segments, double offset) {
        Vec3d chord = to.subtract(from);
        double reach = chord.length() * offset;
        List<Vec3d> pts = new ObjectArrayList<>(segments + 1);
        for (int i = 0; i <= segments; i++) {
            // Endpoints stay exactly in place; only the inner points jitter.
            Vec3d jitter = (i == 0 || i == segments) ? Vec3d.ZERO : unit(random).scale(reach * random.nextDouble());
            pts.add(from.add(chord.scale((double) i / segments)).add(jitter));
        }
        return pts;
    }

    /** Uniform random unit vector. */
    private static Vec3d unit(Random random) {
        // A uniform z in [-1, 1] with a uniform angle gives a uniform direction. z² never exceeds
        // 1, so the root is real.
        double z = random.nextDouble() * 2 - 1;
        double angle = random.nextDouble() * Math.PI * 2;
        double ring = Math.sqrt(1 - z * z);
        return new Vec3d(ring * Math.cos(angle), ring * Math.sin(angle), z);
    }

    /** Uniform sample in {@code [low, high)}. */
    private static double between(Random random, double low, double high) { return low + (high - low) * random.nextDouble(); }

    /** Brightness that steps down within each re-roll window; the slot offset staggers the windows. */
    private static float flicker(int slot, long tick) {
        // Index 0, 1 and 2 within the window give brightness 1.0, 0.85 and 0.7.
        long frame = Math.floorMod(tick + slot * 5L, FLICKER_TICKS);
        return 1F - 0.45F * frame / FLICKER_TICKS;
    }

    /** The random stream for an owner, slot and re-roll window. */
    private static Random random(int part, int slot, long tick) {
        // The slot × 5 shift staggers the windows so slots do not all re-roll on the same tick.
        // flicker uses the same shift, so its ramp restarts exactly when the stream changes.
        // floorDiv keeps windows three ticks wide for negative ticks too. For example, slot 1 at
        // tick 0 is in frame 1 with flicker index 2.
        long frame = Math.floorDiv(tick + slot * 5L, FLICKER_TICKS);
        // The same owner, slot and window always give the same stream. Changing the order or
        // number of draws in any consumer therefore reshapes every later value of that bolt.
        long key = part * -7046029254386353131L
            ^ slot * -4417276706812531889L
            ^ frame * 1609587929392839161L;
        return new Random(key);
    }
}
