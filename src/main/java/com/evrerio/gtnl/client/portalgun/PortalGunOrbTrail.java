/*
 * Draws a client-side trail behind each flying portal gun orb and a splash where it lands, keyed
 * per orb in a weak map. The static follow is given the orb's drawn centre each frame; on first
 * use with a moving orb it builds a Trail that rebuilds the firing origin, finds the muzzle offset
 * and fires start puffs. Each later call spawns dots and rings along the segment since the
 * previous centre and returns the centre bent toward the muzzle. The render handler prunes trails
 * on world change and runs land for orbs whose field_70128_L is set.
 */
package com.evrerio.gtnl.client.portalgun;

import com.google.common.collect.MapMaker;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.FxEasing;
import com.gtnllib.client.fx.world.FxMoteRenderer;
import com.gtnllib.client.fx.world.FxMuzzleAnchor;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.entity.EntityPortalGunOrb;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.util.ForgeDirection;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class PortalGunOrbTrail {

    public static final double MUZZLE_RIGHT = 0.22;
    public static final double MUZZLE_DOWN = 0.32;
    /**
     * Distance along the shot at which the muzzle's sideways offset has faded to nothing; a
     * trail's depth is capped at half of it.
     */
    public static final double MUZZLE_BLEND = 3.5;
    public static final double MIN_MUZZLE_DEPTH = 0.3;
    public static final double TRAIL_START = 0.7;
    public static final double[] RING_DISTANCES = { 1.3, 2.5, 3.7 };

    private static final double SPREAD_LIMIT = 2.5;
    /**
     * Most distance, in blocks, that one follow call fills with dots, so a large jump in position
     * cannot spawn an unbounded number.
     */
    private static final double MAX_CATCH_UP = 8.0;
    private static final double LOOK_BACK = 2.5;
    private static final double MIN_SPEED = 0.0001;
    /**
     * A player's eye must be strictly closer than this to the rebuilt origin to count as the
     * shooter.
     */
    private static final double OWN_SHOT = 1.5;
    /**
     * Puffs are spawned only if the orb is first seen within PUFF_NEAR of its origin, and they
     * land between PUFF_NEAR and PUFF_FAR along the shot.
     */
    private static final double PUFF_NEAR = 0.95;
    private static final double PUFF_FAR = 1.6;
    public static final double DOT_LIFETIME = 100.0;
    public static final double TWINKLE_CHANCE = 0.35;
    private static final double BOUNCE = 0.45;
    private static final double FRICTION = 0.7;
    private static final double SETTLE_TICKS = 3.0;
    private static final double DOT_DRAG = 0.96;
    private static final double SPLASH_SPEED = 0.08;
    private static final double SPLASH_SPREAD = 0.08;
    private static final int PUFFS = 4;

    private static final Random RNG = new Random();
    /**
     * Weak keys let an orb be collected without this map holding it, and compare keys by identity;
     * render also drops entries itself.
     */
    private static final Map<EntityPortalGunOrb, Trail> TRAILS = new MapMaker().weakKeys()
        .makeMap();

    /**
     * Uses the moved vector from the three field differences, then the motion vector, then +Z,
     * normalising whichever first exceeds MIN_SPEED, so the result is always unit length.
     */
    public static Vec3d heading(Entity entity) {
        Vec3d moved = new Vec3d(entity.field_70165_t - entity.field_70169_q, entity.field_70163_u - entity.field_70167_r,
            entity.field_70161_v - entity.field_70166_s);
        if (moved.length() > MIN_SPEED) return moved.normalize();
        Vec3d motion = new Vec3d(entity.field_70159_w, entity.field_70181_x, entity.field_70179_y);
        return motion.length() > MIN_SPEED ? motion.normalize() : new Vec3d(0, 0, 1);
    }

    /**
     * Rises linearly from 0 at distance 0 to 1 at depth, then falls to 0 at MUZZLE_BLEND; with
     * depth 0.5, distance 0.25 gives 0.5, 2.0 gives 1 - 1.5/3.0 = 0.5, and 3.5 or more gives 0.
     * Negative distance gives 0.
     */
    public static double muzzleWeight(double distance, double depth) {
        if (distance < depth) return Math.max(0, distance) / depth;
        return 1 - MathUtils.clampUnit((distance - depth) / (MUZZLE_BLEND - depth));
    }

    /**
     * Keeps the player in the orb's world whose eye is nearest the origin, starting from OWN_SHOT
     * as the bound, so null means nobody stood close enough.
     */
    private static net.minecraft.entity.player.EntityPlayer shooter(EntityPortalGunOrb orb, Vec3d origin) {
        net.minecraft.entity.player.EntityPlayer nearest = null;
        double best = OWN_SHOT;
        for (Object entity : orb.field_70170_p.field_73010_i) {
            if (entity instanceof net.minecraft.entity.player.EntityPlayer player) {
                double distance = Vec3d.eye(player)
                    .subtract(origin)
                    .length();
                if (distance < best) {
                    nearest = player;
                    best = distance;
                }
            }
        }
        return nearest;
    }

    /**
     * Returns the drawn position: centre plus the lateral muzzle offset weighted by how far the
     * trail has gone, so the orb appears to leave the gun and then merge onto its true line.
     */
    public static Vec3d follow(EntityPortalGunOrb orb, Vec3d center, PortalGunPortalEffect effect, float partialTicks) {
        Trail trail = TRAILS.get(orb);
        if (trail == null) {
            // A motionless orb gets no trail and its centre comes back unchanged; a Trail is made
            // on a later call once it moves.
            if (new Vec3d(orb.field_70159_w, orb.field_70181_x, orb.field_70179_y).length() < MIN_SPEED) return center;
            TRAILS.put(orb, trail = new Trail(orb, center, effect, partialTicks));
        }
        trail.follow(center, partialTicks);
        return center.add(trail.offset(trail.travelled));
    }

    /**
     * All trail and spark dots share the same bounce, friction and settle settings; only velocity,
     * drag and gravity vary per caller.
     */
    public static FxMoteRenderer.Mote dot(Vec3d at, double size, double lifetime, int glow, int core, Vec3d velocity,
        double drag, double gravity) {
        return new FxMoteRenderer.Mote(FxMoteRenderer.Kind.DOT, at, size, lifetime, glow, core).velocity(velocity)
            .fall(drag, gravity)
            .bounce(BOUNCE, FRICTION, SETTLE_TICKS, true);
    }

    /**
     * Gaussian sample scaled by sigma and clamped to plus or minus limit.
     */
    public static double gauss(Random random, double sigma, double limit) {
        return Math.max(-limit, Math.min(limit, random.nextGaussian() * sigma));
    }

    /**
     * Gives a TWINKLE_CHANCE share of dots a twinkle with a random phase in [0, 2π).
     */
    private static void twinkleSometimes(FxMoteRenderer.Mote dot) {
        if (RNG.nextDouble() < TWINKLE_CHANCE) dot.twinkle(RNG.nextFloat() * ((float) Math.PI * 2F));
    }

    /**
     * Orbs now in a different world are dropped without effects; orbs with field_70128_L set are
     * dropped and then land, so each landing runs at most once.
     */
    @SubscribeEvent
    public static void render(RenderWorldLastEvent event) {
        if (TRAILS.isEmpty()) return;
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        Iterator<Map.Entry<EntityPortalGunOrb, Trail>> it = TRAILS.entrySet()
            .iterator();
        while (it.hasNext()) {
            Map.Entry<EntityPortalGunOrb, Trail> entry = it.next();
            EntityPortalGunOrb orb = entry.getKey();
            if (orb.field_70170_p != world) {
                it.remove();
                continue;
            }
            if (orb.field_70128_L) {
                it.remove();
                entry.getValue()
                    .land(orb, event.partialTicks);
            }
        }
    }

    /**
     * Per-orb state; heading, right and down form the basis all offsets are built from, and
     * travelled measures distance from the rebuilt origin.
     */
    private static class Trail {

        private final Vec3d heading;
        private final Vec3d right;
        private final Vec3d down;
        private final Vec3d lateral;
        /**
         * Distance along the shot at which the lateral offset is at full strength, kept in
         * [MIN_MUZZLE_DEPTH, MUZZLE_BLEND / 2].
         */
        private final double depth;
        private final int glow;
        private final int core;
        /**
         * When false no dots, rings, puffs or landing effects are spawned, though the trail still
         * tracks distance.
         */
        private final boolean shown;
        /**
         * Every dot spawned by this trail, kept so land can fade the ones near the impact.
         */
        private final List<FxMoteRenderer.Mote> trailDots = new ObjectArrayList<>();

        private Vec3d last;
        private double travelled;
        /**
         * Distance along the trail where the next row of dots goes; always moves forward.
         */
        private double spawned;
        /**
         * Index of the next entry of RING_DISTANCES still to spawn.
         */
        private int rings;

        private Trail(EntityPortalGunOrb orb, Vec3d center, PortalGunPortalEffect effect, float partialTicks) {
            heading = PortalGunOrbTrail.heading(orb);
            double speed = new Vec3d(orb.field_70159_w, orb.field_70181_x, orb.field_70179_y).length();
            // Rebuilds the firing point by stepping back along the heading by speed times
            // (field_70173_aa + partialTicks), treating the flight so far as straight at constant
            // speed.
            Vec3d origin = center.subtract(heading.scale(speed * (orb.field_70173_aa + partialTicks)));

            right = Vec3d.rightOf(heading);
            down = heading.cross(right);

            net.minecraft.entity.player.EntityPlayer shooter = shooter(orb, origin);
            Vec3d anchor = shooter == null ? null
                : FxMuzzleAnchor.muzzle(shooter.func_145782_y(), partialTicks);
            // Without a muzzle anchor the gun is placed at a fixed right, down and forward offset
            // from the origin.
            Vec3d toMuzzle = anchor != null ? anchor.subtract(origin)
                : right.scale(MUZZLE_RIGHT)
                    .add(down.scale(MUZZLE_DOWN))
                    .add(heading.scale(TRAIL_START));
            // Splits the vector to the muzzle into its part along the heading, which sets depth,
            // and the perpendicular rest, which becomes lateral.
            double ahead = toMuzzle.dot(heading);
            depth = Math.max(MIN_MUZZLE_DEPTH, Math.min(MUZZLE_BLEND / 2, ahead));
            lateral = toMuzzle.subtract(heading.scale(ahead));

            // Masks off the top byte so only the RGB part of each effect colour is passed to
            // motes.
            glow = effect.glowColor & 0x00FFFFFF;
            core = effect.coreColor & 0x00FFFFFF;
            // Shown when the config allows others' effects, or when the shooter is the player in
            // field_71439_g.
            shown = ClientConfig.enablePortalGunShowOthersFx || (shooter != null
                && shooter == Minecraft.func_71410_x().field_71439_g);
            last = center;
            travelled = center.subtract(origin)
                .length();
            // Dots never start before TRAIL_START and never for distance already flown, and rings
            // already passed are skipped.
            spawned = Math.max(TRAIL_START, travelled);
            while (rings < RING_DISTANCES.length && RING_DISTANCES[rings] < travelled) rings++;
            if (shown && ClientConfig.enablePortalGunPuffs && travelled < PUFF_NEAR) puffs(origin, partialTicks);
        }

        private Vec3d offset(double distance) {
            return lateral.scale(muzzleWeight(distance, depth));
        }

        /**
         * Random sideways jitter in the right/down plane, each axis an independent clamped
         * Gaussian.
         */
        private Vec3d offset(double sigma, double limit) {
            return right.scale(gauss(RNG, sigma, limit))
                .add(down.scale(gauss(RNG, sigma, limit)));
        }

        private void puffs(Vec3d origin, float partialTicks) {
            for (int k = 0; k < PUFFS; k++) {
                // Puffs are spread at random between PUFF_NEAR and PUFF_FAR, drift forward at 0.07
                // to 0.16 per tick plus small jitter, and start on staggered delays of 0.15, 0.27,
                // 0.39 and 0.51.
                double distance = PUFF_NEAR + (PUFF_FAR - PUFF_NEAR) * RNG.nextDouble();
                Vec3d at = origin.add(heading.scale(distance))
                    .add(offset(distance))
                    .add(offset(0.1, 0.2));
                Vec3d drift = heading.scale(0.07 + 0.09 * RNG.nextDouble())
                    .add(gauss(RNG, 0.015, 0.03), gauss(RNG, 0.015, 0.03), gauss(RNG, 0.015, 0.03));
                FxMoteRenderer.spawn(
                    new FxMoteRenderer.Mote(FxMoteRenderer.Kind.PUFF, at, 0.08 + 0.04 * RNG.nextDouble(),
                        8 + 4 * RNG.nextDouble(), glow, core).velocity(drift)
                            .delay(0.15 + k * 0.12),
                    partialTicks);
            }
        }

        /**
         * Dots and rings are placed before last and travelled advance, because along interpolates
         * from the segment's start; a zero step spawns nothing.
         */
        private void follow(Vec3d center, float partialTicks) {
            double step = center.subtract(last)
                .length();
            if (step > 0) {
                if (shown) dots(center, step, partialTicks);
                // Uses <= so a ring exactly at the segment end fires now; e.g. travelled 1.0, step
                // 0.6 reaches the 1.3 ring at blend 0.5 of the segment.
                while (rings < RING_DISTANCES.length && RING_DISTANCES[rings] <= travelled + step) {
                    if (shown && ClientConfig.enablePortalGunRings) FxMoteRenderer.spawn(
                        new FxMoteRenderer.Mote(
                            FxMoteRenderer.Kind.RING,
                            along(center, step, RING_DISTANCES[rings]),
                            0.4,
                            5,
                            glow,
                            core).facing(heading),
                        partialTicks);
                    rings++;
                }
            }
            last = center;
            travelled += step;
        }

        private Vec3d along(Vec3d center, double step, double distance) {
            // Maps a trail distance to a fraction of the current segment, clamped to [0, 1], then
            // adds the muzzle offset for that distance.
            double blend = MathUtils.clampUnit((distance - travelled) / step);
            return last.add(
                center.subtract(last)
                    .scale(blend))
                .add(offset(distance));
        }

        private void dots(Vec3d center, double step, float partialTicks) {
            // Skips ahead so at most MAX_CATCH_UP blocks get dots; with travelled 10, step 20 and
            // spawned 11, spawned jumps to 22.
            spawned = Math.max(spawned, travelled + step - MAX_CATCH_UP);
            while (spawned < travelled + step) {
                Vec3d base = along(center, step, spawned);
                // Spread scales from 0.6 of the configured width, by smoothStep of distance over
                // 3, up toward the full width.
                double sigma = ClientConfig.portalGunTrailWidth
                    * (0.6 + 0.4 * FxEasing.smoothStep((float) (spawned / 3.0)));
                for (int k = 0; k < ClientConfig.portalGunTrailCount; k++) {
                    Vec3d offset = offset(sigma, ClientConfig.portalGunTrailWidth * SPREAD_LIMIT);
                    // Spray points away from the trail line, falling back to right when the jitter
                    // is too small to normalise.
                    Vec3d outward = offset.length() < MIN_SPEED ? right : offset.normalize();
                    FxMoteRenderer.Mote dot = PortalGunOrbTrail.dot(
                        base.add(offset),
                        ClientConfig.portalGunTrailDotSize * (0.6 + 0.8 * RNG.nextDouble()),
                        DOT_LIFETIME,
                        glow,
                        core,
                        outward.scale(
                            ClientConfig.portalGunTrailSpray * (0.5 + RNG.nextDouble())),
                        DOT_DRAG,
                        ClientConfig.portalGunTrailGravity)
                            .hover(
                                ClientConfig.portalGunTrailFallDelay * spawned);
                    twinkleSometimes(dot);
                    FxMoteRenderer.spawn(dot, partialTicks);
                    trailDots.add(dot);
                }
                // Next row lands 0.6 to 1.4 divided by the density further on, so rows average one
                // per 1/density blocks.
                spawned += (0.6 + 0.8 * RNG.nextDouble()) / ClientConfig.portalGunTrailDensity;
            }
        }

        private void land(EntityPortalGunOrb orb, float partialTicks) {
            if (!shown) return;
            // Impact point starts at the orb's centre, half of field_70131_O above its position.
            Vec3d end = Vec3d.pos(orb)
                .add(0, orb.field_70131_O / 2, 0);
            Vec3d motion = new Vec3d(orb.field_70159_w, orb.field_70181_x, orb.field_70179_y);
            Vec3d back = motion.length() < MIN_SPEED ? heading
                : motion.normalize();
            // Traces from LOOK_BACK behind the end point up to it to find the block face the orb
            // struck.
            MovingObjectPosition hit = orb.field_70170_p.func_147447_a(
                end.subtract(back.scale(LOOK_BACK))
                    .toMc(),
                end.toMc(),
                false,
                true,
                false);
            boolean block = hit != null && hit.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK;
            ForgeDirection side = block ? ForgeDirection.getOrientation(hit.field_72310_e) : ForgeDirection.UNKNOWN;
            Vec3d at = block ? Vec3d.of(hit.field_72307_f) : end;
            // On a block hit the splash faces out of the hit side; otherwise it faces back against
            // the travel direction.
            Vec3d normal = block ? Vec3d.of(side) : back.scale(-1);
            // A cut range of zero or less leaves every trail dot alive.
            if (ClientConfig.portalGunTrailCutRange > 0) FxMoteRenderer.fadeOutNear(
                trailDots,
                at,
                ClientConfig.portalGunTrailCutRange,
                ClientConfig.portalGunTrailCutTicks,
                orb.field_70170_p.func_82737_E() + partialTicks);
            if (!ClientConfig.enablePortalGunSparks) return;
            FxMoteRenderer.spawn(
                new FxMoteRenderer.Mote(FxMoteRenderer.Kind.FLASH, at.add(normal.scale(0.15)), 0.9, 4, glow, core),
                partialTicks);
            // across and sideways span the plane of the surface, normal points away from it.
            Vec3d across = Vec3d.rightOf(normal);
            Vec3d sideways = across.cross(normal);
            for (int k = 0; k < ClientConfig.portalGunSparkCount; k++) {
                double angle = RNG.nextDouble() * Math.PI * 2;
                // Each spark picks a random angle in that plane and adds 0.5 to 1.6 of the normal
                // before normalising, so all sparks leave on the outward side.
                Vec3d direction = across.scale(Math.cos(angle))
                    .add(sideways.scale(Math.sin(angle)))
                    .add(normal.scale(0.5 + 1.1 * RNG.nextDouble()))
                    .normalize();
                // Sparks start 0.05 off the surface at speed 0.08 to 0.16 with a delay of up to
                // 0.6.
                FxMoteRenderer.Mote dot = PortalGunOrbTrail.dot(
                    at.add(normal.scale(0.05)),
                    ClientConfig.portalGunTrailDotSize * (0.6 + 0.8 * RNG.nextDouble()),
                    DOT_LIFETIME,
                    glow,
                    core,
                    direction.scale(SPLASH_SPEED + SPLASH_SPREAD * RNG.nextDouble()),
                    DOT_DRAG,
                    ClientConfig.portalGunTrailGravity).delay(0.6 * RNG.nextDouble());
                twinkleSometimes(dot);
                FxMoteRenderer.spawn(dot, partialTicks);
            }
        }
    }
}
