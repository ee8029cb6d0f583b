/*
 * Turns one railgun shot into a list of per-target hits. These come from chain lightning that
 * forks from a target or point and hops to the nearest unclaimed entities, from penetration along
 * the shot line at full charge, and from pulse or splash damage around an impact point. Every
 * entity search goes through query, which filters the world's living entities in a box by a
 * predicate, usually RailgunTargetRules.canAffect; nearest then sorts by distance and trims. Chain
 * branches share one IntSet of claimed ids, so within one call a target is chained at most once.
 * The separate results can name the same target, and strongestPerTarget reduces them to one hit
 * per entity.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.Vec3d;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.Object2DoubleLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.WorldServer;

import org.jetbrains.annotations.Nullable;

import xyz.wagyourtail.jvmdg.j21.stub.java_base.J_U_List;

public class RailgunChainResolver {

    /**
     * Share of damage lost at the very edge of a splash: at distance equal to radius, 1 - 1 * 0.6
     * leaves 40% of the impact damage, while pulse passes 0 and has no falloff.
     */
    private static final double SPLASH_FALLOFF = 0.6;
    /**
     * Area hits on players are halved after falloff.
     */
    private static final double AREA_PLAYER_RATIO = 0.5;
    /**
     * Penetration searches a segment this long from the origin along the shot direction, padded by
     * PENETRATION_WIDTH.
     */
    private static final double PENETRATION_LENGTH = 32.0;
    private static final double PENETRATION_WIDTH = 1.5;

    /**
     * chainStartAt is set only on the first hit of each chain branch, carrying the origin given to
     * the chain, and is null on every other hit.
     */
    public record Hit(EntityLivingBase target, double damage, Kind kind, @Nullable Vec3d chainStartAt) {

        public static Hit primary(EntityLivingBase target, double damage) {
            return new Hit(target, damage, Kind.PRIMARY, null);
        }
    }

    public enum Kind {
        PRIMARY,
        CHAIN,
        PENETRATION,
        AREA
    }

    /**
     * Keeps the highest-damage hit per id; a tie keeps the earlier hit because merge replaces only
     * on strictly greater damage. The linked map keeps first-seen order, so [A:5, B:3, A:8]
     * becomes [A:8, B:3].
     */
    public static List<Hit> strongestPerTarget(List<Hit> hits) {
        Int2ObjectLinkedOpenHashMap<Hit> bestHits = new Int2ObjectLinkedOpenHashMap<>();
        for (Hit hit : hits) {
            bestHits.merge(
                hit.target()
                    .func_145782_y(),
                hit,
                (current, candidate) -> candidate.damage() > current.damage() ? candidate : current);
        }
        return new ObjectArrayList<>(bestHits.values());
    }

    /**
     * The caller's hit set is copied, so ids chained here are not written back into it. first is
     * excluded, at least one fork runs even if chainForkCount is zero or negative, and without an
     * origin the first target's center is used.
     */
    public static List<Hit> chainFrom(WorldServer world, EntityPlayerMP shooter, EntityLivingBase first,
        RailgunDamage.DamageContext context, IntSet hit, @Nullable Vec3d origin) {
        IntSet seen = new IntOpenHashSet(hit);
        seen.add(first.func_145782_y());
        return branches(
            world,
            shooter,
            Vec3d.pos(first),
            Math.max(1, context.chainForkCount()),
            context,
            seen,
            origin != null ? origin : Vec3d.center(first));
    }

    /**
     * Single fork from a bare point with nothing excluded; the point is both the search center and
     * the recorded origin.
     */
    public static List<Hit> chainFromPoint(WorldServer world, EntityPlayerMP shooter, Vec3d origin,
        RailgunDamage.DamageContext context) {
        return branches(world, shooter, origin, 1, context, new IntOpenHashSet(), origin);
    }

    /**
     * Picks up to fork nearest eligible entities within chainRadius of search as branch starts,
     * then walks each branch in turn, so later branches skip ids claimed by earlier ones.
     */
    private static List<Hit> branches(WorldServer world, EntityPlayerMP shooter, Vec3d search, int fork,
        RailgunDamage.DamageContext context, IntSet seen, Vec3d origin) {
        ObjectArrayList<Hit> hits = new ObjectArrayList<>();
        // Zero or fewer segments means no chain at all, not even the start hits.
        if (context.chainSegments() <= 0) return hits;
        List<EntityLivingBase> starts = nearest(
            world,
            shooter,
            search,
            context.chainRadius(),
            seen,
            context.pvp(),
            fork);
        // Claim every fork start first so that no branch walks into another branch's seed
        starts.forEach(entity -> seen.add(entity.func_145782_y()));
        for (EntityLivingBase start : starts) {
            walk(world, shooter, start, context, seen, origin, hits);
        }
        return hits;
    }

    private static void walk(WorldServer world, EntityPlayerMP shooter, EntityLivingBase start,
        RailgunDamage.DamageContext context, IntSet hit, Vec3d origin, List<Hit> out) {
        // The first hop deals full firstDamage only at max charge, otherwise it is already decayed
        // once; e.g. firstDamage 100, decay 0.5, not max charged, 3 segments gives 50, 25, 12.5.
        double damage = context.firstDamage() * (context.isMaxCharged() ? 1 : context.chainDecay());
        out.add(new Hit(start, damage, Kind.CHAIN, origin));
        EntityLivingBase tail = start;
        // Each later hop searches around the previous tail rather than the start, and the walk
        // stops early when no unclaimed target is within chainRadius.
        for (int i = 1; i < context.chainSegments(); i++) {
            damage *= context.chainDecay();
            List<EntityLivingBase> next = nearest(
                world,
                shooter,
                Vec3d.pos(tail),
                context.chainRadius(),
                hit,
                context.pvp(),
                1);
            if (next.isEmpty()) break;
            tail = J_U_List.getFirst(next);
            // Claiming the new tail in the shared set keeps this walk and any later branch from
            // hitting it again.
            hit.add(tail.func_145782_y());
            out.add(new Hit(tail, damage, Kind.CHAIN, null));
        }
    }

    public static List<Hit> penetration(WorldServer world, EntityPlayerMP shooter, EntityLivingBase source, Vec3d origin,
        Vec3d direction, RailgunDamage.DamageContext context, int besidesPrimary) {
        ObjectArrayList<Hit> hits = new ObjectArrayList<>();
        // Only fully charged shots penetrate, and never more than besidesPrimary extra targets.
        if (!context.isMaxCharged() || besidesPrimary <= 0) return hits;
        Vec3d look = direction.normalize();
        Vec3d tip = origin.add(look.scale(PENETRATION_LENGTH));
        Object2DoubleLinkedOpenHashMap<EntityLivingBase> distances = new Object2DoubleLinkedOpenHashMap<>();
        for (EntityLivingBase entity : query(
            world,
            origin.boxTo(tip, PENETRATION_WIDTH),
            entity -> entity != source && RailgunTargetRules.canAffect(shooter, entity, context.pvp()))) {
            // Skip anything behind the shot origin
            if (Vec3d.center(entity)
                .subtract(origin)
                .dot(look) < 0) continue;
            // The entity box is widened so near misses still count: an origin inside it ranks at
            // distance 0, otherwise the squared distance to where the segment meets the box is
            // used, and entities the segment misses are dropped.
            AxisAlignedBB aabb = entity.field_70121_D.func_72314_b(PENETRATION_WIDTH, PENETRATION_WIDTH, PENETRATION_WIDTH);
            MovingObjectPosition mop = aabb.func_72327_a(origin.toMc(), tip.toMc());
            if (aabb.func_72318_a(origin.toMc())) distances.put(entity, 0.0);
            else if (mop != null) distances.put(
                entity,
                origin.distanceToSqr(
                    Vec3d.of(
                        mop.field_72307_f)));
        }
        List<EntityLivingBase> list = new ObjectArrayList<>(distances.keySet());
        // Nearest along the shot first, then at most besidesPrimary of them, each at undecayed
        // firstDamage.
        list.sort(Comparator.comparingDouble(distances::getDouble));
        for (EntityLivingBase entity : list) {
            hits.add(new Hit(entity, context.firstDamage(), Kind.PENETRATION, null));
            if (hits.size() >= besidesPrimary) break;
        }
        return hits;
    }

    /**
     * Area damage with no distance falloff; the target with primaryId is excluded.
     */
    public static List<Hit> pulse(WorldServer world, EntityPlayerMP shooter, Vec3d center, double radius, double impact,
        RailgunDamage.DamageContext context, int primaryId) {
        return area(world, shooter, center, radius, impact, 0.0, primaryId, context);
    }

    public static List<Hit> splash(WorldServer world, EntityPlayerMP shooter, Vec3d center, double radius, double impact,
        RailgunDamage.DamageContext context, int primaryId) {
        return area(world, shooter, center, radius, impact, SPLASH_FALLOFF, primaryId, context);
    }

    private static List<Hit> area(WorldServer world, EntityPlayerMP shooter, Vec3d center, double radius,
        double impactRatio, double fall, int primaryId, RailgunDamage.DamageContext context) {
        ObjectArrayList<Hit> hits = new ObjectArrayList<>();
        // A non-positive radius or ratio yields no hits.
        if (radius <= 0 || impactRatio <= 0) return hits;
        for (EntityLivingBase entity : query(
            world,
            center.boxTo(center, radius),
            other -> other.func_145782_y() != primaryId && RailgunTargetRules.canAffect(shooter, other, context.pvp()))) {
            double distance = Math.sqrt(
                Vec3d.pos(entity)
                    .distanceToSqr(center));
            // The query box is a cube, so entities in its corners beyond radius are dropped here.
            if (distance > radius) continue;
            // Damage falls off linearly with distance, scaled by the falloff factor
            double damage = context.firstDamage() * impactRatio * (1 - distance / radius * fall);
            // With firstDamage 100, impactRatio 0.5, radius 8, splash falloff 0.6 and an entity 4
            // away, the line above gives 100 * 0.5 * 0.7 = 35, so a player there takes 17.5.
            if (entity instanceof EntityPlayer) damage *= AREA_PLAYER_RATIO;
            hits.add(new Hit(entity, damage, Kind.AREA, null));
        }
        return hits;
    }

    /**
     * Returns at most maxCount eligible entities within radius of center, nearest first, possibly
     * empty; entities in hit are skipped but hit is not modified here.
     */
    private static List<EntityLivingBase> nearest(WorldServer world, EntityPlayerMP shooter, Vec3d center,
        double radius, IntSet hit, boolean pvp, int maxCount) {
        if (maxCount <= 0) return List.of();
        List<EntityLivingBase> entities = query(
            world,
            center.boxTo(center, radius),
            entity -> !hit.contains(entity.func_145782_y()) && RailgunTargetRules.canAffect(shooter, entity, pvp)
                && Vec3d.pos(entity)
                    .distanceToSqr(center) <= radius * radius);
        entities.sort(Comparator.comparingDouble(entity -> Vec3d.pos(entity)
            .distanceToSqr(center)));
        // The prefix is copied into a new list, so callers get an independent list rather than a
        // subList view.
        return entities.size() > maxCount ? new ObjectArrayList<>(entities.subList(0, maxCount)) : entities;
    }

    /**
     * Collects the living entities in aabb that pass predicate; the cast holds because the world
     * lookup is given EntityLivingBase.class.
     */
    private static List<EntityLivingBase> query(WorldServer world, AxisAlignedBB aabb,
        Predicate<EntityLivingBase> predicate) {
        ObjectArrayList<EntityLivingBase> entities = new ObjectArrayList<>();
        for (Object candidate : world.func_72872_a(EntityLivingBase.class, aabb)) {
            EntityLivingBase entity = (EntityLivingBase) candidate;
            if (predicate.test(entity)) entities.add(entity);
        }
        return entities;
    }

}
