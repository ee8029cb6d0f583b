/*
 * Decides which entities a railgun shot may affect and, for multi-part entities, which part should
 * take the hit. canAffect applies separate rules to players, living entities and everything else.
 * damageAnchor resolves a multi-part root to its nearest part, using parts to gather a dragon's
 * own part fields plus every EntityDragonPart found in a padded box around the root.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.Vec3d;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityMultiPart;
import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.boss.EntityDragonPart;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.common.util.FakePlayer;

public class RailgunTargetRules {

    /**
     * Padding given for each axis when building the box that searches the world for parts.
     */
    private static final double SEARCH_PADDING = 16.0D;
    private static final double LOCAL_REFERENCE_RANGE = 64.0D;

    /**
     * Null and the owner are always rejected; players pass only with allowPlayers set, when not a
     * FakePlayer, a nested flag is false, and the owner is null or its own check accepts them.
     */
    public static boolean canAffect(EntityPlayer owner, Entity entity, boolean allowPlayers) {
        if (entity == null || entity == owner || entity.field_70128_L) return false;
        if (entity instanceof EntityPlayer player) {
            return allowPlayers && !(player instanceof FakePlayer)
                && !player.field_71075_bZ.field_75098_d
                && player.func_70089_S()
                && (owner == null || owner.func_96122_a(player));
        }
        if (entity instanceof EntityLivingBase living) return living.func_70089_S() && living.func_110143_aJ() > 0.0F;
        return entity.func_70067_L();
    }

    // For multi-part entities, picks the part nearest to the reference point so damage is routed through it.
    public static Entity damageAnchor(Entity hit, Vec3d vecPos) {
        // Parts themselves and non-multi-part entities come back unchanged, so a part is never
        // re-anchored.
        if (hit == null || hit instanceof EntityDragonPart || !(hit instanceof IEntityMultiPart)) return hit;

        Vec3d hitCenter = Vec3d.center(hit);
        Vec3d reference = vecPos == null || !vecPos.finite() ? hitCenter : vecPos;
        // Distance is squared, so 64 keeps the reference within 8 blocks of the center; farther,
        // null or non-finite points fall back to the center.
        if (reference.distanceToSqr(hitCenter) > LOCAL_REFERENCE_RANGE) {
            reference = hitCenter;
        }

        EntityDragonPart nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (EntityDragonPart part : parts(hit)) {
            double dist = Vec3d.center(part).distanceToSqr(reference);
            if (dist < best) {
                best = dist;
                nearest = part;
            }
        }
        // With no parts found, the root itself takes the hit.
        return nearest == null ? hit : nearest;
    }

    private static List<EntityDragonPart> parts(Entity root) {
        List<EntityDragonPart> parts = new ObjectArrayList<>();
        if (root instanceof EntityDragon dragon) {
            Collections.addAll(
                parts,
                dragon.field_70986_h,
                dragon.field_70987_i,
                dragon.field_70983_bA,
                dragon.field_70990_bB,
                dragon.field_70985_j,
                dragon.field_70984_by,
                dragon.field_70982_bz);
        }
        if (root.field_70170_p != null) {
            for (Object object : root.field_70170_p
                .func_72872_a(EntityDragonPart.class, searchBox(root))) {
                EntityDragonPart part = (EntityDragonPart) object;
                // The contains check stops a dragon's own parts from being added twice when the
                // world search also returns them.
                if (part.func_70028_i(root) && !parts.contains(part)) parts.add(part);
            }
        }
        return parts;
    }

    private static AxisAlignedBB searchBox(Entity entity) {
        return entity.field_70121_D.func_72314_b(SEARCH_PADDING, SEARCH_PADDING, SEARCH_PADDING);
    }
}
