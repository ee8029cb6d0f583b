/*
 * Builds the client-side look of a portal gun portal from its age and entity seed. The look has
 * three parts: the outline size while it opens and closes, a jelly wobble or closing pop pose, and
 * mote dots thrown when it opens or when something passes through. Dots go through `throwDots`,
 * which checks two weak per-portal maps so each burst spawns once. `render` runs every frame and
 * draws haze plus lightning arcs. Each arc is rebuilt from a random source seeded by portal seed
 * and time hop, so a bolt keeps its shape within a hop without being stored.
 */
package com.evrerio.gtnl.client.portalgun;

import com.google.common.collect.MapMaker;
import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.client.fx.world.FxMoteRenderer;
import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.common.render.entity.PortalGunDoorRender;
import com.evrerio.gtnl.common.render.entity.PortalGunSpriteRender;
import com.evrerio.gtnl.common.render.entity.PortalGunVortexRender;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;

/**
 * All members are static; the only state kept between frames is the two weak maps below, so any
 * number of portals share this class.
 */
@SideOnly(Side.CLIENT)
public class PortalGunPortalFx {

    /**
     * Radius of the small ball that dots and crackles fill while the outline is still tiny; time
     * constants below are compared against the age in ticks plus partialTicks.
     */
    public static final double BALL = 0.32;
    /**
     * Opening burst dots are born between zero and this many ticks of age, and `throwDots` only
     * spawns the burst before this age.
     */
    public static final double BURST = 2.5;
    /**
     * Ticks over which the opening arc rate ramps up through a smooth step.
     */
    public static final double RAMP = 1.5;
    public static final double ARC_FADE = 2.0;
    public static final double SWIRL_HALF_WIDTH = 0.625;
    public static final double SWIRL_HALF_HEIGHT = 1.0;
    public static final double VORTEX_EDGE = 0.95;
    public static final double FACE_REACH = 0.95;
    public static final double CENTER_REACH = 0.25;
    /**
     * Mote lifetime used when gravity is off; with gravity on, motes get 100 instead.
     */
    public static final double FLOAT_LIFETIME = 30.0;
    /**
     * The jelly wobble both oscillates and decays with this period, and stops entirely once the
     * pass is JELLY_TICKS old.
     */
    public static final double JELLY_PERIOD = 5.0;
    public static final double JELLY_TICKS = 40.0;
    public static final double JELLY_ROCK = 0.8;
    public static final double JELLY_LAG = 0.6;
    /**
     * Closing progress over which the pop rises and falls back to zero.
     */
    public static final double POP_SPAN = 0.5;
    /**
     * Pass dots start within this fraction of the fully open half extents; their births spread
     * over PASS_SPREAD ticks, and they only spawn while the pass is younger than PASS_FRESH.
     */
    public static final double PASS_REACH = 0.8;
    public static final double PASS_SPREAD = 1.5;
    public static final double PASS_FRESH = 10.0;

    // Jet directions tilt at most 60 degrees off the face normal.
    private static final double CONE = Math.tan(Math.toRadians(60.0));
    /**
     * Haze reaches full strength over HAZE_PEAK ticks, then fades out over the following HAZE_FADE
     * ticks.
     */
    private static final double HAZE_PEAK = 2.0;
    private static final double HAZE_FADE = 16.0;
    /**
     * Door rings are inset by a fixed distance on every side, while ellipse rings are scaled by
     * SWIRL_RING or VORTEX_RING.
     */
    private static final double DOOR_RING_INSET = 0.16;
    private static final double SWIRL_RING = 0.84;
    private static final double VORTEX_RING = 0.86;
    /**
     * Radii and alphas for the halo, the wide hug streak, the white core, and the foot and node
     * glows of each arc.
     */
    private static final double ARC_HAZE = 0.04;
    private static final double ARC_HUG = 3.5;
    private static final double ARC_FOOT = 0.035;
    private static final double ARC_NODE = 0.022;
    private static final float ARC_HAZE_ALPHA = 0.12f;
    private static final float ARC_HUG_ALPHA = 0.85f;
    private static final float ARC_CORE_ALPHA = 0.95f;
    private static final float ARC_FOOT_ALPHA = 0.35F;
    private static final float ARC_NODE_ALPHA = 0.55F;
    /**
     * How far a sharp bolt's split point may stray from the segment midpoint, as a fraction of the
     * segment: 0.5 ± 0.22.
     */
    private static final double UNEVEN = 0.22;
    /**
     * Value of the sine at one fifth of the path; endFade reaches full strength there.
     */
    private static final double END_FADE = Math.sin(Math.PI / 5.0);
    /**
     * Sideways bend scale per subdivision level; it needs at least LEVELS entries.
     */
    private static final double[] BEND_LEVELS = {
        1.0,
        0.69,
        0.125
    };
    /**
     * Vertical jitter scale per subdivision level, indexed like BEND_LEVELS.
     */
    private static final double[] RISE_LEVELS = {
        0.83,
        0.67,
        0.13
    };
    private static final int WHITE = 0xffffff;
    /**
     * Subdivision passes per bolt; three passes turn 2 points into 3, 5, then 9, which gives
     * `branch` the eight segments it picks fork bases from.
     */
    private static final int LEVELS = 3;
    // Per-portal marks so the opening burst and each pass burst spawn only once; weak keys let them go with the entity.
    private static final Map<EntityPortalGunPortal, Boolean> BURST_SPAWNED = new MapMaker().weakKeys()
        .makeMap();
    /**
     * Remembers the last pass value handled per portal, so a pass burst fires once per new value
     * rather than every frame.
     */
    private static final Map<EntityPortalGunPortal, Integer> PASS_SEEN = new MapMaker().weakKeys()
        .makeMap();

