/*
 * Draws railgun charge orbs held at each charging player's muzzle and orbs flying from a shot's
 * origin to its target, and runs each shot's arrival callback when its flight time ends. launch
 * queues a LaunchedOrb in ORBS; on every RenderWorldLastEvent, render turns charging players and
 * queued orbs into OrbViz snapshots and draws them in layered passes, then arrive removes orbs
 * whose time is up and runs their callbacks. Colour helpers write into one shared COLOR buffer
 * that setColor hands straight to the Tessellator. All state is static and driven by world time
 * plus partial ticks.
 */
package com.evrerio.gtnl.client.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.client.fx.world.FxArcRenderer;
import com.gtnllib.client.fx.world.FxCamera;
import com.gtnllib.client.fx.world.FxMuzzleAnchor;
import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.railgun.RailgunChargeTier;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.IntToDoubleFunction;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunOrbRenderer {

    /**
     * Flight duration is the distance divided by BLOCKS_PER_TICK, rounded and clamped to this
     * range; see travelTicks.
     */
    private static final int MIN_TRAVEL_TICKS = 3;
    private static final int MAX_TRAVEL_TICKS = 8;
    private static final double BLOCKS_PER_TICK = 22;
    /**
     * When the queue is full, launch lands the oldest orb early so its callback still runs.
     */
    private static final int MAX_ORBS = 32;

    private static final int TRAIL_SEGMENTS = 7;
    private static final int SPHERE_LONGITUDES = 24;
    private static final int SPHERE_LATITUDES = 12;
    private static final double SPHERE_RIM = 1.35;

    /**
     * Shared output buffer for mix; each call overwrites it, so callers must use the result before
     * the next mix or setColor call.
     */
    private static final float[] COLOR = new float[3];

    /**
     * tension stays 0 below CALM_UNTIL progress, and flare only shows once tension exceeds
     * FLARE_FROM.
     */
    public static final float CALM_UNTIL = 0.3f;
    public static final float FLARE_FROM = 0.85f;
    public static final double BREATH_SPEED = 0.12;
    public static final double THROB_SPEED = 0.9;
    public static final double BREATH_DEPTH = 0.03;
    public static final double THROB_DEPTH = 0.10;
    public static final double TREMBLE_DEPTH = 0.12;
    public static final double SHAKE_DEPTH = 0.15;
    public static final int FLARE_PERIOD = 6;

    private static final float[] HIGH_INNER = { 0.35f, 0.86f, 1.00f };
    private static final float[] HIGH_OUTER = { 0.94f, 1.00f, 1.00f };
    private static final float[] EXTREME_INNER = { 1.00f, 0.42f, 0.68f };
    private static final float[] EXTREME_OUTER = { 1.00f, 0.94f, 1.00f };

    private static final float[] BEAM_EHV_INNER = { 1.00f, 0.30f, 0.62f };
    private static final float[] BEAM_EHV_OUTER = { 1.00f, 0.84f, 0.94f };
    private static final float[] BEAM_HV_INNER = { 0.22f, 0.72f, 1.00f };
    private static final float[] BEAM_HV_OUTER = { 0.84f, 0.97f, 1.00f };

    public static final FxArcRenderer.Style PLASMA_ARC = new FxArcRenderer.Style(
        new FxArcRenderer.Color(1.00f, 0.30f, 0.60f),
        new FxArcRenderer.Color(1.00f, 0.55f, 0.75f),
        new FxArcRenderer.Color(1.00f, 0.80f, 0.90f),
        new FxArcRenderer.Color(1.00f, 0.38f, 0.68f),
        new FxArcRenderer.Color(1.00f, 0.75f, 0.88f),
        1.0);
    public static final FxArcRenderer.Style HIGH_VOLTAGE_ARC = new FxArcRenderer.Style(
        new FxArcRenderer.Color(0.25f, 0.75f, 1.00f),
        new FxArcRenderer.Color(0.55f, 0.88f, 1.00f),
        new FxArcRenderer.Color(0.85f, 0.97f, 1.00f),
        new FxArcRenderer.Color(0.40f, 0.82f, 1.00f),
        new FxArcRenderer.Color(0.70f, 0.94f, 1.00f),
        1.0);
    public static final FxArcRenderer.Style IMPACT_SPARK_ARC = new FxArcRenderer.Style(
        new FxArcRenderer.Color(0.90f, 0.25f, 0.55f),
        new FxArcRenderer.Color(0.95f, 0.535f, 0.715f),
        new FxArcRenderer.Color(1.00f, 0.82f, 0.88f),
        new FxArcRenderer.Color(0.95f, 0.33f, 0.63f),
        new FxArcRenderer.Color(1.00f, 0.76f, 0.86f),
        0.8125);

    public static final int HUD_EMPTY_RGB = 0x3C6E8F;
    public static final int HUD_EHV1_RGB = 0x50CFFF;
    public static final int HUD_EHV2_RGB = 0x8798FF;
    public static final int HUD_EHV3_RGB = 0xFF509A;
    public static final float SHOCKWAVE_RED = 1.0f;
    public static final float SHOCKWAVE_GREEN = 0.5f;
    public static final float SHOCKWAVE_BLUE = 0.75f;

    private static final double ORB_MIN_RADIUS = 0.07;
    private static final double ORB_CHARGE_RADIUS = 0.12;
    private static final double ORB_TIER_RADIUS = 0.055;
    private static final double FLIGHT_SHRINK = 0.05;
    private static final float LAUNCHED_STRENGTH = 1f;
    private static final float LAUNCHED_BURST = 0.45f;
    private static final float LAUNCHED_TENSION = 0.6f;

    private static final int FILAMENTS = 3;
    private static final int FILAMENT_SEGMENTS = 8;
    private static final double FILAMENT_SPEED = 0.34;
    private static final double FILAMENT_WOBBLE_SPEED = 0.17;
    private static final double FILAMENT_REACH = 1.7;
    private static final double FILAMENT_WIDTH = 0.11;
    private static final double FILAMENT_MIN_WIDTH = 0.008;
    private static final double FILAMENT_CRACKLE = 0.09;
    private static final double FILAMENT_GAP = 0.10;

    private static final float FILAMENT_GLOW_ALPHA = 0.20f;
    private static final float FILAMENT_CORE_ALPHA = 0.80f;

    private static final float BOLT_GLOW_MIX = 0.3f;
    private static final float BOLT_GLOW_ALPHA = 0.55f;
    private static final float BOLT_CORE_MIX = 0.85f;
    private static final double BOLT_GLOW_WIDTH = 2.2;
    private static final double BOLT_CORE_WIDTH = 0.45;

    /**
     * Parallel per-shell arrays, outermost first: the smallest shell takes the fully outer colour
     * (mix 1.0) at full alpha.
     */
    private static final double[] SHELL_RADII = { 1.0, 0.68, 0.42 };
    private static final double[] SHELL_MIX = { 0.15, 0.55, 1.0 };
    private static final float[] SHELL_ALPHA = { 0.62f, 0.85f, 1f };

    /**
     * A shot in flight: born is the world tick at launch, and onArrive runs once, either on
     * arrival or when evicted by a full queue.
     */
    private record LaunchedOrb(int shooterId, Vec3d from, Vec3d target, int tier, long born, int travelTicks,
        Runnable onArrive) {}

    /**
     * Per-frame drawing snapshot; tail is null for charging orbs (no trail) and anchor is null for
     * launched orbs (no tether legs).
     */
    private record OrbViz(Vec3d center, Vec3d direction, Vec3d tail, double radius, int tier, int seed, double time,
        float strength, float burst, float tension, Vec3d anchor) {}

    private static final List<LaunchedOrb> ORBS = new ObjectArrayList<>();

    /**
     * Rejects the call with no world or non-finite endpoints, so the callback is not run in those
     * cases. With bloom disabled, no orb is queued and onArrive runs at once.
     */
    public static void launch(int shooterId, Vec3d from, Vec3d target, int tier, Runnable onArrive) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;
        if (from == null || !from.finite() || target == null || !target.finite()) return;

        if (!ClientConfig.enableRailgunBloom) {
            if (onArrive != null) onArrive.run();
            return;
        }

        if (ORBS.size() >= MAX_ORBS) land(ORBS.remove(0));
        ORBS.add(new LaunchedOrb(shooterId, from, target, tier, world.func_82737_E(), travelTicks(from, target),
            onArrive));
    }

    /**
     * Example: 110 blocks gives 110 / 22 = 5 ticks; 10 blocks rounds 0.45 to 0 and clamps up to 3;
     * 300 blocks rounds 13.6 to 14 and clamps down to 8. Identical endpoints return the minimum
     * directly.
     */
    public static int travelTicks(Vec3d from, Vec3d to) {
        double squared = from.distanceToSqr(to);
        if (squared <= 0) return MIN_TRAVEL_TICKS;
        double ticks = Math.sqrt(squared) / BLOCKS_PER_TICK;
        return Math.max(MIN_TRAVEL_TICKS, Math.min(MAX_TRAVEL_TICKS, (int) Math.round(ticks)));
    }

    public static void clear() {
        ORBS.clear();
    }

    /**
     * Tiers at or above EHV3 take the extreme (pink) palette, lower tiers the high (cyan) one; mix
     * 0 gives the inner colour and 1 the outer.
     */
    public static float[] color(int tier, float mix, float[] out) {
        final boolean extreme = tier >= RailgunChargeTier.EHV3.ordinal();
        float[] inner = extreme ? EXTREME_INNER : HIGH_INNER;
        float[] outer = extreme ? EXTREME_OUTER : HIGH_OUTER;
        return blend(inner, outer, mix, out);
    }

    public static float[] beamColor(boolean ehv, float mix, float[] out) {
        float[] inner = ehv ? BEAM_EHV_INNER : BEAM_HV_INNER;
        float[] outer = ehv ? BEAM_EHV_OUTER : BEAM_HV_OUTER;
        return blend(inner, outer, mix, out);
    }

    /**
     * Linear interpolation per channel; mix is not clamped, so values outside 0..1 extrapolate
     * past either colour.
     */
    private static float[] blend(float[] inner, float[] outer, float mix, float[] out) {
        out[0] = inner[0] + (outer[0] - inner[0]) * mix;
        out[1] = inner[1] + (outer[1] - inner[1]) * mix;
        out[2] = inner[2] + (outer[2] - inner[2]) * mix;
        return out;
    }

    /**
     * Rescales progress so CALM_UNTIL maps to 0 and 1 maps to 1, then clamps and smooths it;
     * progress 0.65 becomes (0.65 - 0.3) / 0.7 = 0.5 before smoothing. NaN or infinite progress
     * gives 0.
     */
    public static float tension(float progress) {
        if (!Float.isFinite(progress)) return 0.0f;
        return FxEasing.smoothStep(MathUtils.clampUnit((progress - CALM_UNTIL) / (1.0f - CALM_UNTIL)));
    }

    /**
     * A slow breath that fades as tension rises, plus a faster throb growing with tension squared:
     * at tension 0 the factor swings 1 ± 0.03, at tension 1 it swings 1 ± 0.10.
     */
    public static double pulse(float tension, double time) {
        final double breath = BREATH_DEPTH * (1 - tension) * Math.sin(time * BREATH_SPEED);
        final double throb = THROB_DEPTH * tension * tension * Math.sin(time * THROB_SPEED);
        return 1.0 + breath + throb;
    }

    /**
     * The hash value is mapped through *2 - 1 to centre it on zero, then scaled by TREMBLE_DEPTH
     * times tension cubed; at tension 0.5 the scale is 0.12 * 0.125 = 0.015.
     */
    public static double tremble(float tension, int owner, long tick) {
        return 1.0 + TREMBLE_DEPTH * tension
            * tension
            * tension
            * (MathUtils.hashUnit(owner, -2, 0, tick) * 2.0 - 1.0);
    }

    /**
     * Uses hash salt -3 rather than tremble's -2 so shake and size jitter vary independently; axis
     * 0 and 1 pick the right and up offsets.
     */
    public static double shake(float tension, int owner, long tick, int axis) {
        return SHAKE_DEPTH * tension
            * tension
            * tension
            * (MathUtils.hashUnit(owner, -3, axis, tick) * 2.0 - 1.0);
    }

    // Decaying flash repeated every FLARE_PERIOD ticks once tension passes FLARE_FROM.
    public static float flare(float tension, double time) {
        // The double modulo keeps phase in 0..1 even for negative time. Example: tension 0.925,
        // time 9 gives phase 3 / 6 = 0.5, decay cubed 0.125, strength (0.075 / 0.15) * 0.125 =
        // 0.0625.
        if (tension <= FLARE_FROM) return 0f;
        double phase = ((time % FLARE_PERIOD) + FLARE_PERIOD) % FLARE_PERIOD / FLARE_PERIOD;
        double decay = 1.0 - phase;
        return (float) ((tension - FLARE_FROM) / (1.0f - FLARE_FROM) * decay * decay * decay);
    }

    @SubscribeEvent
    public static void render(RenderWorldLastEvent event) {
        // Passes run in a fixed order: streaked trails, filaments and bolt glow, then the outer
        // halo, the solid shells, the inner halo, and finally the bright bolt cores on top.
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;
        final long now = world.func_82737_E();
        if (ClientConfig.enableRailgunBloom) {
            FxCamera.capture();
            final List<OrbViz> orbs = collect(now, event.partialTicks);
            if (!orbs.isEmpty()) {
                FxRenderHelper.renderGlow(FxRenderHelper.Sprite.STREAK, () -> {
                    for (OrbViz orb : orbs) trail(orb);
                    for (OrbViz orb : orbs) filaments(orb);
                    for (OrbViz orb : orbs) boltGlow(orb);
                });
                FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
                    for (OrbViz orb : orbs) outerHalo(orb);
                });
                drawBody(orbs, now + event.partialTicks);
                FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
                    for (OrbViz orb : orbs) innerHalo(orb);
                });
                FxRenderHelper.render(() -> {
                    for (OrbViz orb : orbs) boltCore(orb);
                });
            }
        }
        // Runs even when bloom is off, so orbs queued before the option was turned off still land
        // and fire their callbacks.
        arrive(now);
    }

    /**
     * Uses the orb shader only when shaders are enabled and begin succeeds; otherwise the shells
     * are drawn with the plain path. The finally block ends the shader even if drawing throws.
     */
    private static void drawBody(List<OrbViz> orbs, double time) {
        if (ClientConfig.enableRailgunShaders) {
            final RailgunShaderEffect shader = RailgunShaderEffect.ORB;
            if (shader.begin()) {
                try {
                    shader.uniform1f("time", (float) (time * 0.05));
                    FxRenderHelper.render(() -> {
                        for (OrbViz orb : orbs) shells(orb);
                    });
                } finally {
                    shader.end();
                }
                return;
            }
        }
        FxRenderHelper.render(() -> {
            for (OrbViz orb : orbs) shells(orb);
        });
    }

    /**
     * Draws three concentric spheres, each scaled from the orb radius and faded by the orb's
     * strength.
     */
    private static void shells(OrbViz orb) {
        for (int shell = 0; shell < SHELL_RADII.length; shell++) {
            float[] rgb = mix(orb.tier(), (float) SHELL_MIX[shell]);
            FxRenderHelper.sphere(
                orb.center(),
                orb.radius() * SHELL_RADII[shell],
                SPHERE_LONGITUDES,
                SPHERE_LATITUDES,
                rgb[0],
                rgb[1],
                rgb[2],
                SHELL_ALPHA[shell] * orb.strength(),
                SPHERE_RIM);
        }
    }

    private static void arrive(long now) {
        // Walks backwards so removing an entry does not shift any index still to be visited.
        for (int index = ORBS.size() - 1; index >= 0; index--) {
            LaunchedOrb orb = ORBS.get(index);
            if (now >= orb.born + orb.travelTicks) land(ORBS.remove(index));
        }
    }

    private static void land(LaunchedOrb orb) {
        if (orb.onArrive != null) orb.onArrive.run();
    }

    /**
     * Charging players come first, then queued orbs. Relies on render having already checked that
     * the world exists.
     */
    private static List<OrbViz> collect(long now, float partialTicks) {
        List<OrbViz> orbs = new ObjectArrayList<>(ORBS.size() + 1);
        for (Object entity : Minecraft.func_71410_x().field_71441_e.field_73010_i) {
            OrbViz charging = charging((EntityPlayer) entity, now, partialTicks);
            if (charging != null) orbs.add(charging);
        }
        for (LaunchedOrb orb : ORBS) {
            OrbViz launched = launched(orb, now, partialTicks);
            if (launched != null) orbs.add(launched);
        }
        return orbs;
    }

    /**
     * Returns null for players who are not charging or are not visible.
     */
    private static OrbViz charging(EntityPlayer player, long now, float partialTicks) {
        if (!RailgunCharge.charging(player)) return null;
        final Vec3d at = Vec3d.pos(player);
        if (!RailgunClientFx.visible(player.func_145782_y(), at)) return null;

        final float progress = RailgunCharge.progress(player);
        final Vec3d direction = Vec3d.look(player, partialTicks);
        final float tension = tension(progress);
        final int id = player.func_145782_y();
        final double time = now + partialTicks;
        // Base radius grows with progress squared, from 0.07 at no charge to 0.19 at full charge,
        // before the pulse and tremble factors.
        final double radius = (ORB_MIN_RADIUS + ORB_CHARGE_RADIUS * progress * progress) * pulse(tension, time)
            * tremble(tension, id, now);

        final Vec3d right = Vec3d.rightOf(direction);
        final Vec3d up = right.cross(direction)
            .normalize();
        final Vec3d anchor = FxMuzzleAnchor.muzzle(id, at, partialTicks);
        // Pushes the orb forward from the muzzle anchor so it sits just ahead of it (0.1 blocks at
        // zero progress plus 1.1 radii), then shakes it sideways in the plane across the look
        // direction.
        Vec3d muzzle = anchor.add(direction.scale(0.1 * (1 - progress) + radius * 1.1))
            .add(right.scale(shake(tension, id, now, 0) * radius))
            .add(up.scale(shake(tension, id, now, 1) * radius));
        return new OrbViz(
            muzzle,
            direction,
            null,
            radius,
            RailgunCharge.tier(player)
                .ordinal(),
            id,
            time,
            0.35f + 0.65f * progress,
            progress,
            tension,
            anchor);
    }

    private static OrbViz launched(LaunchedOrb orb, long now, float partialTicks) {
        // Fraction of the flight elapsed; it is negative only when the current tick precedes the
        // launch tick, in which case nothing is drawn.
        final double raw = (now - orb.born + partialTicks) / orb.travelTicks;
        if (raw < 0) return null;
        // Ease-out: fast at the muzzle, slowing towards the target.
        final double eased = 1 - (1 - Math.min(1.0, raw)) * (1 - Math.min(1.0, raw));
        final Vec3d from = orb.from;
        final Vec3d delta = orb.target.subtract(from);
        // A near-zero path has no usable direction to normalize, so such an orb is skipped.
        if (delta.length() < 1.0e-4) return null;
        Vec3d head = from.add(delta.scale(eased));
        // Grows with tier and shrinks by up to FLIGHT_SHRINK on the way; tier 2 ends at 0.07 +
        // 0.11 - 0.05 = 0.13, and tier 0 ends at 0.02.
        final double radius = ORB_MIN_RADIUS + ORB_TIER_RADIUS * orb.tier - FLIGHT_SHRINK * eased;
        return new OrbViz(
            head,
            delta.normalize(),
            from,
            radius,
            orb.tier,
            orb.shooterId,
            now + partialTicks,
            LAUNCHED_STRENGTH,
            LAUNCHED_BURST,
            LAUNCHED_TENSION,
            null);
    }

    /**
     * The glow and core passes both call this with the same seed, tick and burst.
     */
    private static List<RailgunBolts.Bolt> bolts(OrbViz orb) {
        if (orb.burst() <= 0f) return List.of();
        return RailgunBolts.orb(orb.seed(), (long) orb.time(), orb.burst());
    }

    /**
     * Tether legs exist only for charging orbs whose centre is at least one radius from the
     * anchor; squared lengths are compared to avoid a square root.
     */
    private static List<RailgunBolts.Bolt> legs(OrbViz orb) {
        if (orb.anchor() == null || orb.anchor()
            .distanceToSqr(orb.center()) < orb.radius() * orb.radius()) return List.of();
        return RailgunBolts.tethers(orb.seed(), (long) orb.time(), orb.burst(), orb.anchor(), orb.center());
    }

    /**
     * Orb bolts come in unit local space and are scaled and moved onto the orb; tether legs are
     * already in world space and pass through unchanged.
     */
    private static void boltGlow(OrbViz orb) {
        for (RailgunBolts.Bolt bolt : bolts(orb)) glow(orb, bolt, local -> boltPoint(orb, local));
        for (RailgunBolts.Bolt bolt : legs(orb)) glow(orb, bolt, world -> world);
    }

    private static void boltCore(OrbViz orb) {
        for (RailgunBolts.Bolt bolt : bolts(orb)) core(orb, bolt, local -> boltPoint(orb, local));
        for (RailgunBolts.Bolt bolt : legs(orb)) core(orb, bolt, world -> world);
    }

    /**
     * Wide, faint pass: colour leans to the inner tone, alpha is cut to 55%, and the width is 2.2
     * times bolt width times orb radius.
     */
    private static void glow(OrbViz orb, RailgunBolts.Bolt bolt, UnaryOperator<Vec3d> place) {
        setColor(orb.tier(), BOLT_GLOW_MIX, bolt.alpha() * BOLT_GLOW_ALPHA);
        FxRenderHelper.path(placed(bolt, place), bolt.width() * orb.radius() * BOLT_GLOW_WIDTH);
    }

    /**
     * Narrow, bright pass at the bolt's full alpha, with colour near the outer tone, drawn over
     * the glow.
     */
    private static void core(OrbViz orb, RailgunBolts.Bolt bolt, UnaryOperator<Vec3d> place) {
        setColor(orb.tier(), BOLT_CORE_MIX, bolt.alpha());
        FxRenderHelper.path(placed(bolt, place), bolt.width() * orb.radius() * BOLT_CORE_WIDTH);
    }

    private static List<Vec3d> placed(RailgunBolts.Bolt bolt, UnaryOperator<Vec3d> place) {
        List<Vec3d> points = new ObjectArrayList<>(bolt.points()
            .size());
        for (Vec3d point : bolt.points()) points.add(
            place.apply(point));
        return points;
    }

    private static Vec3d boltPoint(OrbViz orb, Vec3d local) {
        return orb.center()
            .add(
                local.scale(orb.radius()));
    }

    /**
     * The base halo spans 2.8 to 4.4 radii and grows brighter with tension. When a flare is
     * active, a second, counter-rotating halo is added.
     */
    private static void outerHalo(OrbViz orb) {
        final float tension = orb.tension();
        float spin = (float) (orb.time() * 0.8 + orb.seed());
        setColor(orb.tier(), 0f, 0.45f + 0.35f * tension);
        FxRenderHelper.glow(orb.center(), orb.radius() * (2.8 + 1.6 * tension), spin);

        final float flare = flare(tension, orb.time());
        // Skips the flare halo when it would be nearly invisible.
        if (flare <= 0.01f) return;
        setColor(orb.tier(), 0.6f, 0.55f * flare);
        FxRenderHelper.glow(orb.center(), orb.radius() * (3.2 + 2.4 * flare), -spin);
    }

    /**
     * A larger halo of blended colour spinning one way, then a small halo of fully outer colour,
     * one radius wide, spinning the other way.
     */
    private static void innerHalo(OrbViz orb) {
        final double radius = orb.radius();
        float spin = (float) (orb.time() * 0.8 + orb.seed());
        setColor(orb.tier(), 0.5f, 0.9f);
        FxRenderHelper.glow(orb.center(), radius * (1.8 + 0.6 * orb.tension()), -spin);
        setColor(orb.tier(), 1f, 1f);
        FxRenderHelper.glow(orb.center(), radius, spin);
    }

    /**
     * Only launched orbs have a tail. The trail runs from the launch point to the current head in
     * seven segments.
     */
    private static void trail(OrbViz orb) {
        final Vec3d tail = orb.tail();
        if (tail == null) return;
        final Vec3d delta = orb.center()
            .subtract(tail);
        for (int segment = 0; segment < TRAIL_SEGMENTS; segment++) {
            final double start = segment / (double) TRAIL_SEGMENTS;
            final double end = (segment + 1) / (double) TRAIL_SEGMENTS;
            // Width grows quadratically from 0.02 radii at the tail to 1.62 at the head; segment 3
            // starts at 3 / 7, so its start width is r * (0.02 + 1.6 * 0.184) ≈ 0.314 r.
            final double width = orb.radius() * (0.02 + 1.6 * start * start);
            final double nextWidth = orb.radius() * (0.02 + 1.6 * end * end);
            // Colour and alpha use only the segment start, so each segment is uniform; alpha rises
            // from 0.22 at the tail to about 0.92 on the last segment.
            setColor(orb.tier(), (float) start, (float) (0.22 + 0.95 * start * start));
            FxRenderHelper.glowRibbon(tail.add(delta.scale(start)), tail.add(delta.scale(end)), width, nextWidth);
        }
    }

    private static void filaments(OrbViz orb) {
        final Vec3d direction = orb.direction();
        final Vec3d right = Vec3d.rightOf(direction);
        final Vec3d up = right.cross(direction)
            .normalize();
        final double reach = orb.radius() * FILAMENT_REACH;
        final double width = Math.max(FILAMENT_MIN_WIDTH, orb.radius() * FILAMENT_WIDTH);
        final long tick = (long) orb.time();
        // One to three filaments: burst 0 gives 1, the launched burst 0.45 rounds 0.9 to 1 for a
        // total of 2, and burst 1 gives 3. Phases are always spaced by a third of a turn.
        final int count = 1 + Math.round(orb.burst() * 2f);
        // Ranges from 0.3 to 1.5 and scales crackle, wobble and gap likelihood.
        final double agitation = 0.3 + 1.2 * orb.tension();
        for (int index = 0; index < count; index++) {
            final double phase = orb.time() * FILAMENT_SPEED + index * (Math.PI * 2 / FILAMENTS)
                + orb.seed() * 0.37;
            final double wobblePhase = orb.time() * FILAMENT_WOBBLE_SPEED + index * 1.7 + orb.seed() * 0.11;
            final float flicker = (float) (0.55 + 0.45 * MathUtils.hashUnit(orb.seed(), index, -1, tick));
            List<Vec3d> run = new ObjectArrayList<>(FILAMENT_SEGMENTS + 1);
            int first = 0;
            run.add(filamentPoint(orb, direction, right, up, reach, phase, wobblePhase, 0.0, 0.0, agitation));
            for (int segment = 1; segment <= FILAMENT_SEGMENTS; segment++) {
                final double crackle = (MathUtils.hashUnit(orb.seed(), index, segment, tick) * 2.0 - 1.0) * agitation;
                final Vec3d current = filamentPoint(
                    orb,
                    direction,
                    right,
                    up,
                    reach,
                    phase,
                    wobblePhase,
                    segment / (double) FILAMENT_SEGMENTS,
                    crackle,
                    agitation);
                // A random gap splits the filament into separate runs.
                final boolean gap = MathUtils.hashUnit(orb.seed(), index, segment + FILAMENT_SEGMENTS, tick)
                    < FILAMENT_GAP * agitation;
                // When a gap occurs, the current run is drawn and a new one starts at the current
                // point, so the segment leading to it is left empty. first records that offset so
                // the taper stays continuous.
                if (gap) {
                    filament(orb, run, first, width, flicker);
                    run = new ObjectArrayList<>(FILAMENT_SEGMENTS + 1);
                    first = segment;
                }
                run.add(current);
            }
            filament(orb, run, first, width, flicker);
        }
    }

    private static void filament(OrbViz orb, List<Vec3d> run, int first, double width, float flicker) {
        // Taper is based on the absolute segment index (first + index), so a split filament thins
        // exactly as an unbroken one would: 0.5 at both ends and 1.0 at the middle.
        final IntToDoubleFunction taper = index -> 0.5
            + 0.5
                * Math.sin(
                    Math.PI * (first + index) / FILAMENT_SEGMENTS);
        setColor(orb.tier(), 0.52f, FILAMENT_GLOW_ALPHA * flicker);
        // Draws the same run twice: a wide faint glow at 1.6 times the width, then a narrow bright
        // core at 0.38 times.
        FxRenderHelper.path(run, index -> width * 1.6 * taper.applyAsDouble(index), index -> {});
        setColor(orb.tier(), 0.92f, FILAMENT_CORE_ALPHA * flicker);
        FxRenderHelper.path(run, index -> width * 0.38 * taper.applyAsDouble(index), index -> {});
    }

    private static Vec3d filamentPoint(OrbViz orb, Vec3d direction, Vec3d right, Vec3d up, double reach, double phase,
        double wobblePhase, double position, double crackle, double agitation) {
        // position 0..1 runs the point from one reach behind the centre to one reach ahead of it
        // along the flight direction.
        final double along = (position - 0.5) * reach * 2.0;
        final double radialPhase = phase + position * 2.4;
        // The ring radius is 0.6 radii at both ends and 1.0 at the middle, and it twists 2.4
        // radians along the length.
        final double envelope = 0.6 + 0.4 * Math.sin(Math.PI * position);
        final double wobble = orb.radius() * (0.22 + 0.12 * Math.sin(wobblePhase + position * 5.2))
            * (0.6 + 0.4 * agitation);
        final Vec3d radial = right.scale(Math.cos(radialPhase) * orb.radius() * envelope)
            .add(up.scale(Math.sin(radialPhase) * orb.radius() * envelope));
        final Vec3d jitter = right.scale(Math.sin(wobblePhase * 0.9 + position * 8.0) * wobble)
            .add(up.scale(Math.cos(wobblePhase * 0.73 + position * 6.4) * wobble * 0.72));
        final Vec3d crackleOffset = radial.normalize()
            .scale(crackle * orb.radius() * FILAMENT_CRACKLE);
        // Jitter and crackle are scaled by sin(pi * position), so both vanish at the ends; at
        // position 0.5 the point sits on a one-radius ring around the centre with full jitter.
        return orb.center()
            .add(direction.scale(along))
            .add(radial)
            .add(jitter.add(crackleOffset)
                .scale(Math.sin(Math.PI * position)));
    }

    /**
     * Sets the Tessellator colour used by the vertices drawn next, so it must be called before
     * each path or glow.
     */
    private static void setColor(int tier, float mix, float alpha) {
        final float[] rgb = mix(tier, mix);
        Tessellator.field_78398_a.func_78369_a(rgb[0], rgb[1], rgb[2], alpha);
    }

    private static float[] mix(int tier, float mix) {
        return color(tier, mix, COLOR);
    }
}
