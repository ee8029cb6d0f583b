/*
 * Computes where a railgun shot stops: first the point where the ray reaches a chunk the world
 * does not report as loaded, then the first block hit before that point, then the nearest entity
 * before the block. traceFirst runs these steps in that order. loadedEnd clips the ray,
 * traceSegments runs the block test in pieces of at most 64 blocks, and sanitize checks the block
 * hit position. traceEntities then tests entity boxes in pieces of at most 16 blocks. All methods
 * are static and share no mutable state.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.Vec3d;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;

/** Segmented ray and entity geometry for railgun shots. */
public class RailgunRaycast {

    /**
     * Entity pieces are shorter than block pieces, which keeps each padded query box around a
     * piece small.
     */
    private static final int ENTITY_QUERY_SEGMENT_LENGTH = 16;
    private static final int BLOCK_TRACE_SEGMENT_LENGTH = 64;
    private static final int MAX_RANGE_MULTIPLIER = 4;

    private static final double MIN_LENGTH_SQUARED = 1.0e-8;
    private static final double PROJECTION_TOLERANCE = 1.0e-6;
    private static final int CHUNK_SHIFT = 4;
    private static final double EDGE_BACKOFF = 0.001;
    private static final double CROSSING_TIE = 1.0e-9;

    public record EntityHit(Entity entity, Vec3d position) {}

    public record Result(Vec3d blockEnd, MovingObjectPosition block, EntityHit hit) {}

    /**
     * Doubles the base once per range module, with modules clamped to 0..2. With a base of 100,
     * zero or negative modules give 100, one module gives 200, and two or more give 400.
     */
    public static double effectiveRange(double base, int rangeModules) {
        return base * Math.min(MAX_RANGE_MULTIPLIER, 1 << Math.max(0, Math.min(2, rangeModules)));
    }

    /**
     * Traces blocks up to the last loaded point, then traces entities up to the block hit (or the
     * loaded end when no block is hit).
     */
    public static Result traceFirst(World world, Entity shooter, Vec3d from, Vec3d to, double padding,
            double inflation, Predicate<Entity> filter) {
        // Block and entity tracing both stop at reach, so nothing past an unloaded chunk is
        // examined.
        Vec3d reach = loadedEnd(from, to, world.func_72863_F()::func_73149_a);
        MovingObjectPosition block = traceSegments(
                from,
                reach,
                (start, next) -> {
                    // Only BLOCK results count; any other result is treated as no hit, so the next
                    // segment is tried.
                    MovingObjectPosition hit = world.func_147447_a(start.toMc(), next.toMc(), false, true, false);
                    return hit != null && hit.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK ? hit : null;
                });
        // A hit position rejected by sanitize becomes reach, so entity tracing then covers the
        // whole loaded ray.
        Vec3d end = block != null ? sanitize(from, reach, Vec3d.of(block.field_72307_f)) : reach;
        return new Result(end, block, traceEntities(world, shooter, from, end, padding, inflation, filter));
    }

    /** Fixed-length segments cap Minecraft's finite ray tests; the first segment hit wins. */
    public static <T> T traceSegments(Vec3d from, Vec3d to, java.util.function.BiFunction<Vec3d, Vec3d, T> trace) {
        Vec3d delta = to.subtract(from);
        // There is always at least one segment, even for a zero-length ray. A 150-block ray gives
        // ceil(150/64) = 3 segments of 50 blocks.
        int segments = Math.max(1, (int) Math.ceil(delta.length() / BLOCK_TRACE_SEGMENT_LENGTH));
        Vec3d start = from;
        for (int i = 1; i <= segments; i++) {
            // The last segment ends exactly at to, avoiding rounding drift, and each segment
            // starts where the previous one ended, so no gap is left.
            Vec3d next = i == segments ? to : from.add(delta.scale(i / (double) segments));
            T hit = trace.apply(start, next);
            if (hit != null) return hit;
            start = next;
        }
        return null;
    }