    /**
     * Outline of the portal face in sprite-plane units, as a rectangle or an ellipse given by half
     * extents.
     */
    public record Shape(boolean rect, double halfWidth, double halfHeight) {

        /**
         * Larger half extent, used to decide when the outline still counts as tiny.
         */
        public double size() {
            return Math.max(halfWidth, halfHeight);
        }

        // Rectangle perimeter, or Ramanujan's approximation for the ellipse.
        public double perimeter() {
            // For a circle with a = b = 1 the ellipse formula gives π·(6 − √16) = 2π, matching the
            // exact value.
            if (rect) return 4.0 * (halfWidth + halfHeight);
            double a = halfWidth, b = halfHeight;
            return Math.PI * (3.0 * (a + b) - Math.sqrt((3.0 * a + b) * (a + 3.0 * b)));
        }

        // Point on the outline at fraction u, with its outward normal.
        public Edge edge(double u) {
            // Wraps u into [0, 1), so negative or past-one fractions work; ring arcs that crawl
            // backwards rely on this.
            double t = u - Math.floor(u);
            if (rect) {
                // Walks the rectangle from the top-left corner clockwise: top, right side, bottom,
                // left side. For halfWidth 0.5 and halfHeight 1, u = 0.25 gives d = 1.5, which
                // lands on the right side at y = 0.5 with normal (1, 0).
                double w = 2.0 * halfWidth, h = 2.0 * halfHeight;
                double d = t * (2.0 * w + 2.0 * h);
                if (d < w) return new Edge(-halfWidth + d, halfHeight, 0.0, 1.0);
                if (d < w + h) return new Edge(halfWidth, halfHeight - (d - w), 1.0, 0.0);
                if (d < 2.0 * w + h) return new Edge(halfWidth - (d - w - h), -halfHeight, 0.0, -1.0);
                return new Edge(-halfWidth, -halfHeight + (d - 2.0 * w - h), -1.0, 0.0);
            }
            // Ellipse points use the angle parameter, not arc length, starting at (halfWidth, 0)
            // and running counter-clockwise.
            double ang = t * 2.0 * Math.PI;
            // The normal follows the ellipse gradient (cos·b, sin·a); the 0.001 floors keep it
            // from being the zero vector when an extent collapses.
            double nx = Math.cos(ang) * Math.max(halfHeight, 0.001), ny = Math.sin(ang) * Math.max(halfWidth, 0.001);
            double len = Math.hypot(nx, ny);
            return new Edge(Math.cos(ang) * halfWidth, Math.sin(ang) * halfHeight, nx / len, ny / len);
        }
    }

    /**
     * A planned mote: birth tick, hover amount, position and velocity in sprite-plane coordinates,
     * size, and whether it twinkles from the given phase.
     */
    public record Dot(double born, double hover, Vec3d origin, Vec3d velocity, double size, boolean twinkle,
        float phase) {}

    /**
     * Scale along right and up plus an offset along the face normal, applied to arcs and haze in
     * `render`.
     */
    public record Pose(double sx, double sy, double push) {

        public static final Pose REST = new Pose(1.0, 1.0, 0.0);
    }

    /**
     * Maps opening age to outline size per effect kind; the divisors 10, 16 and 6 match
     * `openedAt`, so progress reaches 1 exactly when the portal counts as open.
     */
    public static Shape shape(PortalGunPortalEffect effect, float opened, float closing) {
        // A negative age gives a zero-sized ellipse.
        if (opened < 0f) return new Shape(false, 0, 0);
        if (effect.kind == PortalGunPortalEffect.Kind.FRAMED) {
            float t = MathUtils.clampUnit(opened / 10f);
            return new Shape(
                true,
                0.5625 * PortalGunDoorRender.doorWidth(t, closing),
                SWIRL_HALF_HEIGHT * PortalGunDoorRender.doorHeight(t, closing));
        }
        if (effect.kind == PortalGunPortalEffect.Kind.VORTEX) {
            float s = PortalGunVortexRender.size(MathUtils.clampUnit(opened / 16f), closing);
            return new Shape(false, 0.589 * s, VORTEX_EDGE * s);
        }
        float t = MathUtils.clampUnit(opened / 6f);
        return new Shape(
            false,
            SWIRL_HALF_WIDTH * PortalGunSpriteRender.widthScale(t, closing),
            SWIRL_HALF_HEIGHT * PortalGunSpriteRender.heightScale(t, closing));
    }

    /**
     * Framed portals always close over 10 ticks; the other kinds read the closing duration from
     * the client config.
     */
    public static int closeTicks(PortalGunPortalEffect effect) {
        return effect.kind == PortalGunPortalEffect.Kind.FRAMED ? 10 : ClientConfig.portalGunCloseTicks;
    }

