/*
 * Draws railgun beams in the world every frame, both one-off shots that fade after a few ticks and
 * held beams tied to a shooter entity. Beam update packets enter through submit into a concurrent
 * pending map. render drains that map on the render thread, expires stale shots and beams, builds
 * a frame list of Beam records, refreshes per-beam arc timers, spawns ambient arcs, then draws the
 * beam body, optional shader plasma, bloom ribbons and end glows. setLocalRequested seeds the
 * local player's held beam at once without waiting for a packet. Held beams ease their drawn
 * length toward the latest target range and are dropped once no update arrives within
 * UPDATE_TIMEOUT ticks; clear resets all shared static state.
 */
package com.evrerio.gtnl.client.railgun;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.world.FxCamera;
import com.gtnllib.client.fx.world.FxMuzzleAnchor;
import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;
import com.evrerio.gtnl.common.packet.RailgunBeamUpdatePacket;
import com.evrerio.gtnl.common.railgun.RailgunData;
import com.evrerio.gtnl.common.railgun.RailgunModule;
import com.evrerio.gtnl.common.railgun.RailgunRaycast;
import com.evrerio.gtnl.common.railgun.RailgunSetting;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class RailgunBeamRenderer {

    /**
     * Per-second rate of the exponential easing in advance; over a 50 ms frame, 1 - exp(-0.05 *
     * 26) ≈ 0.73 of the remaining gap is closed.
     */
    private static final double BEAM_RANGE_RESPONSE = 26.0D;
    /**
     * A gap between drawn and target range larger than this many blocks is jumped at once instead
     * of eased.
     */
    private static final double BEAM_RANGE_SNAP = 4.0D;
    private static final int MAX_SHOTS = 64;
    private static final int MAX_BEAMS = 64;
    /**
     * Shot lifetime and held-beam timeout are both counted in world ticks, not frames.
     */
    private static final int SHOT_LIFETIME = 6;
    private static final int UPDATE_TIMEOUT = 6;
    /**
     * Minimum number of ticks between two ambient arcs from the same beam seed.
     */
    private static final int ARC_INTERVAL = 3;
    private static final int BODY_SEGMENTS = 10;
    private static final int BLOOM_SEGMENTS = 8;
    /**
     * valid accepts only lengths strictly between MIN_BEAM_LENGTH and MAX_BEAM_LENGTH, and collect
     * clamps held ranges to the same bounds.
     */
    private static final double MAX_BEAM_LENGTH = 512.0D;
    private static final double MIN_BEAM_LENGTH = 0.001D;
    /**
     * MIN_BLOCK_RANGE is the shortest range a block hit can cut a beam to; hits closer than
     * CLIPPED_RANGE are ignored for ranges above 6.
     */
    private static final double MIN_BLOCK_RANGE = 0.5D;
    private static final double CLIPPED_RANGE = 1.5D;
    /**
     * Caps the elapsed time fed to the easing so one long frame cannot overshoot the formula's
     * intended step.
     */
    private static final double MAX_FRAME_SECONDS = 0.25D;
    private static final double PLASMA_WIDTH = 0.42D;
    /**
     * Distance the drawn start is pushed forward from the muzzle along the beam.
     */
    private static final double MUZZLE_CLEARANCE = 0.12D;
    /**
     * The three body arrays are read in parallel by layer index, from the wide faint outer tube to
     * the thin bright core; spin signs alternate so neighbouring tubes twist in opposite
     * directions.
     */
    private static final double[] BODY_RADII = { 0.17D, 0.10D, 0.035D };
    private static final double[] BODY_SPIN = { 0.22D, -0.34D, 0.58D };
    private static final float[] BODY_ALPHA = { 0.32F, 0.52F, 0.80F };
    /**
     * Parallel per-layer bloom widths and alphas, widest and faintest first.
     */
    private static final double[] BLOOM_WIDTHS = { 1.35D, 0.72D, 0.32D, 0.11D };
    private static final float[] BLOOM_ALPHA = { 0.20F, 0.46F, 0.78F, 1.00F };
    /**
     * Scratch array handed to beamColor on every setColor call, so each colour is consumed before
     * the next call.
     */
    private static final float[] COLOR = new float[3];

    /**
     * Kept oldest first, so shot evicts index 0 when the cap is hit.
     */
    private static final List<Shot> SHOTS = new ObjectArrayList<>();
    /**
     * Held beams keyed by shooter entity id.
     */
    private static final Int2ObjectOpenHashMap<HeldBeam> HELD = new Int2ObjectOpenHashMap<>();
    /**
     * Concurrent map so submit and the drain in applyPending can interleave; only the latest
     * packet per shooter is kept.
     */
    private static final Map<Integer, RailgunBeamUpdatePacket> PENDING = new ConcurrentHashMap<>();
    /**
     * Last tick an ambient arc was spawned, keyed by Beam.seed, which is the shooter id.
     */
    private static final Int2LongOpenHashMap LAST_ARC = new Int2LongOpenHashMap();
    private static boolean localRequested;

    /**
     * Once 64 different shooters are pending, packets from a new shooter are dropped, while a
     * shooter already pending always has its packet replaced.
     */
    public static void submit(RailgunBeamUpdatePacket packet) {
        if (PENDING.size() >= MAX_BEAMS && !PENDING.containsKey(packet.shooterId)) return;
        PENDING.put(packet.shooterId, packet);
    }

    public static void setLocalRequested(boolean requested) {
        localRequested = requested;
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        if (player == null) return;
        // Releasing removes the local beam at once instead of waiting for the timeout.
        if (!requested) {
            HELD.remove(player.func_145782_y());
            return;
        }
        ItemStack stack = player.func_70694_bm();
        // A beam is seeded only when the held item is a railgun, no beam exists yet for this
        // player and the cap of 64 is not reached.
        if (!ElectromagneticRailgun.is(stack) || HELD.containsKey(player.func_145782_y())
            || HELD.size() >= MAX_BEAMS) return;
        HELD.put(player.func_145782_y(), seed(player, stack));
    }

    /**
     * Builds a held beam from local state, starting drawn and target range equal so it begins
     * without easing.
     */
    private static HeldBeam seed(EntityPlayer player, ItemStack stack) {
        HeldBeam held = new HeldBeam();
        held.ehv = RailgunSetting.EHV_BEAM.active(stack);
        held.range = localRange(player, stack);
        held.targetRange = held.range;
        held.lastFrameMillis = Minecraft.func_71386_F();
        // Starting lastUpdateTick at the current world time keeps the new beam alive for
        // UPDATE_TIMEOUT ticks before any packet refreshes it.
        held.lastUpdateTick = player.field_70170_p == null ? 0L : player.field_70170_p.func_82737_E();
        return held;
    }

    /**
     * Base range 64 is scaled by the number of RANGE modules, then shortened by a block raycast
     * from the eye along the look vector.
     */
    private static double localRange(EntityPlayer player, ItemStack stack) {
        double range = RailgunRaycast
            .effectiveRange(64.0D, RailgunData.modules(stack).count(RailgunModule.RANGE));
        return clampRange(player, Vec3d.eye(player, 1F), Vec3d.look(player), range);
    }

    public static boolean localFiring() {
        return localRequested;
    }

    /**
     * True while the last update is at most UPDATE_TIMEOUT ticks old; updated at tick 100, the
     * beam counts as active through tick 106.
     */
    public static boolean active(int shooterId) {
        World world = Minecraft.func_71410_x().field_71441_e;
        HeldBeam beam = HELD.get(shooterId);
        return world != null && beam != null && world.func_82737_E() - beam.lastUpdateTick <= UPDATE_TIMEOUT;
    }

    public static IntSet shooters() {
        // Returns a copy, so callers can keep it while HELD changes.
        return new IntOpenHashSet(HELD.keySet());
    }

    public static void shot(int shooterId, Vec3d from, Vec3d to, boolean ehv, float intensity) {
        World world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;
        if (SHOTS.size() >= MAX_SHOTS) SHOTS.remove(0);
        SHOTS.add(new Shot(shooterId, from, to, ehv, intensity, world.func_82737_E() + SHOT_LIFETIME));
    }

    public static void clear() {
        SHOTS.clear();
        HELD.clear();
        PENDING.clear();
        LAST_ARC.clear();
        localRequested = false;
    }

    /**
     * Order matters: the camera is captured before collect because aimEnd reads FxCamera.position,
     * and pending packets are applied before expiry so a fresh update saves its beam this frame.
     */
    @SubscribeEvent
    public static void render(RenderWorldLastEvent event) {
        World world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;

        FxCamera.capture();
        long now = world.func_82737_E();
        SHOTS.removeIf(shot -> shot.until <= now);
        applyPending(now);
        HELD.values().removeIf(held -> now - held.lastUpdateTick > UPDATE_TIMEOUT);

        List<Beam> beams = collect(now, event.partialTicks);
        // Timers are pruned before spawning so entries for beams no longer drawn do not pile up.
        retainArcTimers(beams);
        spawnAmbientArcs(beams, now);
        if (beams.isEmpty()) return;

        // Animation time in ticks including the partial tick, so phases move smoothly between
        // ticks.
        double time = now + event.partialTicks;
        FxRenderHelper.render(() -> {
            for (Beam beam : beams) body(beam, time);
        });
        // With bloom disabled only the body is drawn; shader plasma is skipped too.
        if (!ClientConfig.enableRailgunBloom) return;
        drawPlasma(beams, time);
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.STREAK, () -> {
            for (Beam beam : beams) bloom(beam, time);
        });
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            for (Beam beam : beams) caps(beam, time);
        });
    }

    private static void retainArcTimers(List<Beam> beams) {
        IntOpenHashSet active = new IntOpenHashSet(beams.size());
        for (Beam beam : beams) active.add(beam.seed);
        LAST_ARC.keySet()
            .retainAll(active);
    }

    /**
     * remove(key, value) succeeds only if the entry still holds this packet, so a packet replaced
     * by submit in between stays pending for a later pass.
     */
    private static void applyPending(long now) {
        for (Map.Entry<Integer, RailgunBeamUpdatePacket> entry : PENDING.entrySet()) {
            RailgunBeamUpdatePacket packet = entry.getValue();
            if (PENDING.remove(entry.getKey(), packet)) apply(packet, now);
        }
    }

    /**
     * New beams start at the packet range with no easing, and existing beams only get a new
     * target, which advance eases toward.
     */
    private static void apply(RailgunBeamUpdatePacket packet, long now) {
        int shooterId = packet.shooterId;
        Minecraft minecraft = Minecraft.func_71410_x();
        boolean local = minecraft.field_71439_g != null && minecraft.field_71439_g.func_145782_y() == shooterId;
        // Parsed as state == 0 or (local and not requested), so a late packet cannot bring back a
        // beam the local player has released.
        if (packet.state == 0 || local && !localRequested) {
            HELD.remove(shooterId);
            return;
        }
        HeldBeam held = HELD.get(shooterId);
        if (held == null) {
            if (HELD.size() >= MAX_BEAMS) return;
            held = new HeldBeam();
            held.range = packet.range;
            held.targetRange = held.range;
            held.lastFrameMillis = Minecraft.func_71386_F();
            HELD.put(shooterId, held);
        }
        held.ehv = packet.ehv;
        held.targetRange = packet.range;
        held.lastUpdateTick = now;
    }

    /**
     * Shots come first, then held beams; every held beam advances its easing each frame even when
     * it is skipped as invisible.
     */
    private static List<Beam> collect(long now, float partialTicks) {
        List<Beam> beams = new ObjectArrayList<>(SHOTS.size() + HELD.size());
        for (Shot shot : SHOTS) {
            if (!RailgunClientFx.visible(shot.shooterId, shot.from) || !valid(shot.from, shot.to)) continue;
            beams.add(new Beam(pastMuzzle(shot.from, shot.to), shot.to, shot.ehv, shot.intensity, shot.shooterId));
        }

        World world = Minecraft.func_71410_x().field_71441_e;
        long millis = Minecraft.func_71386_F();
        for (Int2ObjectMap.Entry<HeldBeam> entry : Int2ObjectMaps.fastIterable(HELD)) {
            int id = entry.getIntKey();
            HeldBeam held = entry.getValue();
            advance(held, millis);
            Entity shooter = world == null ? null : world.func_73045_a(id);
            Vec3d origin = FxMuzzleAnchor.muzzle(id, partialTicks);
            if (shooter == null || origin == null || !RailgunClientFx.visible(id, origin)) continue;
            // The eased range is clamped into [0.001, 512] before aiming.
            Vec3d end = aimEnd(shooter, partialTicks, Math.max(MIN_BEAM_LENGTH, Math.min(MAX_BEAM_LENGTH, held.range)));
            if (!valid(origin, end)) continue;
            beams.add(new Beam(pastMuzzle(origin, end), end, held.ehv, 1F, id));
        }
        return beams;
    }

    /**
     * In the first-person branch, used for the local player when that view setting is 0, the beam
     * starts at the camera, and the reach grows by the camera-to-eye distance so the end stays
     * about range blocks from the eye.
     */
    private static Vec3d aimEnd(Entity shooter, float partialTicks, double range) {
        Minecraft minecraft = Minecraft.func_71410_x();
        boolean firstPerson = shooter == minecraft.field_71439_g && minecraft.field_71474_y.field_74320_O == 0;
        Vec3d origin;
        Vec3d direction;
        double reach = range;
        if (firstPerson) {
            origin = FxCamera.position();
            direction = FxMuzzleAnchor.firstPersonAim(partialTicks);
            reach += origin.subtract(Vec3d.eye(shooter, partialTicks))
                .length();
        } else {
            origin = Vec3d.eye(shooter, partialTicks);
            direction = Vec3d.look(shooter, partialTicks);
        }
        return origin.add(
            direction.scale(clampRange(shooter, origin, direction, reach)));
    }

    /**
     * Example: range 18, target 20, 50 ms frame; the difference 2 is within the snap limit, so
     * range becomes 18 + 2 * 0.7275 ≈ 19.46, while a difference of 5 snaps straight to 20.
     */
    private static void advance(HeldBeam held, long millis) {
        // A clock going backwards gives zero elapsed time rather than a negative step.
        double seconds = Math.min(MAX_FRAME_SECONDS, Math.max(0D, (millis - held.lastFrameMillis) / 1000D));
        held.lastFrameMillis = millis;
        double difference = held.targetRange - held.range;
        if (Math.abs(difference) > BEAM_RANGE_SNAP) held.range = held.targetRange;
        else held.range += difference * (1D - Math.exp(-seconds * BEAM_RANGE_RESPONSE));
    }

    /**
     * Raycasts blocks along the direction and returns the hit distance within [0.5, range]; range
     * 5 with a hit at 0.2 gives 0.5, while range 64 with a hit at 1.0 keeps 64.
     */
    private static double clampRange(Entity shooter, Vec3d origin, Vec3d direction, double range) {
        MovingObjectPosition hit = shooter.field_70170_p
            .func_147447_a(origin.toMc(), origin.add(direction.scale(range))
                .toMc(), false, true, false);
        if (hit == null) return range;
        double distance = Vec3d.of(hit.field_72307_f)
            .subtract(origin)
            .length();
        // A block right at the muzzle does not cut a long beam short
        if (distance < CLIPPED_RANGE && range > 6.0D) return range;
        return Math.max(MIN_BLOCK_RANGE, Math.min(range, distance));
    }

    /**
     * Beams of 0.24 or less keep their start; longer ones start 0.12 further along, e.g. a
     * 10-block beam starts 0.12 in and draws 9.88.
     */
    private static Vec3d pastMuzzle(Vec3d from, Vec3d to) {
        Vec3d delta = to.subtract(from);
        double length = delta.length();
        return length <= MUZZLE_CLEARANCE * 2D ? from : from.add(delta.normalize()
            .scale(MUZZLE_CLEARANCE));
    }

    private static boolean valid(Vec3d from, Vec3d to) {
        if (from == null || to == null) return false;
        double length = to.subtract(from)
            .length();
        return length > MIN_BEAM_LENGTH && length < MAX_BEAM_LENGTH;
    }

    /**
     * shader.end runs in finally so the shader is released even if drawing throws; nothing is
     * drawn if begin fails.
     */
    private static void drawPlasma(List<Beam> beams, double time) {
        if (!ClientConfig.enableRailgunShaders) return;
        RailgunShaderEffect shader = RailgunShaderEffect.BEAM;
        if (!shader.begin()) return;
        try {
            shader.uniform1f("time", (float) (time * 0.05D));
            FxRenderHelper.render(() -> {
                for (Beam beam : beams) plasma(beam);
            });
        } finally {
            shader.end();
        }
    }

    /**
     * Eight ribbon segments whose texture coordinate runs along the length in blocks, offset by
     * the seed so beams of different shooters do not scroll in step.
     */
    private static void plasma(Beam beam) {
        Vec3d delta = beam.to.subtract(beam.from);
        double length = delta.length();
        for (int segment = 0; segment < BLOOM_SEGMENTS; segment++) {
            double a = segment / (double) BLOOM_SEGMENTS;
            double b = (segment + 1) / (double) BLOOM_SEGMENTS;
            setColor(beam.ehv, 0.35F, 0.62F * beam.intensity);
            FxRenderHelper.uvRibbon(
                beam.from.add(delta.scale(a)),
                beam.from.add(delta.scale(b)),
                PLASMA_WIDTH * taper(a),
                PLASMA_WIDTH * taper(b),
                a * length + beam.seed,
                b * length + beam.seed);
        }
    }

    /**
     * Width factor of 0.6 at both ends rising to 1.0 at the midpoint, e.g. position 0.5 gives 0.6
     * + 0.4 * 1 = 1.0.
     */
    private static double taper(double position) {
        return 0.6D + 0.4D * Math.sin(position * Math.PI);
    }

    /**
     * Each layer is a square tube built from ten segments of four quads; its angle advances 2π
     * over the full length, so every tube makes one twist, and spin rotates it over time.
     */
    private static void body(Beam beam, double time) {
        Vec3d delta = beam.to.subtract(beam.from);
        Vec3d direction = delta.normalize();
        Vec3d right = Vec3d.rightOf(direction);
        Vec3d up = right.cross(direction)
            .normalize();
        // The radius pulses by up to 8 percent, phase-shifted per shooter by the seed.
        double breathing = 1D + Math.sin(time * 0.30D + beam.seed) * 0.08D;
        for (int layer = 0; layer < BODY_RADII.length; layer++) {
            double radius = BODY_RADII[layer] * breathing;
            double spin = time * BODY_SPIN[layer] + beam.seed;
            for (int segment = 0; segment < BODY_SEGMENTS; segment++) {
                double a = segment / (double) BODY_SEGMENTS;
                double b = (segment + 1) / (double) BODY_SEGMENTS;
                Vec3d start = beam.from.add(delta.scale(a));
                Vec3d end = beam.from.add(delta.scale(b));
                double angleA = spin + a * Math.PI * 2D;
                double angleB = spin + b * Math.PI * 2D;
                float flow = (float) (0.78D + 0.22D * Math.sin(time * 0.55D - segment * 0.80D + beam.seed));
                // Colour mix runs 0, 0.5, 1 from outer layer to core.
                setColor(beam.ehv, layer / (BODY_RADII.length - 1F), BODY_ALPHA[layer] * flow * beam.intensity);
                for (int face = 0; face < 4; face++) {
                    double a0 = face * Math.PI / 2D;
                    double a1 = (face + 1) * Math.PI / 2D;
                    FxRenderHelper.vertex(corner(start, right, up, angleA + a0, radius));
                    FxRenderHelper.vertex(corner(start, right, up, angleA + a1, radius));
                    FxRenderHelper.vertex(corner(end, right, up, angleB + a1, radius));
                    FxRenderHelper.vertex(corner(end, right, up, angleB + a0, radius));
                }
            }
        }
    }

    /**
     * Each of eight segments draws four stacked glow ribbons, from wide to narrow, tapered like
     * the plasma and pulsing along the beam.
     */
    private static void bloom(Beam beam, double time) {
        Vec3d delta = beam.to.subtract(beam.from);
        for (int segment = 0; segment < BLOOM_SEGMENTS; segment++) {
            double a = segment / (double) BLOOM_SEGMENTS;
            double b = (segment + 1) / (double) BLOOM_SEGMENTS;
            Vec3d from = beam.from.add(delta.scale(a));
            Vec3d to = beam.from.add(delta.scale(b));
            float pulse = (float) (0.72D + 0.28D * Math.sin(time * 0.60D - segment * 0.85D + beam.seed));
            for (int layer = 0; layer < BLOOM_WIDTHS.length; layer++) {
                setColor(beam.ehv, layer / (BLOOM_WIDTHS.length - 1F), BLOOM_ALPHA[layer] * pulse * beam.intensity);
                FxRenderHelper.glowRibbon(
                    from,
                    to,
                    BLOOM_WIDTHS[layer] * taper(a),
                    BLOOM_WIDTHS[layer] * taper(b));
            }
        }
    }

    /**
     * Two glows at each end: a larger faint one at mix 0 and a small full-alpha one at mix 1,
     * rotating in opposite directions; the end glows are slightly larger than the muzzle ones.
     */
    private static void caps(Beam beam, double time) {
        double breathing = 1D + Math.sin(time * 0.40D + beam.seed) * 0.12D;
        float radians = (float) (time * 0.70D + beam.seed);
        setColor(beam.ehv, 0F, 0.62F * beam.intensity);
        FxRenderHelper.glow(beam.from, 0.55D * breathing, radians);
        setColor(beam.ehv, 1F, 1F * beam.intensity);
        FxRenderHelper.glow(beam.from, 0.18D * breathing, -radians);
        setColor(beam.ehv, 0F, 0.52F * beam.intensity);
        FxRenderHelper.glow(beam.to, 0.72D * breathing, -radians);
        setColor(beam.ehv, 1F, 1F * beam.intensity);
        FxRenderHelper.glow(beam.to, 0.22D * breathing, radians);
    }

    private static void setColor(boolean ehv, float mix, float alpha) {
        float[] rgb = RailgunOrbRenderer.beamColor(ehv, mix, COLOR);
        Tessellator.field_78398_a.func_78369_a(rgb[0], rgb[1], rgb[2], alpha);
    }

    /**
     * Point at the given angle on a circle of this radius around center, in the plane spanned by
     * right and up.
     */
    private static Vec3d corner(Vec3d center, Vec3d right, Vec3d up, double angle, double radius) {
        return center.add(
            right.scale(Math.cos(angle) * radius))
            .add(
                up.scale(
                    Math.sin(angle) * radius));
    }

    /**
     * At most one arc per beam every ARC_INTERVAL ticks; the default of -100 lets a new beam arc
     * immediately, from a random point on the beam to a point up to one block away on each axis.
     */
    private static void spawnAmbientArcs(List<Beam> beams, long now) {
        World world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) return;
        for (Beam beam : beams) {
            if (now - LAST_ARC.getOrDefault(beam.seed, -100L) < ARC_INTERVAL) continue;
            LAST_ARC.put(beam.seed, now);
            Vec3d point = beam.from.add(beam.to.subtract(beam.from)
                .scale(world.field_73012_v.nextDouble()));
            Vec3d end = point.add(
                (world.field_73012_v.nextDouble() - 0.5D) * 2D,
                (world.field_73012_v.nextDouble() - 0.5D) * 2D,
                (world.field_73012_v.nextDouble() - 0.5D) * 2D);
            RailgunArcs.chain(point, end, 4, beam.ehv);
        }
    }

    /**
     * range is the length drawn now, targetRange the latest requested one; lastUpdateTick is in
     * world ticks and lastFrameMillis in wall-clock milliseconds.
     */
    private static class HeldBeam {

        boolean ehv;
        double range;
        double targetRange;
        long lastUpdateTick;
        long lastFrameMillis;
    }

    /**
     * until is the world tick at which render drops the shot.
     */
    private record Shot(int shooterId, Vec3d from, Vec3d to, boolean ehv, float intensity, long until) {}

    /**
     * seed is the shooter id, used both as an animation phase offset and as the arc-timer key.
     */
    private record Beam(Vec3d from, Vec3d to, boolean ehv, float intensity, int seed) {}
}
