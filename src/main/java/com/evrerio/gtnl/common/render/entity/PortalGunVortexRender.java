/*
 * Draws an opening portal's vortex procedurally each frame. render takes the portal's tick age,
 * derives an open fraction and a size, and draws the textured sheet frame and the flame rim under
 * a size scale. It then draws the liquid streams without that scale, feeding size into their
 * geometry instead. The rim is a set of elliptical bands whose outer edge comes from flameRadius.
 * The liquid is built from flow/spine centrelines widened into Outline strips, companion strands
 * and Drop records, drawn as additive halos and then alpha-blended fills. Randomness comes from
 * salted MathUtils.hashUnit calls keyed by stream, slot, step or generation, so the same t always
 * rebuilds the same shapes from static constants alone.
 */
package com.evrerio.gtnl.common.render.entity;

import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.utils.MathUtils;
import com.evrerio.gtnl.client.portalgun.PortalGunPortalFx;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

/**
 * Procedural vortex for the portal gun portal: an animated sheet frame, a flame rim drawn as
 * elliptical bands, and two liquid streams with companions and droplets, all drawn with the
 * {@link Tessellator} in the portal's face plane. Every motion keys off
 * {@link EntityPortalGunPortal#field_70173_aa} plus {@code partialTicks}.
 */
@SideOnly(Side.CLIENT)
public class PortalGunVortexRender {

    // ─── face geometry ────────────────────────────────────────────────────────
    public static final double RX = 0.62, RY = 1.00; // ellipse half-axes in face-local units
    /**
     * The flame edge radius is FLAME_BASE minus FLAME_DEPTH times an intensity capped at 1, so
     * flameRadius always lies between 0.68 and 0.90 of the half-axes.
     */
    public static final double FLAME_BASE = 0.90, FLAME_DEPTH = 0.22;
    /**
     * Outer edge of the rim body band and start of the white core ring; the body is filled from
     * the flame edge out to here.
     */
    public static final double RIM_INNER  = 0.93;
    public static final double INTERIOR   = 0.90;
    /**
     * LIQUID_RADIUS times size is where settled streams reach, and it is also the minimum lump
     * factor that earns a highlight spot; OUTSIDE times size is the soft floor that keeps a
     * stream's radius outside the rim.
     */
    public static final double LIQUID_RADIUS = 1.08, OUTSIDE = 1.05;
    /**
     * Radius of a tailed drop's round head as a fraction of its size.
     */
    public static final double DROP_HEAD  = 0.60;
    /**
     * Rounding width of softMax: where its two inputs are equal, the result sits 0.06 above them.
     */
    public static final double CLAMP_SOFTNESS = 0.12;
    public static final int    FLAMES     = 11;    // flame tongues around the mouth
    /**
     * The two streams are placed half a turn apart by the stream * PI term in spine.
     */
    public static final int    STREAMS    = 2;
    /**
     * Centreline samples per stream, plus extra samples forming the rounded cap past its head.
     */
    public static final int    STREAM_POINTS = 15, CAP_POINTS = 8;
    /**
     * Each stream shows at most this many drops at once, one per recycled slot.
     */
    public static final int    DROP_SLOTS = 8;
    public static final int    COMPANIONS = 2;
    /**
     * Centreline samples per companion strand, with COMPANIONS strands per stream.
     */
    public static final int    COMPANION_POINTS = 24;

    // ─── time ─────────────────────────────────────────────────────────────────
    public static final float GROW_START = 0.19F; // open progress where growth begins
    public static final float GROW_SPAN = 0.50F;  // then it grows with a slight overshoot
    /** Ticks for the mouth to open. */
    public static final int   OPEN_TICKS     = 16;
    private static final int SEGMENTS   = 128; // ring resolution
    /**
     * Separate salts keep the hash values for flames, drops, edges, spawns, lumps and companions
     * uncorrelated even when the other hash inputs match.
     */
    private static final int FLAME_SALT = 10, DROP_SALT = 9, EDGE_SALT = 11,
        SPAWN_SALT = 12, LUMP_SALT = 13, COMPANION_SALT = 14;
    /**
     * Polygon sides used for every disc and drop halo.
     */
    private static final int DISC_SIDES      = 14;
    /**
     * DROP_ARC samples the head arc of a tailed drop; DROP_TAIL segments make its tail.
     */
    private static final int DROP_ARC        = 19;
    private static final int DROP_TAIL       = 6;
    /**
     * Lump and edge noise are reseeded every WOBBLE_TICKS ticks, so stream outlines change in
     * steps of this many ticks.
     */
    private static final int WOBBLE_TICKS    = 2;
    /**
     * Total angle the streams wind while the mouth opens; spine scales it by 1 - (1 - open)^2, so
     * the winding slows to a stop as open reaches 1.
     */
    private static final double SPIRAL_SPIN = 7.853981633974483;
    /**
     * Arc covered by a stream in radians, SPIRAL_SPAN during the spiral phase and RIM_SPAN once
     * settled; spine blends the two by settle.
     */
    private static final double SPIRAL_SPAN = Math.PI;
    private static final double RIM_SPAN    = 2.15;
    /**
     * Peak stream widths before and after settling, in face units before lump scaling.
     */
    private static final double SPIRAL_WIDTH = 0.065, RIM_WIDTH = 0.055;
    /**
     * Fraction of a stream, measured from its tail, over which thickness tapers to a point.
     */
    private static final double TAIL_TAPER = 0.35;
    private static final double LIQUID_SPEED = 0.12;
    /**
     * FLAME_GLOW is how far inward the additive pink glow reaches from the flame edge; OUTLINE is
     * the half-width of the white line on that edge.
     */
    private static final double FLAME_GLOW = 0.16, OUTLINE = 0.010;
    /**
     * Ring radii for the white core (RIM_INNER to RIM_CORE), the glow (to RIM_GLOW) and the haze
     * (to RIM_HAZE); RIM_WAVE is the wobble amplitude before bloom; HALO_SPREAD is how many widths
     * a stream halo reaches.
     */
    private static final double RIM_CORE = 0.965, RIM_GLOW = 1.04, RIM_HAZE = 1.12, RIM_WAVE = 0.020, HALO_SPREAD = 2.0;
    /**
     * The stream shine starts 68% of the way from tail to head and ramps up over a further 30%.
     */
    private static final double SHINE_START = 0.68, SHINE_LENGTH = 0.30;
    // Droplets launch off a stream with their own velocity, slowed by DROP_DRAG, and fade over their life.
    private static final double TAILED_CHANCE = 0.25, SHINY_CHANCE = 0.60, DROP_DRAG = 0.45;
    /**
     * Step for the droplet clock offsets; slot * GOLDEN taken modulo 1 staggers the slots' life
     * cycles.
     */
    private static final double GOLDEN = 0.618;