    // A decaying jelly wobble after a pass, and a pop while a non-framed portal closes.
    public static Pose pose(PortalGunPortalEffect effect, double ageAfterPass, float closing) {
        // Starts from the rest pose, so with no recent pass and no closing the result equals
        // Pose.REST.
        double sx = 1.0, sy = 1.0, push = 0.0;
        double jellyRock = ClientConfig.portalGunPassJelly;
        // The jelly only runs while not closing, with a positive config strength, and during the
        // first JELLY_TICKS after a pass.
        if (closing <= 0f && jellyRock > 0.0 && ageAfterPass >= 0.0 && ageAfterPass < JELLY_TICKS) {
            // Decay is exp(−age/5): at age 5 it is about 0.37, and by age 40 it is about 0.0003.
            double decay = Math.exp(-ageAfterPass / JELLY_PERIOD);
            double sinPeriod = Math.sin(2.0 * Math.PI * ageAfterPass / JELLY_PERIOD);
            double cospoke = Math.sin(2.0 * Math.PI * ageAfterPass / JELLY_PERIOD + JELLY_LAG);
            // Width grows exactly as height shrinks, so the face squashes instead of swelling. The
            // push uses the same wave shifted by JELLY_LAG radians, so the face bulges slightly
            // out of step with the squash.
            sx += jellyRock * sinPeriod * decay;
            sy -= jellyRock * sinPeriod * decay;
            push = -JELLY_ROCK * jellyRock * cospoke * decay;
        }
        if (closing > 0f && effect.kind != PortalGunPortalEffect.Kind.FRAMED) {
            // The pop is sin(π·min(1, closing/0.5)): zero at the start, peaking at closing 0.25,
            // and back to zero from 0.5 on. Height grows by the full pop and width by half of it.
            double pop = ClientConfig.portalGunClosePop * Math.sin(Math.PI * Math.min(1.0, closing / POP_SPAN));
            sx *= 1.0 + pop / 2.0;
            sy *= 1.0 + pop;
        }
        return new Pose(sx, sy, push);
    }

    // Tick at which the portal is fully open.
    public static int openedAt(PortalGunPortalEffect effect) {
        // The framed check comes first; the switch then gives 16 for vortex and 6 for every other
        // kind.
        return effect.kind == PortalGunPortalEffect.Kind.FRAMED ? 10
            : switch (effect.kind) {
                case VORTEX -> 16;
                default -> 6;
            };
    }

    /**
     * Ring that idle ring arcs crawl along, inside the full outline.
     */
    public static Shape innerRing(PortalGunPortalEffect effect, Shape edge) {
        // Rectangles lose DOOR_RING_INSET per side but never drop below 0.05 half extent.
        if (edge.rect()) return new Shape(
            true,
            Math.max(0.05, edge.halfWidth() - DOOR_RING_INSET),
            Math.max(0.05, edge.halfHeight() - DOOR_RING_INSET));
        double inset = effect.kind == PortalGunPortalEffect.Kind.VORTEX ? VORTEX_RING : SWIRL_RING;
        return new Shape(false, edge.halfWidth() * inset, edge.halfHeight() * inset);
    }

    // Opening burst dots, spread along the growing outline and seeded per portal.
    public static List<Dot> dots(PortalGunPortalEffect effect, long seed) {
        // Same portal seed gives the same burst; the extra constant keeps this stream apart from
        // the pass and arc streams.
        Random rng = new Random(MathUtils.hash(seed, 24301L, 0, 0));
        // An age far past any open time clamps progress to 1, giving the fully open outline for
        // counting dots.
        Shape maxShape = shape(effect, 1.7014117E38F, 0f);
        // One hop of dots per unit perimeter times the density config, with at least one hop.
        int hops = Math.max(1, (int) Math.round(maxShape.perimeter() * ClientConfig.portalGunOpenDensity));
        // Cutoff handed to the Gaussian draws; the 1e-4 floor keeps it positive when the spread
        // config is zero.
        double reach = Math.max(1e-4, ClientConfig.portalGunOpenSpread * 2.5);
        List<Dot> out = new ObjectArrayList<>();
        for (int v = 0; v < hops; v++) {
            // Raising the draw to 1.6 biases births early: a draw of 0.5 gives about 0.33, so born
            // ≈ 0.82 ticks out of 2.5.
            double born = BURST * Math.pow(rng.nextDouble(), 1.6);
            Shape shape = shape(effect, (float) born, 0f);
            // Stratified placement: hop v lands somewhere in its own slice [v, v+1)/hops of the
            // outline.
            double u = (v + rng.nextDouble()) / hops;
            Edge at = shape.edge(u);
            // While the outline at that birth tick is smaller than BALL, the dot instead starts
            // uniformly inside a disc of radius BALL, thrown radially.
            if (shape.size() < BALL) {
                double ang = rng.nextDouble() * 2.0 * Math.PI;
                double r = BALL * Math.sqrt(rng.nextDouble());
                at = new Edge(Math.cos(ang) * r, Math.sin(ang) * r, Math.cos(ang), Math.sin(ang));
            } else if (ClientConfig.enablePortalGunOpenWholeFace) {
                // Whole-face mode pulls the outline point inward by up to FACE_REACH, with sqrt
                // for an even spread; the outward normal is kept.
                double fill = FACE_REACH * Math.sqrt(rng.nextDouble());
                at = new Edge(at.x() * fill, at.y() * fill, at.outX(), at.outY());
            }
            for (int cp = 0; cp < ClientConfig.portalGunOpenCount; cp++) {
                // Absolute values push each copy outward from the outline and off the face, never
                // inward or behind it.
                double right = Math.abs(PortalGunOrbTrail.gauss(rng, ClientConfig.portalGunOpenSpread, reach));
                double normal = Math.abs(PortalGunOrbTrail.gauss(rng, ClientConfig.portalGunOpenSpread, reach));
                Vec3d lhs = new Vec3d(at.x() + at.outX() * right, at.y() + at.outY() * right, 0.04 + normal);
                out.add(thrown(rng, born, lhs, at.outX(), at.outY()));
            }
        }
        return out;
    }