    /**
     * Returns the stable ray endpoint when entering a chunk that is not known loaded. Corner
     * crossings are all checked: the beam cannot pass around an unloaded face neighbor.
     */
    public static Vec3d loadedEnd(Vec3d from, Vec3d to, java.util.function.BiPredicate<Integer, Integer> loaded) {
        int cx = chunk(from.x());
        int cz = chunk(from.z());
        // If the start chunk is not loaded, the ray has zero length.
        if (!loaded.test(cx, cz)) return from;

        int targetX = chunk(to.x());
        int targetZ = chunk(to.z());
        Vec3d delta = to.subtract(from);
        double dx = delta.x();
        double dz = delta.z();
        // A zero component gets step -1, but crossing returns infinity for it, so that axis never
        // advances.
        int stepX = dx > 0 ? 1 : -1;
        int stepZ = dz > 0 ? 1 : -1;
        // Walks chunk by chunk over X and Z only, in the manner of a grid traversal; Y is not
        // considered.
        while (cx != targetX || cz != targetZ) {
            double tx = crossing(from.x(), dx, cx, stepX);
            double tz = crossing(from.z(), dz, cz, stepZ);
            double cross = Math.min(tx, tz);
            // A first crossing beyond t = 1 means that to lies before the next boundary.
            if (cross > 1D) break;
            // Crossings within CROSSING_TIE of each other count as passing through a chunk corner,
            // and both axes step at once.
            boolean corner = Math.abs(tx - tz) < CROSSING_TIE;
            boolean x = tx < tz;
            // EDGE_BACKOFF is a distance along the crossed axis, so dividing by that axis's delta
            // turns it into a ray parameter. For example, from x = 5 with dx = 30, the boundary at
            // x = 16 gives t = 11/30, and the edge lands at x = 15.999. Clamping at 0 keeps the
            // edge from going behind from.
            double magnitude = corner ? Math.min(Math.abs(dx), Math.abs(dz)) : Math.abs(x ? dx : dz);
            Vec3d edge = from.add(
                    delta.scale(Math.max(
                            0D,
                            cross
                                    - EDGE_BACKOFF / magnitude)));
            // At a corner, both face-adjacent chunks must be loaded, because the ray touches them
            // as well.
            if (corner && (!loaded.test(cx + stepX, cz) || !loaded.test(cx, cz + stepZ))) return edge;
            if (corner || x) cx += stepX;
            if (corner || !x) cz += stepZ;
            if (!loaded.test(cx, cz)) return edge;
        }
        // Reached when the walk arrives in to's chunk, or when to lies before the next boundary.
        return to;
    }

    private static int chunk(double value) {
        // Flooring before the shift keeps negatives right: x = -0.5 floors to -1, which shifts to
        // chunk -1 rather than 0.
        return MathHelper.func_76128_c(value) >> CHUNK_SHIFT;
    }

    private static double crossing(double start, double delta, int chunk, int step) {
        if (delta == 0D) return Double.POSITIVE_INFINITY;
        // When moving positive, the boundary is the chunk's upper edge; when moving negative, it
        // is the chunk's own lower edge. For chunk 2 these are x = 48 and x = 32.
        int boundary = (chunk + (step > 0 ? 1 : 0)) << CHUNK_SHIFT;
        return (boundary - start) / delta;
    }

    /** Falls back to the segment end when the hit position is non-finite or strays off the segment. */
    static Vec3d sanitize(Vec3d from, Vec3d to, Vec3d raw) {
        Vec3d delta = to.subtract(from);
        double lengthSquared = delta.dot(delta);
        // Non-finite hits and segments shorter than 1e-4 fall back to to.
        if (!raw.finite() || lengthSquared < MIN_LENGTH_SQUARED) return to;
        double projection = raw.subtract(from)
                .dot(delta) / lengthSquared;
        // projection is the hit's position along the segment as a fraction from 0 to 1, with a
        // small overshoot past 1 allowed for rounding.
        if (projection < 0D || projection > 1D + PROJECTION_TOLERANCE) return to;
        // Also rejects hits lying more than one block from the line, for example a hit two blocks
        // to the side.
        return raw.distanceToSqr(
                from.add(delta.scale(projection))) > 1D ? to : raw;
    }

    /** Returns the hit nearest to the segment start in the first segment that has any hit. */
    public static EntityHit traceEntities(World world, Entity shooter, Vec3d from, Vec3d end, double padding,
            double inflation, Predicate<Entity> filter) {
        // A 40-block path gives ceil(40/16) = 3 pieces of about 13.3 blocks each.
        int segments = Math.max(
                1,
                (int) Math.ceil(
                        end.subtract(from)
                                .length() / ENTITY_QUERY_SEGMENT_LENGTH));
        Vec3d step = end.subtract(from)
                .scale(1D / segments);
        Vec3d start = from;
        for (int i = 1; i <= segments; i++) {
            Vec3d next = i == segments ? end : from.add(step.scale(i));
            EntityHit best = null;
            double bestDistance = Double.POSITIVE_INFINITY;
            // Candidates come from a padded box around the piece, with the shooter excluded. Each
            // candidate is then tested against its own box, grown by inflation on every side.
            for (Object candidate : world.func_72839_b(shooter, start.boxTo(next, padding))) {
                Entity entity = (Entity) candidate;
                if (!filter.test(entity)) continue;
                AxisAlignedBB box = entity.field_70121_D.func_72314_b(inflation, inflation, inflation);
                MovingObjectPosition hit = box.func_72327_a(start.toMc(), next.toMc());
                // If the piece start lies inside the box, that also counts as a hit, placed at the
                // start at distance 0, so it beats every other candidate.
                boolean inside = box.func_72318_a(start.toMc());
                if (hit == null && !inside) continue;
                Vec3d at = inside ? start : Vec3d.of(hit.field_72307_f);
                double distance = start.distanceToSqr(at);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new EntityHit(entity, at);
                }
            }
            // Returning at the first piece with any hit ensures nearer pieces win over farther
            // ones.
            if (best != null) return best;
            start = next;
        }
        return null;
    }
}