    // ─── colours ──────────────────────────────────────────────────────────────
    private static final float[] ROSE      = {0.94F, 0.63F, 0.89F, 0.80F}; // rim fill once bloomed
    private static final float[] PINK      = {1.00F, 0.67F, 0.92F, 0.32F}; // flame glow
    /**
     * CLEAR_PINK and CLEAR_HALO share their partner's RGB at zero alpha, so gradients toward them
     * fade out without a colour shift.
     */
    private static final float[] CLEAR_PINK = {1.00F, 0.67F, 0.92F, 0.00F};
    private static final float[] WHITE     = {1.00F, 0.96F, 1.00F, 0.95F}; // bright rim lines
    private static final float[] RIM_PINK  = {1.00F, 0.70F, 0.95F, 0.75F};
    private static final float[] HAZE_PINK = {1.00F, 0.60F, 0.90F, 0.25F};
    /**
     * The rim starts lavender and shifts to rose and pink as bloom rises.
     */
    private static final float[] LAVENDER     = {0.86F, 0.71F, 0.98F, 0.95F};
    private static final float[] LAVENDER_GLOW = {0.86F, 0.71F, 0.98F, 0.75F};
    /**
     * Blue liquid colours: stream body, drops, companion strands and white highlights, then the
     * additive halo colours.
     */
    private static final float[] BODY = {0.59F, 0.88F, 0.98F, 0.94F};
    private static final float[] DROP = {0.69F, 0.93F, 0.99F, 0.94F};
    private static final float[] COMPANION = {0.75F, 0.94F, 0.99F, 0.88F};
    private static final float[] SHINE = {1.00F, 1.00F, 1.00F, 0.94F};
    private static final float[] HALO = {0.59F, 0.88F, 0.98F, 0.26F};
    private static final float[] DROP_HALO = {0.59F, 0.88F, 0.98F, 0.20F};
    private static final float[] CLEAR_HALO = {0.59F, 0.88F, 0.98F, 0.00F};

    /**
     * Renders the sheet frame and flame rim scaled by the opening size, then the liquid, in the
     * portal's face plane set up from {@code pose}.
     */
    public static void render(EntityPortalGunPortal portal, PortalGunPortalEffect effect, double x, double y, double z,
                              float partialTicks, float close, PortalGunPortalFx.Pose pose) {
        // Time in ticks with sub-tick interpolation; every animation below is a function of this
        // value.
        float t = portal.field_70173_aa + partialTicks;
        // The open fraction reaches 1 after OPEN_TICKS ticks; at t = 8 it is 0.5.
        float open = MathUtils.clampUnit(t / OPEN_TICKS);
        float size = PortalGunVortexRender.size(open, close);

        // begin and end bracket all drawing; the finally block makes end run even if a draw call
        // throws.
        PortalGunPortalRender.begin(portal, x, y, z, pose);
        try {
            // Sheet and rim are skipped while the scale is too small to show; the fluid is still
            // drawn because it fades on its own schedule.
            if (size > 0.01F) {
                GL11.glPushMatrix();
                // Only the sheet and rim are scaled here. The push/pop keeps this scale away from
                // drawFluid, which applies size inside its geometry instead.
                GL11.glScalef(size, size, 1.0F);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                int frame = PortalGunPortalRender.sheetFrame(effect, t);
                PortalGunPortalRender.bind(effect);
                // The u range picks one column of the sheet; with 8 frames and frame 3 it spans
                // 0.375 to 0.5.
                PortalGunPortalRender.quad(0.558, 0.9, 0.0, 1.0, (double) frame / effect.frames,
                    (double) (frame + 1) / effect.frames, 1.0F);
                // The rim is drawn after the sheet, so its bands blend over the frame.
                PortalGunVortexRender.drawRim(t, open);
                GL11.glPopMatrix();
            }

            PortalGunVortexRender.drawFluid(t, open, close, size);
        } finally {
            PortalGunPortalRender.end();
        }
    }

    /** Radius of the flame envelope at a mouth angle, in half-axes. */
    public static double flameRadius(double angle, float t) {
        // h ends as the tallest flame tongue at this angle; it starts at 0, so it never goes
        // negative.
        double h = 0.0;

        for (int i = 0; i < PortalGunVortexRender.FLAMES; i++) {
            // Tongues are spaced a turn / FLAMES apart. Each is jittered by 0.8 of a spacing times
            // a fixed hash and sways by up to 0.04 radians over time.
            double centre = Math.PI * 2.0 * (i + 0.8 * PortalGunVortexRender.flame(
                i, 0
            )) / PortalGunVortexRender.FLAMES + 0.04 * Math.sin(t * 0.05 + Math.PI * 2.0 * PortalGunVortexRender.flame(
                i,
                1
            ));
            double width = 0.06 + 0.20 * PortalGunVortexRender.flame(i, 2);
            double height = 0.30 + 0.70 * PortalGunVortexRender.flame(i, 3);
            double phase = t * (0.10 + 0.12 * PortalGunVortexRender.flame(i, 4)) + Math.PI * 2.0 * PortalGunVortexRender.flame(
                i,
                5
            );
            // Each tongue pulses between 0.56 and 1.0 of its height at its own rate and phase.
            double breathe = 0.78 + 0.22 * Math.sin(phase);
            double bent = 0.70 * (PortalGunVortexRender.flame(i, 6) - 0.5);

            // d is the wrapped angular distance from the tongue centre in units of its width.
            // Scaling the two sides by 1 + bent and 1 - bent makes the tongue lean to one side.
            double d = PortalGunVortexRender.wrap(angle - centre) / width;
            d *= d < 0.0 ? 1.0 + bent : 1.0 - bent;

            // A larger exponent gives a flatter top and sharper flanks. The max keeps only the
            // strongest tongue at each angle instead of summing overlaps.
            double power = 1.2 + 2.5 * PortalGunVortexRender.flame(i, 7);
            h = Math.max(
                h, height * breathe * Math.exp(-Math.pow(Math.abs(d), power)));
        }

        // Two fast sine ripples add between 0 and 0.17 of flicker; multiplying by 1 - 0.5h damps
        // the flicker on tall tongues.
        double noise = 0.05 * (1.0 + Math.sin(angle * 23.0 + t * 0.21))
            + 0.035 * (1.0 + Math.sin(angle * 41.0 - t * 0.17));
        // The min caps intensity at 1. With h = 0 and full noise the radius is 0.90 - 0.22 * 0.17
        // ≈ 0.863; at full intensity it is 0.68.
        return PortalGunVortexRender.FLAME_BASE
            - PortalGunVortexRender.FLAME_DEPTH * Math.min(1.0, h + noise * (1.0 - 0.5 * h));
    }

    public static float size(float open, float close) {
        // Growth begins at open 0.19 and local reaches 1 at open 0.69; for open 0.5, local is
        // 0.62.
        float local = MathUtils.clampUnit((open - GROW_START) / GROW_SPAN);
        // The bounce is zero until growth ends, then rises to +0.05 at open 0.815 and returns to 0
        // at 0.94, giving the overshoot.
        float bounce = 0.05F * (float) Math.sin(Math.PI * MathUtils.clampUnit((open - GROW_START - GROW_SPAN) / 0.25F));
        // Half a linear ramp, half an eased ramp, plus the bounce, all scaled by shrink(close) as
        // the portal closes.
        return (0.5F * local + 0.5F * FxEasing.smoothStep(local) + bounce) * PortalGunPortalRender.shrink(close);
    }

    public static float fluid(float open, float close) {
        // The argument reaches 1 at open 0.125, two ticks in, so the liquid starts well before the
        // rim begins to grow at open 0.19.
        return FxEasing.smoothStep(open * 8.0F) * PortalGunPortalRender.shrink(close);
    }