    // Dots flung across the face when something passes through.
    public static List<Dot> passDots(PortalGunPortalEffect effect, long crossSeed) {
        // The cross seed already mixes the portal seed with the pass value, so each pass draws a
        // different spray.
        Random rng = new Random(MathUtils.hash(crossSeed, 23125L, 0, 0));
        Shape maxShape = shape(effect, 1.7014117E38F, 0f);
        List<Dot> out = new ObjectArrayList<>(ClientConfig.portalGunPassDotCount);
        for (int i = 0; i < ClientConfig.portalGunPassDotCount; i++) {
            double u = rng.nextDouble() * 2.0 * Math.PI;
            // sqrt gives an even spread over the disc; positions then stretch to the fully open
            // ellipse within PASS_REACH.
            double r = PASS_REACH * Math.sqrt(rng.nextDouble());
            Vec3d lhs = new Vec3d(
                Math.cos(u) * maxShape.halfWidth() * r,
                Math.sin(u) * maxShape.halfHeight() * r,
                0.05);
            // Each pass dot is thrown radially away from the face centre, born within PASS_SPREAD
            // ticks of the pass.
            out.add(thrown(rng, PASS_SPREAD * rng.nextDouble(), lhs, Math.cos(u), Math.sin(u)));
        }
        return out;
    }

    // A dot's throw: a spray along the outward normal plus a jet tilted inside the cone around the face normal.
    private static Dot thrown(Random rng, double born, Vec3d origin, double outN0, double outN1) {
        double az = rng.nextDouble() * 2.0 * Math.PI;
        // elev is the tangent of the tilt, so the normalized (cos·elev, sin·elev, 1) leans at most
        // 60 degrees off the face normal.
        double elev = CONE * Math.sqrt(rng.nextDouble());
        Vec3d jetDir = new Vec3d(Math.cos(az) * elev, Math.sin(az) * elev, 1.0).normalize();
        // Velocity adds the outward spray, scaled 0.5–1.5 times the spray config, and the jet,
        // scaled 0.3–1.3 times the jet config.
        Vec3d velocity = new Vec3d(outN0, outN1, 0.0)
            .scale(ClientConfig.portalGunOpenSpray * range(rng, 0.5, 1.5))
            .add(jetDir.scale(ClientConfig.portalGunOpenJet * range(rng, 0.3, 1.3)));
        return new Dot(
            born,
            ClientConfig.portalGunOpenHover * range(rng, 0.5, 1.5),
            origin,
            velocity,
            ClientConfig.portalGunOpenDotSize * range(rng, 0.6, 1.4),
            rng.nextDouble() < 0.35,
            rng.nextFloat() * (float) Math.PI * 2f);
    }

    // Arcs while the portal opens; every bolt is a fixed function of (seed, hop), so it holds its shape within a hop.
    public static List<Arc> openingArcs(PortalGunPortalEffect effect, double age, long seed) {
        List<Arc> arcs = new ObjectArrayList<>();
        // No opening arcs before age 0 or once the opening arc window has passed.
        if (age < 0.0 || age >= ClientConfig.portalGunOpenArcTicks) return arcs;
        double hop = ClientConfig.portalGunArcHop;
        // Seeding by hop index means every frame in the same hop redraws identical bolts.
        Random rng = new Random(MathUtils.hash(seed, (long) Math.floor(age / hop), 0L, 0L));
        // Expected arcs per hop is the rate times the hop length, ramped in over RAMP ticks and
        // looking one hop ahead.
        double curve = ClientConfig.portalGunOpenArcRate * hop
            * FxEasing.smoothStep((float) ((age + hop) / RAMP));
        // Random rounding: a scaled value of 1.3 gives 2 arcs when the added draw is at least 0.7,
        // so 30 percent of the time, and 1 arc otherwise.
        int arcCount = (int) Math.floor(curve * range(rng, 0.4, 1.6) + rng.nextDouble());
        Shape shape = shape(effect, (float) age, 0f);
        float brightness = 0.7f + 0.3f * rng.nextFloat();
        for (int i = 0; i < arcCount; i++) {
            // This 0.3 cut-off is separate from BALL, which only sets the crackle box size.
            if (shape.size() < 0.3) {
                // Tiny portal: short crackles inside a small ball.
                Vec3d one = new Vec3d(range(rng, -1, 1) * BALL, range(rng, -1, 1) * BALL, 0.15 + range(rng, -0.3, 1) * BALL);
                Vec3d two = new Vec3d(range(rng, -1, 1) * BALL, range(rng, -1, 1) * BALL, 0.15 + range(rng, -0.3, 1) * BALL);
                bolt(arcs, rng, one, two, 0.0, 0.35, ClientConfig.portalGunArcForkChance, false, brightness);
            } else if (rng.nextDouble() < 0.2) {
                // A spike rising from a face point.
                double[] f = facePoint(rng, shape, 0.35);
                // The spike starts on the face and ends 0.35 to 0.55 out, with little sideways
                // drift; straightOut marks its end as floating, so `render` skips its end foot.
                sharpBolt(arcs, rng, new Vec3d(f[0], f[1], 0.03), new Vec3d(f[0] + range(rng, -0.05, 0.05), f[1] + range(rng, -0.05, 0.05), range(rng, 0.35, 0.55)), 0.0, ClientConfig.portalGunOpenArcBend, ClientConfig.portalGunOpenArcRise, ClientConfig.portalGunArcForkChance, true, brightness);
            } else {
                // An arc across the face between two points.
                double[] from = facePoint(rng, shape, 0.7);
                double dir = rng.nextDouble() * 2.0 * Math.PI;
                // Chord length is 0.4 to 0.65 of the half width, using at least 0.3 so narrow
                // portals still get visible arcs.
                double len = range(rng, 0.4, 0.65) * Math.max(shape.halfWidth(), 0.3);
                // Each coordinate of the end is clamped to 80 percent of the half extent, so arcs
                // stay over the face.
                double fx = clamp(from[0] + Math.cos(dir) * len, 0.8 * shape.halfWidth()), fy = clamp(from[1] + Math.sin(dir) * len, 0.8 * shape.halfHeight());
                // The peak height grows with chord length: rise config times chord times 0.6 to
                // 1.4.
                sharpBolt(arcs, rng, new Vec3d(from[0], from[1], 0.03), new Vec3d(fx, fy, 0.03), ClientConfig.portalGunOpenArcRise * Math.hypot(fx - from[0], fy - from[1]) * range(rng, 0.6, 1.4), ClientConfig.portalGunOpenArcBend, ClientConfig.portalGunOpenArcRise, ClientConfig.portalGunArcForkChance, false, brightness);
            }
        }
        return arcs;
    }

    // Idle arcs over an open portal: ring arcs crawling along the inner ring and arcs near the face centre.
    // A strike planned in one hop keeps going for a few more hops.
    public static List<Arc> idleArcs(PortalGunPortalEffect effect, double age, long seed) {
        List<Arc> arcs = new ObjectArrayList<>();
        int opened = openedAt(effect);
        // Idle arcs only start once the portal is fully open.
        if (age < opened) return arcs;
        double hop = ClientConfig.portalGunArcHop;
        long now = (long) Math.floor(age / hop);
        Shape shape = shape(effect, (float) age, 0f);
        Shape ring = innerRing(effect, shape);
        // Index 0 is ring arcs and index 1 is centre arcs; a rate of zero or below turns that kind
        // off.
        double[] rates = { ClientConfig.portalGunRingArcRate, ClientConfig.portalGunCenterArcRate };
        for (int kind = 0; kind < 2; kind++) {
            if (rates[kind] <= 0.0) continue;
            // Looks back over the last few hop slots so strikes started there can still be drawn.
            // Each slot's plan is a fixed function of seed, slot and kind.
            for (long slot = now - 4L; slot <= now; slot++) {
                // Slots that began before the portal opened never plan a strike.
                if (slot * hop < opened) continue;
                Random plan = new Random(MathUtils.hash(seed, slot * 2L + kind + 7L, 0L, 0L));
                // Per-slot start chance is rate × hop / 20: with rate 2 and hop 2, a slot starts a
                // strike 20 percent of the time.
                if (plan.nextDouble() >= rates[kind] * hop / 20.0) continue;
                // A strike lasts 2 to 4 hops; step counts hops since its slot, and past its length
                // it is dropped.
                int hops = 2 + plan.nextInt(3);
                int step = (int) (now - slot);
                if (step >= hops) continue;
                // Seeding by the current hop as well as the slot redraws a lasting strike's jagged
                // shape each hop while its path stays planned, and keeps strikes from different
                // slots apart.
                Random strike = new Random(MathUtils.hash(seed, now * 4L + kind, 1L, slot));
                float brightness = 0.65f + 0.35f * strike.nextFloat();
                if (kind == 0) {
                    // Start point and signed step come from the plan, so the strike advances one
                    // step along the ring every hop. With len 0.06 and step 2 it covers fractions
                    // u0+0.12 to u0+0.18.
                    double u0 = plan.nextDouble();
                    double len = (ring.rect() ? range(plan, 0.04, 0.07) : range(plan, 0.05, 0.09))
                        * (plan.nextBoolean() ? 1 : -1);
                    Edge one = ring.edge(u0 + len * step);
                    Edge two = ring.edge(u0 + len * (step + 1));
                    bolt(arcs, strike, new Vec3d(one.x(), one.y(), 0.02), new Vec3d(two.x(), two.y(), 0.02), range(strike, 0.01, 0.05), 0.32, ClientConfig.portalGunArcForkChance, false, brightness);
                } else {
                    // Centre arcs stay within CENTER_REACH of the face centre.
                    double[] one = facePoint(strike, shape, CENTER_REACH);
                    // 30 percent of centre strikes are short spikes standing 0.18 to 0.32 off the
                    // face; the rest join two centre points with a small lift.
                    if (strike.nextDouble() < 0.3) {
                        bolt(arcs, strike, new Vec3d(one[0], one[1], 0.02), new Vec3d(one[0] + range(strike, -0.04, 0.04), one[1] + range(strike, -0.04, 0.04), range(strike, 0.18, 0.32)), 0.0, 0.32, ClientConfig.portalGunArcForkChance, true, brightness);
                    } else {
                        double[] two = facePoint(strike, shape, CENTER_REACH);
                        bolt(arcs, strike, new Vec3d(one[0], one[1], 0.02), new Vec3d(two[0], two[1], 0.02), range(strike, 0.02, 0.08), 0.32, ClientConfig.portalGunArcForkChance, false, brightness);
                    }
                }
            }
        }
        return arcs;
    }