    public static float settle(float open) {
        // Blend weight from the spiral phase to the settled rim phase, rising over open 0.55 to
        // 1.0; spine, thickness and droplets all blend by it.
        return FxEasing.smoothStep(0.55F, 1.0F, open);
    }

    public static Flow flow(int stream, float open, float size, float t) {
        // Samples the stream centreline evenly from s = 0 at the tail to s = 1 at the head; open
        // is kept in the Flow so outline sizes the widths for the same moment.
        List<double[]> points = new ObjectArrayList<>(STREAM_POINTS);

        for (int point = 0; point < STREAM_POINTS; point++) {
            points.add(spine(stream, open, size, t, point / (double) (STREAM_POINTS - 1)));
        }

        return new Flow(points, open);
    }

    /**
     * Stream width at {@code s} along it: thin at the tail, wider toward the head, and slightly
     * thinner once the vortex has settled.
     */
    public static double thickness(float open, double s) {
        float settle = settle(open);
        // Peak width shrinks from SPIRAL_WIDTH to RIM_WIDTH as the vortex settles.
        double peak = SPIRAL_WIDTH * (1.0F - settle) + RIM_WIDTH * settle;
        // Widths ramp from 40% to full by open 0.2.
        double alpha = Math.min(1.0, 0.4 + open * 3.0F);
        // The profile grows toward the head over the first 90% of the stream, less steeply once
        // settled.
        double profile = 0.25 + 0.2 * settle + (0.9 - 0.4 * settle) * FxEasing.smoothStep((float) (s / 0.9));
        // The last factor is 0 at s = 0 and 1 from s = 0.35 on, which gives a pointed tail; at s =
        // 0.175 it is 0.5^0.9 ≈ 0.54.
        return peak * alpha * profile * Math.pow(Math.min(1.0, s / TAIL_TAPER), 0.9);
    }

    public static Outline outline(Flow flow, int stream, float t) {
        List<double[]> spine = flow.points();
        int count = spine.size();

        // With 15 spine points and 8 cap points the outline has 23 samples; lumps covers only the
        // spine part.
        int total = count + CAP_POINTS;
        // noiseStep changes every WOBBLE_TICKS ticks, so lump and edge noise hold still between
        // steps.
        int noiseStep = (int) (t / WOBBLE_TICKS);
        double[][] points = new double[total][];
        double[][] normals = new double[total][];
        double[] widths = new double[total];
        double[] outer = new double[total];
        double[] inner = new double[total];
        double[] lumps = new double[count];

        for (int i = 0; i < count; i++) {
            points[i] = spine.get(i);
            normals[i] = normal(spine, i);
            lumps[i] = lump(stream, noiseStep, i);
            // Width is the smooth thickness profile times a lump factor, which gives an uneven,
            // bulging stream.
            widths[i] = thickness(flow.open(), i / (double) (count - 1)) * lumps[i];
        }

        // The cap takes the head direction from the last spine segment, so at least two spine
        // points are needed; the 1e-9 floor avoids dividing by zero if they coincide.
        double[] end = spine.get(count - 1);
        double[] beforeEnd = spine.get(count - 2);
        double dx = end[0] - beforeEnd[0];
        double dy = end[1] - beforeEnd[1];
        double length = Math.max(1.0E-9, Math.hypot(dx, dy));
        double rootWidth = widths[count - 1];

        // Round cap past the head of the stream.
        for (int c = 1; c <= CAP_POINTS; c++) {
            // Cap points march past the head along its direction by up to one head width, with
            // width sqrt(1 - u^2) of it. The outline closes in a quarter circle and reaches width
            // 0 at u = 1.
            double u = c / (double) CAP_POINTS;
            points[count - 1 + c] = new double[] {
                end[0] + dx / length * rootWidth * u,
                end[1] + dy / length * rootWidth * u
            };
            // The cap reuses the head normal, so its width stays perpendicular to the stream's
            // last direction.
            normals[count - 1 + c] = normals[count - 1];
            widths[count - 1 + c] = rootWidth * Math.sqrt(Math.max(0.0, 1.0 - u * u));
        }

        // Separate noise per edge makes the two sides ripple independently: the outer side varies
        // by ±28%, the inner by ±22%.
        for (int i = 0; i < total; i++) {
            outer[i] = 1.0 + 0.28 * wave(stream, noiseStep, i, 0);
            inner[i] = 1.0 + 0.22 * wave(stream, noiseStep, i, 1);
        }

        return new Outline(points, normals, widths, outer, inner, lumps);
    }

    public static float companionShow(int stream, int companion, float open) {
        // Each companion fades in over 0.12 of open, starting at 0.04 plus 0.16 of a hash. It
        // fades out from open 0.45 to 0.75, so companions show only in the spiral phase.
        float inAt = 0.04F + 0.16F * (float) companion(stream, companion, 0);
        float inFade = FxEasing.smoothStep(inAt, inAt + 0.12F, open);
        float exitFade = 1.0F - FxEasing.smoothStep(0.45F, 0.75F, open);
        return inFade * exitFade;
    }

    public static Outline companion(int stream, int companion, float open, float size, float t) {
        // Companion 0 rides outside its stream and companion 1 inside at 0.7 of the offset,
        // because spine scales the radius by 1 + offset.
        double side = companion == 0 ? 1.0 : -0.7;
        double offset = side * (0.10 + 0.12 * companion(stream, companion, 1));
        // lag shifts the strand back in angle behind the stream; span scales its arc relative to
        // the stream's.
        double lag = 0.15 + 0.40 * companion(stream, companion, 2);
        double span = 0.9 + 0.5 * companion(stream, companion, 3);
        double width = 0.012 + 0.008 * companion(stream, companion, 4);

        List<double[]> spine = new ObjectArrayList<>(COMPANION_POINTS);

        for (int point = 0; point < COMPANION_POINTS; point++) {
            spine.add(spine(stream, open, size, t, point / (double) (COMPANION_POINTS - 1), lag, span, offset));
        }

        // Unlike streams, companions get no lump or edge noise: the edge factors are all 1 and
        // lumps is empty.
        double[][] points = spine.toArray(new double[0][]);
        double[][] normals = new double[COMPANION_POINTS][];
        double[] widths = new double[COMPANION_POINTS];
        double[] ones = new double[COMPANION_POINTS];

        for (int i = 0; i < COMPANION_POINTS; i++) {
            double v = i / (double) (COMPANION_POINTS - 1);
            normals[i] = normal(spine, i);
            // Width is 0 at both ends and peaks where v^0.75 = 0.5, at about v ≈ 0.40.
            widths[i] = width * Math.pow(Math.sin(Math.PI * Math.pow(v, 0.75)), 0.8);
            ones[i] = 1.0;
        }

        return new Outline(points, normals, widths, ones, ones, new double[0]);
    }

    public static float shine(double index) {
        // Maps a stream sample index to a highlight weight. With 15 points the eased input is
        // (index - 9.52) / 4.2, so indices up to 9 get none and the head end approaches full
        // shine.
        return FxEasing.smoothStep(
            (float) ((index - SHINE_START * (STREAM_POINTS - 1)) / (SHINE_LENGTH * (STREAM_POINTS - 1)))
        );
    }