    // Subdivide a chord into a bolt by midpoint displacement, then lift it by a sine hill that is zero at both feet.
    public static void bolt(List<Arc> arcs, Random rng, Vec3d a, Vec3d b, double lift, double rough, double forkChance, boolean straightOut, float strength) {
        // Starts from the chord's two ends; each pass inserts a displaced midpoint between every
        // pair of neighbours.
        List<Vec3d> nodes = new ObjectArrayList<>(List.of(a, b));
        for (int i = 0; i < LEVELS; i++) {
            List<Vec3d> grown = new ObjectArrayList<>(nodes.size() * 2);
            grown.add(nodes.get(0));
            for (int j = 1; j < nodes.size(); j++) {
                Vec3d left = nodes.get(j - 1), right = nodes.get(j);
                Vec3d at = right.subtract(left);
                double span = Math.hypot(at.x(), at.y());
                // Sideways sway uses the full 3D segment length, floored at 0.001. For nearly
                // vertical segments the side direction falls back to the x axis.
                double len = Math.max(0.001, at.length());
                double nx = span > 1e-6 ? -at.y() / span : 1.0;
                double ny = span > 1e-6 ? at.x() / span : 0.0;
                double sway = range(rng, -1, 1) * rough * len;
                grown.add(new Vec3d(
                    (left.x() + right.x()) / 2.0 + nx * sway,
                    (left.y() + right.y()) / 2.0 + ny * sway,
                    Math.max(0.01, (left.z() + right.z()) / 2.0 + range(rng, -1, 1) * rough * 0.5 * len)));
                grown.add(right);
            }
            nodes = grown;
        }
        int n = nodes.size() - 1;
        List<Vec3d> lifted = new ObjectArrayList<>(nodes.size());
        // Adds lift·sin(πi/n): zero at both ends and the full lift at the middle point, i = 4 of
        // 8.
        for (int i = 0; i <= n; i++) lifted.add(nodes.get(i).add(0.0, 0.0, lift * Math.sin(Math.PI * i / n)));
        branch(arcs, rng, a, b, lifted, forkChance, straightOut, strength);
    }

    // Like bolt, but with per-level bend and rise falloff, uneven split points and a peak pushed up at the first levels.
    public static void sharpBolt(
        List<Arc> arcs, Random rng, Vec3d a, Vec3d b, double wobble, double contour, double arc,
        double forkChance, boolean straightOut, float strength) {
        List<Vec3d> nodes = new ObjectArrayList<>(List.of(a, b));
        for (int i = 0; i < LEVELS; i++) {
            List<Vec3d> grown = new ObjectArrayList<>(nodes.size() * 2);
            grown.add(nodes.get(0));
            for (int j = 1; j < nodes.size(); j++) {
                Vec3d left = nodes.get(j - 1), right = nodes.get(j);
                Vec3d at = right.subtract(left);
                double span = Math.hypot(at.x(), at.y());
                double len = Math.max(0.001, at.length());
                double nx = span > 1e-6 ? -at.y() / span : 1.0;
                double ny = span > 1e-6 ? at.x() / span : 0.0;
                // Bend shrinks by level (1, 0.69, 0.125), so the first splits make big kinks and
                // later ones only fine jitter.
                double sway = range(rng, -1, 1) * contour * BEND_LEVELS[i] * len;
                Vec3d mid = left.add(at.scale(0.5 + range(rng, -1, 1) * UNEVEN));
                // The first level adds the full wobble at its midpoint and the second up to 35
                // percent of it; the last adds none. The peak is therefore pushed up near the
                // middle of the arc.
                double peak = i == 0 ? wobble : i == 1 ? range(rng, 0, 0.35) * wobble : 0.0;
                grown.add(new Vec3d(mid.x() + nx * sway, mid.y() + ny * sway, Math.max(0.01, mid.z() + peak + range(rng, -1, 1) * arc * RISE_LEVELS[i] * len)));
                grown.add(right);
            }
            nodes = grown;
        }
        branch(arcs, rng, a, b, nodes, forkChance, straightOut, strength);
    }

    // Adds the main channel and, by chance, a short fork sprouting from one of its points.
    private static void branch(List<Arc> arcs, Random rng, Vec3d a, Vec3d b, List<Vec3d> lifted, double forkChance, boolean straightOut, float strength) {
        int n = lifted.size() - 1;
        // The main channel keeps the caller's strength and straightOut flag.
        arcs.add(new Arc(lifted, straightOut, false, strength));
        if (rng.nextDouble() >= forkChance) return;
        // With 9 points, n is 8, and the base index is 2 plus 0 to 4, so a fork never starts at
        // the feet or the points next to them. This needs at least 5 points.
        Vec3d base = lifted.get(2 + rng.nextInt(n - 3));
        double dir = rng.nextDouble() * 2.0 * Math.PI;
        // Fork length is 0.25 to 0.45 of the chord's length across the face. The fork rises at
        // most 0.04, and its single midpoint swings up to 30 percent of that length sideways.
        double len = Math.hypot(b.x() - a.x(), b.y() - a.y()) * range(rng, 0.25, 0.45);
        Vec3d end = base.add(Math.cos(dir) * len, Math.sin(dir) * len, range(rng, 0, 0.04));
        Vec3d mid = new Vec3d(
            (base.x() + end.x()) / 2.0 + range(rng, -1, 1) * 0.3 * len,
            (base.y() + end.y()) / 2.0 + range(rng, -1, 1) * 0.3 * len,
            (base.z() + end.z()) / 2.0);
        arcs.add(new Arc(List.of(base, mid, end), false, true, strength));
    }

    /**
     * Meant to run every frame; the weak maps make each burst fire once per portal.
     */
    public static void throwDots(EntityPortalGunPortal portal, PortalGunPortalEffect effect, double x, double y, double z,
        float partialTicks) {
        // Age is the portal's tick counter plus partialTicks; the seed comes from the entity, so
        // every client draws the same dots.
        double age = portal.field_70173_aa + partialTicks;
        long seed = portal.func_145782_y();
        // across = up × facing gives the sprite's right axis, completing the frame used by
        // world().
        Vec3d front = Vec3d.of(portal.up()), normal = Vec3d.of(portal.facing()), across = front.cross(normal);
        // Adds the RenderManager offsets to the render-relative coordinates to get an absolute
        // spawn position.
        Vec3d pinch = new Vec3d(x + RenderManager.field_78725_b, y + RenderManager.field_78726_c, z + RenderManager.field_78723_d);
        int glow = effect.glowColor & 0xFFFFFF, icing = effect.coreColor & 0xFFFFFF;
        // putIfAbsent marks the portal on its first call. If that first call happens after BURST
        // ticks, the portal is marked but never gets a burst.
        if (BURST_SPAWNED.putIfAbsent(portal, Boolean.TRUE) == null && age < BURST) {
            spawnDots(dots(effect, seed), age, pinch, across, front, normal, glow, icing, partialTicks);
        }
        int cross = portal.lastPass();
        // Integer.MIN_VALUE means no pass yet. The put records the value before the freshness
        // check, so a stale pass is marked and will not fire later.
        if (cross != Integer.MIN_VALUE && !Objects
            .equals(PASS_SEEN.put(portal, cross), cross) && portal.sincePass(partialTicks) < PASS_FRESH) {
            spawnDots(
                passDots(effect, MathUtils.hash(seed, cross, 0, 0)),
                0.0,
                pinch,
                across,
                front,
                normal,
                glow,
                icing,
                partialTicks);
        }
    }