    private static void drawRim(float t, float open) {
        // align blends the rim from a plain wobbling ellipse to the full flame shape as the mouth
        // blooms.
        float align = PortalGunVortexRender.bloom(
            open
        );
        // There are SEGMENTS + 1 samples, the last at angle 2π matching the first, so band can
        // read i + 1 and the ring closes.
        double[] outer = new double[PortalGunVortexRender.SEGMENTS + 1];
        double[] curl = new double[PortalGunVortexRender.SEGMENTS + 1];

        for (int i = 0; i <= PortalGunVortexRender.SEGMENTS; i++) {
            double angle = Math.PI * 2.0 * i / PortalGunVortexRender.SEGMENTS;
            double raw = PortalGunVortexRender.flameRadius(
                angle,
                t
            );
            // The wobble fades to zero as align reaches 1. It is stored in curl so the inner rings
            // move with the same offset as the edge.
            double noise = PortalGunVortexRender.RIM_WAVE * (1.0F - align) * Math.sin(9.0 * angle + t * 0.6);
            curl[i] = noise;
            // At align 0 the edge sits at FLAME_BASE plus wobble; at align 1 it follows
            // flameRadius exactly.
            outer[i] = PortalGunVortexRender.FLAME_BASE + (raw - PortalGunVortexRender.FLAME_BASE) * align + noise;
        }

        // Rim fill and glow colours shift from lavender toward rose and pink with align.
        float[] body = PortalGunVortexRender.mix(
            PortalGunVortexRender.LAVENDER,
            PortalGunVortexRender.ROSE,
            align
        );
        float[] glow = PortalGunVortexRender.mix(
            PortalGunVortexRender.LAVENDER_GLOW,
            PortalGunVortexRender.RIM_PINK,
            align
        );
        // clear keeps the glow's RGB at zero alpha, so the glow ring fades out without changing
        // hue.
        float[] clear = {
            glow[0], glow[1], glow[2], 0.0F
        };

        Tessellator tess = Tessellator.field_78398_a;
        // Rim bands use vertex colour only; texturing is re-enabled at the end for later textured
        // draws.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        tess.func_78382_b();
        // The body band fills from the flame edge out to RIM_INNER with ordinary alpha blending.
        PortalGunVortexRender.band(
            outer,
            0.0,
            PortalGunVortexRender.ring(
                PortalGunVortexRender.RIM_INNER,
                curl
            ),
            0.0,
            body,
            body,
            1.0F
        );
        tess.func_78381_a();

        // The remaining bands are additive, so overlapping glow brightens instead of covering.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        tess.func_78382_b();
        // Pink glow reaching FLAME_GLOW inside the flame edge, plus a thin white line on the edge.
        // Both are weighted by align, so band skips them before bloom.
        PortalGunVortexRender.band(
            outer,
            -PortalGunVortexRender.FLAME_GLOW,
            outer,
            0.0,
            PortalGunVortexRender.CLEAR_PINK,
            PortalGunVortexRender.PINK,
            align
        );
        PortalGunVortexRender.band(
            outer,
            -PortalGunVortexRender.OUTLINE,
            outer,
            PortalGunVortexRender.OUTLINE,
            PortalGunVortexRender.WHITE,
            PortalGunVortexRender.WHITE,
            align
        );
        // White core, fading glow and outer haze rings at fixed radii, drawn at full weight in
        // every phase.
        PortalGunVortexRender.band(
            PortalGunVortexRender.ring(RIM_INNER, curl),
            0.0,
            PortalGunVortexRender.ring(RIM_CORE, curl),
            0.0,
            WHITE,
            WHITE,
            1.0F
        );
        PortalGunVortexRender.band(
            PortalGunVortexRender.ring(RIM_CORE, curl),
            0.0,
            PortalGunVortexRender.ring(RIM_GLOW, curl),
            0.0,
            glow,
            clear,
            1.0F
        );
        PortalGunVortexRender.band(
            PortalGunVortexRender.ring(RIM_GLOW, curl),
            0.0,
            PortalGunVortexRender.ring(RIM_HAZE, curl),
            0.0,
            PortalGunVortexRender.HAZE_PINK,
            PortalGunVortexRender.CLEAR_PINK,
            1.0F
        );
        tess.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    private static void drawFluid(float t, float open, float close, float size) {
        float fade = PortalGunVortexRender.fluid(
            open,
            close
        );
        // Nothing is built while the liquid is invisible.
        if (fade <= 0.01F) return;
        List<Outline> liquid = new ObjectArrayList<>(PortalGunVortexRender.STREAMS);
        List<Outline> companions = new ObjectArrayList<>();
        // companionAlpha is index-aligned with companions; faint companions are left out of both
        // lists.
        FloatArrayList companionAlpha = new FloatArrayList();
        List<Drop> drops = new ObjectArrayList<>();
        for (int stream = 0; stream < PortalGunVortexRender.STREAMS; stream++) {
            Flow flow = PortalGunVortexRender.flow(
                stream,
                open,
                size,
                t
            );
            liquid.add(PortalGunVortexRender.outline(
                flow,
                stream,
                t
            ));
            drops.addAll(PortalGunVortexRender.droplets(stream, t, size));
            for (int companion = 0; companion < COMPANIONS; companion++) {
                float show = PortalGunVortexRender.companionShow(
                    stream,
                    companion,
                    open
                ) * fade;
                if (show <= 0.01F) continue;
                companions.add(PortalGunVortexRender.companion(
                    stream,
                    companion,
                    open,
                    size,
                    t
                ));
                companionAlpha.add(show);
            }
        }

        // Two passes over the same geometry: additive halos first, then alpha-blended fills on
        // top. In each pass companions are drawn before streams and drops, so the main shapes
        // cover them.
        Tessellator tess = Tessellator.field_78398_a;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        tess.func_78382_b();
        for (int i = 0; i < companions.size(); i++) {
            PortalGunVortexRender.halo(companions.get(i), companionAlpha.getFloat(i) * 0.8F);
        }
        for (Outline outline : liquid) {
            PortalGunVortexRender.halo(outline, fade);
        }
        for (Drop drop : drops) {
            // Each drop's own alpha multiplies the liquid fade.
            PortalGunVortexRender.dropHalo(
                drop,
                fade * (float) drop.alpha()
            );
        }
        tess.func_78381_a();

        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        tess.func_78382_b();
        for (int i = 0; i < companions.size(); i++) {
            PortalGunVortexRender.fill(companions.get(i), PortalGunVortexRender.COMPANION, companionAlpha.getFloat(i));
        }
        for (Outline outline : liquid) {
            PortalGunVortexRender.body(outline, fade);
        }
        for (Drop drop : drops) {
            PortalGunVortexRender.blob(
                drop,
                fade * (float) drop.alpha()
            );
        }
        tess.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    private static double[] spine(int stream, float open, float size, float t, double s) {
        // Main stream centreline: no angular lag, full span and no radial offset.
        return PortalGunVortexRender.spine(
            stream,
            open,
            size,
            t,
            s,
            0.0,
            1.0,
            0.0
        );
    }

    private static double[] spine(int stream, float open, float size, float t, double s,
                                  double lag, double span, double lift) {
        // s runs from 0 at the tail to 1 at the head; lag, span and lift let companions follow a
        // shifted copy of the stream.
        float settle = PortalGunVortexRender.settle(open);
        // Reach blends from a growing spiral reach, 0.30 rising by 1.20 over open 0 to 0.70, to
        // LIQUID_RADIUS times size once settled.
        double targetReach = PortalGunVortexRender.LIQUID_RADIUS * size;
        double growingReach = 0.30
            + 1.20 * FxEasing.smoothStep(open / 0.70F);
        double reach = growingReach * (1.0F - settle) + targetReach * settle;
        double targetSpan = (PortalGunVortexRender.SPIRAL_SPAN * (1.0F - settle)
            + PortalGunVortexRender.RIM_SPAN * settle) * span;
        // The angle combines the eased winding, a steady 0.12 radians per tick once settled, half
        // a turn per stream and the lag. Subtracting the span times 1 - s makes the tail trail the
        // head by targetSpan.
        double angle = PortalGunVortexRender.SPIRAL_SPIN * (1.0F - (1.0F - open) * (1.0F - open))
            + t * 0.12 * settle + stream * Math.PI - lag - targetSpan * (1.0 - s);
        // Before settling the tail is pulled in to 55% of reach at s = 0, forming a spiral. lift
        // scales the radius for companions, and a small three-lobed ripple is added once settled.
        double l = reach * (1.0 - (1.0F - settle) * 0.45 * (1.0 - s)) * (1.0 + lift)
            + settle * 0.02 * size * Math.sin(3.0 * angle + t * 0.3);
        // softMax keeps the radius at or above about OUTSIDE * size while staying smooth, so
        // streams do not cut into the rim.
        l = softMax(l, PortalGunVortexRender.OUTSIDE * size);
        // Converts radius and angle into face coordinates on an ellipse scaled by RX and RY.
        return PortalGunVortexRender.ellipse(l, angle);
    }

    private static double[] spineAt(int stream, double t, double fraction) {
        // Rebuilds the stream as it was at an earlier tick t, with close fixed at 0, so droplets
        // are placed where their stream was when they spawned.
        float open = openAt(t);
        return spine(stream, open, size(open, 0.0F), (float) t, fraction);
    }

    private static float openAt(double t) {
        // The same open fraction render computes, for any tick.
        return MathUtils.clampUnit((float) t / OPEN_TICKS);
    }

    /** Smooth maximum of {@code x} and {@code ks}, rounded off by {@link #CLAMP_SOFTNESS}. */
    private static double softMax(double x, double ks) {
        // The square root is at least |x - ks|, so the result is never below max(x, ks). For x =
        // ks = 1.05 it gives 1.11; far from ks it approaches the larger input.
        return (x + ks + Math.sqrt((x - ks) * (x - ks) + CLAMP_SOFTNESS * CLAMP_SOFTNESS)) / 2.0;
    }

    private static double[] normal(List<double[]> spine, int i) {
        // Central difference of the neighbours, one-sided at the ends because the indices are
        // clamped.
        double[] before = spine.get(Math.max(0, i - 1));
        double[] after = spine.get(Math.min(spine.size() - 1, i + 1));
        double[] current = spine.get(i);
        double dx = after[0] - before[0];
        double dy = after[1] - before[1];
        double length = Math.max(1.0E-9, Math.hypot(dx, dy));
        // Turning the tangent a quarter turn gives a unit normal; the 1e-9 floor avoids dividing
        // by zero for repeated points.
        double nx = -dy / length, ny = dx / length;
        // The normal is flipped to point away from the face centre, so positive sides in
        // Outline.at are the outer edge.
        boolean faceCenter = nx * current[0] + ny * current[1] < 0.0;
        return faceCenter ? new double[] {
            -nx, -ny
        } : new double[] {
            nx, ny
        };
    }

    private static void halo(Outline outline, float alpha) {
        // Each segment gets two quads running from the centreline in HALO colour out to
        // HALO_SPREAD widths on each side in clear, making a soft additive glow.
        for (int i = 1; i < outline.points().length; i++) {
            for (double off : new double[] {
                HALO_SPREAD, -HALO_SPREAD
            }) {
                PortalGunVortexRender.color(PortalGunVortexRender.HALO, alpha);
                PortalGunVortexRender.vertex(outline.at(i - 1, 0.0));
                PortalGunVortexRender.vertex(outline.at(i, 0.0));
                PortalGunVortexRender.color(PortalGunVortexRender.CLEAR_HALO, alpha);
                PortalGunVortexRender.vertex(outline.at(i, off));
                PortalGunVortexRender.vertex(outline.at(i - 1, off));
            }
        }
    }

    private static void fill(Outline outline, float[] colour, float alpha) {
        // One quad per segment between the -1 and +1 sides, that is, the inner and outer edges
        // including their noise.
        PortalGunVortexRender.color(colour, alpha);
        for (int i = 1; i < outline.points().length; i++) {
            PortalGunVortexRender.vertex(outline.at(i - 1, -1.0));
            PortalGunVortexRender.vertex(outline.at(i - 1, 1.0));
            PortalGunVortexRender.vertex(outline.at(i, 1.0));
            PortalGunVortexRender.vertex(outline.at(i, -1.0));
        }
    }

    private static void body(Outline outline, float alpha) {
        PortalGunVortexRender.fill(
            outline,
            PortalGunVortexRender.BODY,
            alpha
        );
        // Shine strip: near the head it overlays a lighter band from -spread to spread + 0.1
        // widths, coloured toward SHINE by the shine weight.
        for (int i = 1; i < outline.points().length; i++) {
            float shineA = PortalGunVortexRender.shine(
                i - 1
            );
            float shineB = PortalGunVortexRender.shine(
                i
            );
            // Segments where both ends have no shine are skipped.
            if (shineA <= 0.01F && shineB <= 0.01F) continue;
            PortalGunVortexRender.shade(shineA, alpha);
            PortalGunVortexRender.vertex(outline.at(
                i - 1,
                -PortalGunVortexRender.spread(
                    shineA
                )
            ));
            PortalGunVortexRender.vertex(outline.at(
                i - 1,
                PortalGunVortexRender.spread(shineA)
                    + 0.1
            ));
            PortalGunVortexRender.shade(shineB, alpha);
            PortalGunVortexRender.vertex(outline.at(
                i,
                PortalGunVortexRender.spread(shineB)
                    + 0.1
            ));
            PortalGunVortexRender.vertex(outline.at(
                i,
                -PortalGunVortexRender.spread(
                    shineB
                )
            ));
        }

        // Highlight spots on the thickest local lumps.
        double[] lumps = outline.lumps();
        for (int i = 2; i < lumps.length - 3; i++) {
            if (lumps[i] < LIQUID_RADIUS
                || lumps[i] < lumps[i - 1]
                || lumps[i] < lumps[i + 1]) {
                continue;
            }
            // The spot sits 40% of the width toward the outer edge, with a radius of 30% of the
            // width.
            double[] p = outline.at(i, 0.40);
            PortalGunVortexRender.disc(
                p[0],
                p[1],
                0.30 * outline.widths()[i],
                PortalGunVortexRender.SHINE,
                alpha
            );
        }
    }

    private static double spread(float shine) {
        // Half-width of the shine strip in stream widths: 0.25 with no shine, 0.85 at full.
        return 0.25 + 0.60 * shine;
    }

    private static void shade(float shine, float alpha) {
        // Blends RGB from BODY to SHINE by shine; the alpha stays BODY's, scaled by alpha.
        Tessellator.field_78398_a.func_78369_a(
            PortalGunVortexRender.BODY[0] + (PortalGunVortexRender.SHINE[0] - PortalGunVortexRender.BODY[0]) * shine,
            PortalGunVortexRender.BODY[1] + (PortalGunVortexRender.SHINE[1] - PortalGunVortexRender.BODY[1]) * shine,
            PortalGunVortexRender.BODY[2] + (PortalGunVortexRender.SHINE[2] - PortalGunVortexRender.BODY[2]) * shine,
            PortalGunVortexRender.BODY[3] * alpha
        );
    }

    private static void blob(Drop drop, float alpha) {
        // A round drop is a disc, plus a small highlight offset up and left on drops over 0.020 in
        // size.
        if (!drop.tailed()) {
            PortalGunVortexRender.disc(
                drop.x(),
                drop.y(),
                drop.size(),
                PortalGunVortexRender.DROP,
                alpha
            );
            if (drop.size() > 0.020) {
                PortalGunVortexRender.disc(
                    drop.x() - drop.size() * 0.30,
                    drop.y() + drop.size() * 0.30,
                    drop.size() * 0.35,
                    PortalGunVortexRender.SHINE,
                    alpha
                );
            }
            return;
        }

        // A tailed drop has a round head of radius head and a tail whose tip lies tail behind the
        // centre. droplets gives stretch at least 3, so head / tail is at most 0.2 and acos stays
        // defined.
        double head = drop.size() * DROP_HEAD;
        double tail = drop.size() * drop.stretch();
        // bite is the angle at which lines from the tail tip touch the head circle; for stretch 3
        // it is acos(0.2) ≈ 1.37 radians.
        double bite = Math.acos(head / tail);
        double[][] profile = new double[DROP_ARC][];
        double[][] top = new double[DROP_TAIL + 1][];
        double[][] bottom = new double[DROP_TAIL + 1][];

        for (int i = 0; i < DROP_ARC; i++) {
            // The arc runs from π - bite through the front to -(π - bite), leaving the back open
            // for the tail; surface adds a ±5% ripple set by the wobble phase.
            double angle = (Math.PI - bite) * (1.0 - 2.0 * i / (double) (DROP_ARC - 1));
            double surface = 1.0 + 0.05 * Math.sin(3 * i + drop.wobble());
            profile[i] = PortalGunVortexRender.local(
                drop,
                head * Math.cos(angle) * surface,
                head * Math.sin(angle) * surface
            );
        }

        // The tail edges run straight from the head's top shoulder to the tip, narrowing to 0 with
        // an extra 20% pinch midway; the bottom edge mirrors the top.
        double[] shoulderTop = {
            head * Math.cos(Math.PI - bite), head * Math.sin(Math.PI - bite)
        };
        for (int i = 0; i <= DROP_TAIL; i++) {
            double u = i / (double) DROP_TAIL;
            double world = shoulderTop[0] + (-tail - shoulderTop[0]) * u;
            double half = shoulderTop[1] * (1.0 - u) * (1.0 - 0.20 * Math.sin(Math.PI * u));
            top[i] = PortalGunVortexRender.local(drop, world, half);
            bottom[i] = PortalGunVortexRender.local(drop, world, -half);
        }
        // The tail starts are replaced by the arc's end points, so the tail meets the rippled head
        // without a gap.
        top[0] = profile[0];
        bottom[0] = profile[DROP_ARC - 1];

        PortalGunVortexRender.color(PortalGunVortexRender.DROP, alpha);
        // The head is a fan of quads with the centre repeated, each collapsing to a triangle;
        // wrapping from the last arc point to the first closes the fan across the bite.
        for (int i = 0; i < DROP_ARC; i++) {
            double[] firstPoint = profile[i];
            double[] secondPoint = profile[(i + 1) % DROP_ARC];
            Tessellator.field_78398_a.func_78377_a(drop.x(), drop.y(), 0.0);
            PortalGunVortexRender.vertex(firstPoint);
            PortalGunVortexRender.vertex(secondPoint);
            Tessellator.field_78398_a.func_78377_a(drop.x(), drop.y(), 0.0);
        }
        for (int i = 1; i <= DROP_TAIL; i++) {
            PortalGunVortexRender.vertex(top[i - 1]);
            PortalGunVortexRender.vertex(top[i]);
            PortalGunVortexRender.vertex(bottom[i]);
            PortalGunVortexRender.vertex(bottom[i - 1]);
        }

        // The highlight sits slightly forward of the centre and to the left of the travel
        // direction, only on shiny drops over 0.022 in size.
        if (drop.shiny() && drop.size() > 0.022) {
            double bx = drop.x() + drop.alongX() * head * 0.15 - drop.alongY() * head * 0.30;
            double by = drop.y() + drop.alongY() * head * 0.15 + drop.alongX() * head * 0.30;
            PortalGunVortexRender.disc(
                bx,
                by,
                head * 0.40,
                PortalGunVortexRender.SHINE,
                alpha
            );
        }
    }

    private static double[] local(Drop drop, double along, double across) {
        // Maps drop-local coordinates to the face: along follows the travel direction, across its
        // left perpendicular. Behind the head the across offset bends by curve * tail * (along /
        // tail)^2, so the tail tip shifts by curve * tail while the head stays straight.
        double tail = drop.size() * drop.stretch();
        double curved = across + drop.curve() * tail * Math.pow(Math.min(0.0, along) / tail, 2.0);
        return new double[] {
            drop.x() + drop.alongX() * along - drop.alongY() * curved,
            drop.y() + drop.alongY() * along + drop.alongX() * curved
        };
    }

    private static void dropHalo(Drop drop, float alpha) {
        // The radius is 1.8 sizes for tailed drops and 2.0 for round ones; each quad repeats the
        // centre in halo colour and fades to clear at the rim.
        double radius = drop.size() * (drop.tailed() ? 3.0 * DROP_HEAD : HALO_SPREAD);
        for (int i = 0; i < DISC_SIDES; i++) {
            double a0 = Math.PI * 2.0 * i / DISC_SIDES, a1 = Math.PI * 2.0 * (i + 1) / DISC_SIDES;
            PortalGunVortexRender.color(PortalGunVortexRender.DROP_HALO, alpha);
            Tessellator.field_78398_a.func_78377_a(drop.x(), drop.y(), 0.0);
            Tessellator.field_78398_a.func_78377_a(drop.x(), drop.y(), 0.0);
            PortalGunVortexRender.color(PortalGunVortexRender.CLEAR_HALO, alpha);
            Tessellator.field_78398_a.func_78377_a(
                drop.x() + radius * Math.cos(a1),
                drop.y() + radius * Math.sin(a1),
                0.0
            );
            Tessellator.field_78398_a.func_78377_a(
                drop.x() + radius * Math.cos(a0),
                drop.y() + radius * Math.sin(a0),
                0.0
            );
        }
    }

    private static void disc(double x, double y, double r, float[] colour, float alpha) {
        PortalGunVortexRender.color(colour, alpha);
        // A DISC_SIDES-sided fan; the repeated centre turns each quad into a triangle.
        for (int i = 0; i < DISC_SIDES; i++) {
            double a0 = Math.PI * 2.0 * i / DISC_SIDES, a1 = Math.PI * 2.0 * (i + 1) / DISC_SIDES;
            Tessellator.field_78398_a.func_78377_a(x, y, 0.0);
            Tessellator.field_78398_a.func_78377_a(x + r * Math.cos(a0), y + r * Math.sin(a0), 0.0);
            Tessellator.field_78398_a.func_78377_a(x + r * Math.cos(a1), y + r * Math.sin(a1), 0.0);
            Tessellator.field_78398_a.func_78377_a(x, y, 0.0);
        }
    }

    // ─── geometry helpers ─────────────────────────────────────────────────────

    /**
     * One angular band between two elliptical boundaries: colour {@code ci} on the inner edge,
     * {@code co} on the outer, each boundary shifted by its own offset {@code bi}/{@code bo}.
     * Emits quads into the tessellator batch the caller has started.
     */
    private static void band(double[] inner, double bi, double[] outer, double bo,
                             float[] ci, float[] co, float alpha) {
        // The band is skipped at near-zero weight. Both arrays need SEGMENTS + 1 entries because
        // each segment reads i + 1; the offsets bi and bo add to the radius before the ellipse
        // mapping.
        if (alpha <= 0.01F) return;
        for (int i = 0; i < PortalGunVortexRender.SEGMENTS; i++) {
            double a0 = Math.PI * 2.0 * i / PortalGunVortexRender.SEGMENTS;
            double a1 = Math.PI * 2.0 * (i + 1) / PortalGunVortexRender.SEGMENTS;
            PortalGunVortexRender.color(
                ci,
                alpha
            );
            PortalGunVortexRender.vertex(PortalGunVortexRender.ellipse(
                inner[i] + bi,
                a0
            ));
            PortalGunVortexRender.color(
                co,
                alpha
            );
            PortalGunVortexRender.vertex(PortalGunVortexRender.ellipse(
                outer[i] + bo,
                a0
            ));
            PortalGunVortexRender.vertex(PortalGunVortexRender.ellipse(
                outer[i + 1] + bo,
                a1
            ));
            PortalGunVortexRender.color(
                ci,
                alpha
            );
            PortalGunVortexRender.vertex(PortalGunVortexRender.ellipse(
                inner[i + 1] + bi,
                a1
            ));
        }
    }

    /** A ring boundary at constant radius {@code h}, each sample nudged by the rim's {@code curl}. */
    private static double[] ring(double h, double[] curl) {
        // Builds a new array, so offsetting the returned ring leaves the rim's shared curl
        // untouched.
        double[] r = new double[PortalGunVortexRender.SEGMENTS + 1];
        for (int i = 0; i <= PortalGunVortexRender.SEGMENTS; i++) {
            r[i] = h + curl[i];
        }
        return r;
    }

    private static float[] mix(float[] a, float[] b, float t) {
        // Per-channel linear blend: t = 0 gives a and t = 1 gives b.
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) {
            r[i] = a[i] + (b[i] - a[i]) * t;
        }
        return r;
    }

    /** Smooth width factor in [0.6, 1.3] along a stream, reseeded every time step. */
    private static double lump(int stream, int step, int i) {
        // Hash cells are two samples apart and values are eased between them, so widths vary
        // smoothly along the stream; for i = 3, value 1.5 blends cells 1 and 2 halfway.
        double value = i * 0.5;
        int cell = (int) Math.floor(value);
        double l = cell;
        double t = FxEasing.smoothStep((float) (value - l));
        // step * 64 + cell keys the hash by time step; cells stay below 64 for these sample
        // counts, so steps never share keys.
        double a = MathUtils.hashUnit(LUMP_SALT, stream, step * 64 + cell, 0);
        double b = MathUtils.hashUnit(LUMP_SALT, stream, step * 64 + cell + 1, 0);
        return 0.6 + 0.7 * (a + (b - a) * t);
    }

    private static double[] ellipse(double l, double a) {
        // l = 1 lands on the ellipse with half-axes RX and RY.
        return new double[] {
            l * PortalGunVortexRender.RX * Math.cos(a), l * PortalGunVortexRender.RY * Math.sin(
                a
            )
        };
    }

    private static void vertex(double[] p) {
        Tessellator.field_78398_a.func_78377_a(p[0], p[1], 0.0);
    }

    private static void color(float[] c, float a) {
        Tessellator.field_78398_a.func_78369_a(c[0], c[1], c[2], c[3] * a);
    }

    /** Smooth time-stepped 1D noise in [-1,1], independent per stream, sample and salt. */
    private static double wave(int stream, int step, int i, int band) {
        // Cells are about three samples apart at 0.35 per sample; band selects independent noise
        // for the outer or inner edge, and the last line doubles and shifts the blend to centre it
        // on 0.
        double value = i * 0.35;
        int cell = (int) Math.floor(value);
        double l = cell;
        double t = FxEasing.smoothStep((float) (value - l));
        double a = MathUtils.hashUnit(EDGE_SALT, stream, step * 64 + cell, band);
        double b = MathUtils.hashUnit(EDGE_SALT, stream, step * 64 + cell + 1, band);
        return 2.0 * (a + (b - a) * t) - 1.0;
    }

    private static double wrap(double a) {
        // Wraps an angle into [-π, π); for a = 4 it subtracts one turn, giving about -2.28.
        return a - Math.PI * 2.0 * Math.floor(
            (a + Math.PI) / (Math.PI * 2.0)
        );
    }

    private static double flame(int i, int d) {
        // Fixed per-tongue value; d picks which trait it drives, from position jitter and sway
        // phase to width, height, pulse rate and phase, lean and sharpness.
        return MathUtils.hashUnit(FLAME_SALT, i, 0, d);
    }

    private static double companion(int stream, int companion, int salt) {
        // Per-companion value fixed for the whole animation, one per salt.
        return MathUtils.hashUnit(COMPANION_SALT, stream, companion, salt);
    }

    private static double drop(int stream, int slot) {
        // Per-slot value that sets the slot's cycle length.
        return MathUtils.hashUnit(DROP_SALT, stream, slot, DROP_SALT);
    }

    private static double spawn(int stream, int slot, int salt) {
        // Per-life value: seed changes with each generation, and salt picks which trait it drives.
        return MathUtils.hashUnit(SPAWN_SALT, stream, slot, salt);
    }

    /**
     * A stream centreline of face-space points ordered tail to head, with the open fraction it was
     * built for.
     */
    public record Flow(List<double[]> points, float open) {
    }

    /**
     * A strip around a centreline: widths are half-widths along each normal, outer and inner scale
     * the two sides, and lumps holds the spine's lump factors.
     */
    public record Outline(double[][] points, double[][] normals, double[] widths,
                          double[] outer, double[] inner, double[] lumps) {
        private double[] at(int index, double side) {
            // The point lies side widths from the centreline along the normal, positive sides
            // using the outer factor and negative the inner; with width 0.05, side 1 and outer 1.2
            // it moves 0.06 outward.
            double width = widths[index] * side * (side > 0.0 ? outer[index] : inner[index]);
            return new double[] {
                points[index][0] + normals[index][0] * width,
                points[index][1] + normals[index][1] * width
            };
        }
    }

    /**
     * One drawn droplet: position, size and fade, unit travel direction, tail length in sizes,
     * tail bend, ripple phase, and whether it has a tail or a highlight.
     */
    public record Drop(double x, double y, double size, double alpha, double alongX,
                       double alongY, double stretch, double curve, double wobble,
                       boolean tailed, boolean shiny) {
    }

    public static float bloom(float open) {
        // Rim alignment weight rising over open 0.55 to 0.90, finishing ahead of settle, which
        // completes at 1.0.
        return FxEasing.smoothStep(0.55F, 0.90F, open);
    }

    /** Droplets shed from a stream; each slot recycles on its own life cycle. */
    public static List<Drop> droplets(int stream, float t, float size) {
        List<Drop> drops = new ObjectArrayList<>(DROP_SLOTS);

        for (int slot = 0; slot < DROP_SLOTS; slot++) {
            // Each slot's cycle lasts 6 ticks plus 8 times a per-slot hash.
            double cycle = 6.0 + 8.0 * PortalGunVortexRender.drop(
                stream,
                slot
            );
            // Shifting the clock by a slot-dependent fraction of the cycle staggers the slots.
            // With cycle 10, slot 1, stream 0 and t = 20, clock is 26.18, generation 2, age 6.18
            // and the spawn tick 13.82.
            double clock = t + cycle * ((slot * GOLDEN + stream * 0.5) % 1.0);
            int generation = (int) Math.floor(clock / cycle);
            // Each generation gets a new seed, so every life of a slot draws fresh hashes.
            int seed = slot * 4096 + generation;
            double age = clock - generation * cycle;
            double spawnTick = t - age;
            // Conditions are taken at the spawn tick, so a drop keeps the look of the phase it was
            // born in.
            float spawnOpen = PortalGunVortexRender.openAt(spawnTick);
            float settle = PortalGunVortexRender.settle(spawnOpen);
            // Lives that began before tick 0 are skipped; the spawn threshold falls from 1.0 to
            // 0.25 as the vortex settles, thinning the drops.
            double spawnRate = 1.0 - 0.75 * settle;
            if (spawnTick < 0.0
                || PortalGunVortexRender.spawn(stream, seed, 2) > spawnRate) {
                continue;
            }

            // slot * 5 % 8 visits 0, 5, 2, 7, 4, 1, 6, 3 for slots 0 to 7, spreading neighbouring
            // slots along the stream; s stays within the head-side 80%.
            double sample = (slot * 5 % DROP_SLOTS + PortalGunVortexRender.spawn(
                stream,
                seed,
                1
            )) / DROP_SLOTS;
            double s = 0.2 + 0.8 * sample;
            // The spine half a tick later gives the stream's motion at the spawn point, and
            // samples ±0.03 around it give the tangent.
            double[] birth = PortalGunVortexRender.spineAt(
                stream,
                spawnTick,
                s
            );
            double[] soon = PortalGunVortexRender.spineAt(
                stream,
                spawnTick + 0.5,
                s
            );
            double[] behind = PortalGunVortexRender.spineAt(
                stream,
                spawnTick,
                Math.max(0.0, s - 0.03)
            );
            double[] ahead = PortalGunVortexRender.spineAt(
                stream,
                spawnTick,
                Math.min(1.0, s + 0.03)
            );

            double tx = ahead[0] - behind[0], ty = ahead[1] - behind[1];
            double tl = Math.max(1.0E-9, Math.hypot(tx, ty));
            double nx = -ty / tl, ny = tx / tl;
            // The normal is flipped to point away from the centre, as in normal().
            if (nx * birth[0] + ny * birth[1] < 0.0) {
                nx = -nx;
                ny = -ny;
            }
            // Most drops leave on the outer side, and all do once fully settled; the rest leave
            // inward.
            int side = PortalGunVortexRender.spawn(
                stream,
                seed,
                6
            ) < 0.85 + 0.15 * settle ? 1 : -1;
            // A drop inherits part of the stream's motion, less once settled; the factor 2 turns
            // the half-tick displacement into a per-tick one.
            double inheritance = (0.30 + 0.40 * PortalGunVortexRender.spawn(stream, seed, 10))
                * (1.0 - 0.70 * settle);

            double tangent = 2.0 * inheritance;
            double outward = (0.006 + 0.020 * PortalGunVortexRender.spawn(stream, seed, 5)) * side;
            double vx = (soon[0] - birth[0]) * tangent + nx * outward;
            double vy = (soon[1] - birth[1]) * tangent + ny * outward;
            // Distance covered so far under exponential drag.
            double travel = (1.0 - Math.exp(-DROP_DRAG * age)) / DROP_DRAG;
            // Travel approaches 1 / DROP_DRAG ≈ 2.22 ticks of initial velocity and is about 1.32
            // at age 2. burst starts the drop at the stream's edge, 0.6 to 1.2 of its thickness
            // out on its side.
            double burst = PortalGunVortexRender.thickness(
                spawnOpen,
                s
            ) * side * (0.60 + 0.60 * PortalGunVortexRender.spawn(stream, seed, 4));
            double x = birth[0] + nx * burst + vx * travel;
            double y = birth[1] + ny * burst + vy * travel;
            // Current speed after drag; faster drops get longer tails.
            double speed = Math.hypot(vx, vy) * Math.exp(-DROP_DRAG * age);
            // norm is the drop's elliptical radius relative to the scaled rim; dividing by size,
            // floored at 1e-3, keeps the test valid as the portal grows or shrinks.
            double norm = Math.hypot(
                x / PortalGunVortexRender.RX,
                y / PortalGunVortexRender.RY
            );
            norm /= Math.max(size, 1.0E-3);
            double velocityLength = Math.max(1.0E-9, Math.hypot(vx, vy));
            double alongX = vx / velocityLength;
            double alongY = vy / velocityLength;
            // cross records which side of the line through the centre along its travel the drop
            // lies on, so that tails bend consistently.
            double cross = -alongY * x + alongX * y > 0.0 ? -1.0 : 1.0;
            // phase runs from 0 at spawn toward 1 at the end of the cycle; size shrinks by up to
            // half and alpha fades by 1 - phase^3.
            double phase = age / cycle;
            boolean tailed = PortalGunVortexRender.spawn(
                stream,
                seed,
                13
            )
                < PortalGunVortexRender.TAILED_CHANCE;
            // Alpha also fades drops in as norm rises from 0.90 to 1.05, hiding drops that lie
            // over the mouth. Stretch grows with speed and is capped at 6; curve keeps the cross
            // sign when its hash is below 0.75 and flips it otherwise.
            drops.add(new Drop(x, y,
                (tailed
                    ? 0.020 + 0.040 * PortalGunVortexRender.spawn(stream, seed, 3)
                    : 0.014 + 0.022 * PortalGunVortexRender.spawn(stream, seed, 3)) * (1.0 - 0.50 * phase),
                (1.0 - phase * phase * phase) * FxEasing.smoothStep(0.90F, 1.05F, (float) norm),
                alongX,
                alongY,
                Math.min(6.0, 3.0 + 2.0 * PortalGunVortexRender.spawn(
                    stream,
                    seed,
                    7
                ) + speed * 30.0),
                (0.12 + 0.22 * PortalGunVortexRender.spawn(stream, seed, 14))
                    * (PortalGunVortexRender.spawn(
                    stream,
                    seed,
                    15
                ) < 0.75 ? cross : -cross),
                Math.PI * 2.0 * PortalGunVortexRender.spawn(
                    stream,
                    seed,
                    12
                ),
                tailed,
                PortalGunVortexRender.spawn(stream, seed, 8)
                    < PortalGunVortexRender.SHINY_CHANCE
            ));
        }

        return drops;
    }
}