    /**
     * Draws haze and arcs for one frame; the pose shifts the mouth along the normal and stretches
     * the right and up axes, so arcs wobble with the face.
     */
    public static void render(EntityPortalGunPortal portal, PortalGunPortalEffect effect, double x, double y, double z,
        float partialTicks, float closing, Pose pose) {
        double age = portal.field_70173_aa + partialTicks;
        long seed = portal.func_145782_y();
        Vec3d front = Vec3d.of(portal.up()), normal = Vec3d.of(portal.facing()), across = front.cross(normal);
        Vec3d pinch = new Vec3d(x + RenderManager.field_78725_b, y + RenderManager.field_78726_c, z + RenderManager.field_78723_d);
        int glow = effect.glowColor & 0xFFFFFF, icing = effect.coreColor & 0xFFFFFF;

        Vec3d mouth = pinch.add(normal.scale(pose.push()));
        Vec3d right = across.scale(pose.sx()), up = front.scale(pose.sy());
        // Near-face haze: fades in over HAZE_PEAK ticks, then out over HAZE_FADE ticks.
        double haze = FxEasing.smoothStep((float) (age / HAZE_PEAK))
            * (1.0f - FxEasing.smoothStep((float) HAZE_PEAK, (float) (HAZE_PEAK + HAZE_FADE), (float) age));
        // The outline includes closing, so the haze size follows the shrinking portal.
        Shape edge = shape(effect, (float) age, closing);
        if (haze > 0.01) {
            // Haze half size is at least 0.3 and the glow reaches 1.8 times that.
            double hazeHalf = Math.max(0.3, edge.halfHeight());
            double reach = 1.8 * hazeHalf;
            FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
                ColorMath
                    .tessellate(Tessellator.field_78398_a, ColorMath.lerp(glow, icing, 0.3f), (float) (0.6 * haze));
                FxRenderHelper.glow(mouth.add(normal.scale(0.05)), reach, 0f);
            });
        }
        List<Arc> arcs = new ObjectArrayList<>();
        // Opening arcs fade out over the last 2 ticks of their window instead of vanishing.
        float blend = 1.0f - FxEasing.smoothStep((float) (ClientConfig.portalGunOpenArcTicks - 2.0), (float) ClientConfig.portalGunOpenArcTicks, (float) age);
        for (Arc opening : openingArcs(effect, age, seed)) {
            arcs.add(new Arc(opening.points(), opening.straightOut(), opening.fork(), opening.alpha() * blend));
        }
        // Idle arcs stop as soon as the portal is closing.
        if (!portal.closing()) arcs.addAll(idleArcs(effect, age, seed));
        // With no arcs, none of the three draw passes run.
        if (arcs.isEmpty()) return;
        // Project each bolt once so all layers share the same world-space path.
        List<List<Vec3d>> paths = new ObjectArrayList<>(arcs.size());
        for (Arc arc : arcs) {
            List<Vec3d> path = new ObjectArrayList<>(arc.points().size());
            for (Vec3d local : arc.points()) {
                path.add(world(local, mouth, right, up, normal));
            }
            paths.add(path);
        }
        double width = ClientConfig.portalGunArcWidth;
        final int hugSide = ColorMath
            .lerp(glow, icing, 0.5f), thread = ColorMath.lerp(icing, WHITE, 0.5f), coreSide = ColorMath.lerp(glow, WHITE, 0.5f);
        // First pass: radial halo sprites along each path, then glows at the feet and middle for
        // main channels only.
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            for (int i = 0; i < arcs.size(); i++) {
                Arc arc = arcs.get(i);
                List<Vec3d> pts = paths.get(i);
                float fade = arcAlpha(arc);
                double haloRadius = arc.fork() ? ARC_HAZE * 0.7 : ARC_HAZE;
                FxRenderHelper.along(pts, haloRadius / 5.0, (node, b) -> {
                    // The end factor is 0.25 at b = 0 or 1 and 1 at b = 0.5, so halos thin toward
                    // the ends.
                    float end = (float) (0.25 + 0.75 * Math.sqrt(Math.sin(Math.PI * b)));
                    ColorMath.tessellate(Tessellator.field_78398_a, glow, ARC_HAZE_ALPHA * fade * end);
                    FxRenderHelper.glow(node, haloRadius, 0f);
                });
                if (!arc.fork()) {
                    int n = pts.size() - 1;
                    ColorMath.tessellate(Tessellator.field_78398_a, coreSide, ARC_FOOT_ALPHA * fade);
                    FxRenderHelper.glow(pts.get(0), ARC_FOOT, 0f);
                    // Spikes marked straightOut float at their far end, so only their base gets a
                    // foot glow.
                    if (!arc.straightOut()) FxRenderHelper.glow(pts.get(n), ARC_FOOT, 0f);
                    ColorMath.tessellate(Tessellator.field_78398_a, thread, ARC_NODE_ALPHA * fade);
                    FxRenderHelper.glow(pts.get(n / 2), ARC_NODE, 0f);
                    // The extra quarter-point node only shows on arcs brighter than 0.85.
                    if (arc.alpha() > ARC_HUG_ALPHA) FxRenderHelper.glow(pts.get(n / 4), ARC_NODE, 0f);
                }
            }
        });
        // Second pass draws a streak ARC_HUG times wider in a glow-core blend; the third draws the
        // thin white core on top.
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.STREAK, () -> {
            for (int i = 0; i < arcs.size(); i++) {
                arcLayer(paths.get(i), arcWidth(arcs.get(i), width) * ARC_HUG, hugSide, ARC_HUG_ALPHA * arcAlpha(arcs.get(i)));
            }
        });
        FxRenderHelper.render(() -> {
            for (int i = 0; i < arcs.size(); i++) {
                arcLayer(paths.get(i), arcWidth(arcs.get(i), width), WHITE, ARC_CORE_ALPHA * arcAlpha(arcs.get(i)));
            }
        });
    }

    /**
     * Width runs from 45 percent at the ends to full at the middle, and alpha is shaped by
     * endFade.
     */
    public static void arcLayer(List<Vec3d> pts, double layer, int rgb, float strength) {
        int n = pts.size() - 1;
        FxRenderHelper.path(
            pts,
            i -> layer * (0.45 + 0.55 * Math.sin(Math.PI * i / n)),
            i -> ColorMath.tessellate(Tessellator.field_78398_a, rgb, strength * endFade(i, n)));
    }

    private static float endFade(int i, int n) {
        // Full strength once sin(πi/n) reaches sin(π/5), that is from 1/5 to 4/5 along the path.
        // With n = 8, point 0 gets 0.35 and point 1 about 0.77.
        return (float) (0.35 + 0.65 * Math.min(1.0, Math.sin(Math.PI * i / n) / END_FADE));
    }

    /**
     * Forks are drawn at 70 percent width and 75 percent alpha.
     */
    private static double arcWidth(Arc arc, double width) {
        return arc.fork() ? width * 0.7 : width;
    }

    private static float arcAlpha(Arc arc) {
        return arc.fork() ? arc.alpha() * 0.75f : arc.alpha();
    }

    /**
     * Turns planned dots into motes and spawns them; dots born before the given age are skipped as
     * already past.
     */
    private static void spawnDots(List<Dot> list, double age, Vec3d pinch, Vec3d right, Vec3d front, Vec3d normal,
        int glow, int icing, float partialTicks) {
        boolean shoot = ClientConfig.portalGunOpenGravity > 0.0;
        for (Dot particle : list) {
            if (particle.born() < age) continue;
            FxMoteRenderer.Mote fx = PortalGunOrbTrail.dot(
                world(particle.origin(), pinch, right, front, normal),
                particle.size(),
                shoot ? 100.0 : FLOAT_LIFETIME,
                glow,
                icing,
                world(particle.velocity(), Vec3d.ZERO, right, front, normal),
                ClientConfig.portalGunOpenDrag,
                ClientConfig.portalGunOpenGravity).hover(particle.hover())
                    .delay(particle.born() - age);
            if (particle.twinkle()) fx.twinkle(particle.phase());
            FxMoteRenderer.spawn(fx, partialTicks);
        }
    }

    // Sprite-plane point to world: along right, along up, then out along the normal.
    private static Vec3d world(Vec3d sprite, Vec3d pinch, Vec3d right, Vec3d front, Vec3d normal) {
        return pinch.add(right.scale(sprite.x()))
            .add(front.scale(sprite.y()))
            .add(normal.scale(sprite.z()));
    }

    // Random point inside the shape's ellipse, scaled by the given reach.
    private static double[] facePoint(Random rng, Shape shape, double bias) {
        // sqrt of the radius draw spreads points evenly over the area instead of crowding the
        // centre.
        double u = rng.nextDouble() * 2.0 * Math.PI, r = bias * Math.sqrt(rng.nextDouble());
        return new double[] { Math.cos(u) * shape.halfWidth() * r,
                Math.sin(u) * shape.halfHeight() * r };
    }

    /**
     * Symmetric clamp to [−limit, limit].
     */
    private static double clamp(double v, double limit) {
        return Math.max(-limit, Math.min(limit, v));
    }

    /**
     * Uniform value in [lo, hi).
     */
    private static double range(Random rng, double lo, double hi) {
        return lo + (hi - lo) * rng.nextDouble();
    }

    /**
     * A point on an outline with its unit outward normal, in sprite-plane units.
     */
    public record Edge(double x, double y, double outX, double outY) {}

    /**
     * Arc path in sprite-plane points; straightOut marks a free far end, fork marks a side branch,
     * and alpha is its strength.
     */
    public record Arc(List<Vec3d> points, boolean straightOut, boolean fork, float alpha) {}
}
