/*
 * Turns railgun settings into damage parameters and applies them to targets. buildBeam and
 * buildCharged both derive a DamageContext from the compute module count, the storm state at the
 * player and, for charged shots, the tier. applyAll takes the resolved chain hits, scales each by
 * the target's armor through finalDamage, deals it through the target's damage anchor and may add
 * paralysis. hitObject posts a Forge attack event with the shared striking flag raised, then
 * damages the anchor unless the event was cancelled.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.config.ItemConfig;
import com.evrerio.gtnl.loader.EffectLoader;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class RailgunDamage {

    private static final int CHAIN_BASE = 3;
    private static final double CHAIN_DECAY = 0.92;
    private static final int CHAIN_FORK_HARD_CAP = 8;
    private static final int CHAIN_HARD_CAP = 50;
    private static final int CHAIN_RADIUS = 16;
    private static final int PARALYSIS_DURATION_TICKS = 40;
    private static final int STORM_CHAIN_BONUS = 2;
    private static final int STORM_CHAIN_RADIUS_BONUS = 4;
    private static final double STORM_DAMAGE_MUL = 1.25;
    private static final int CHAINS_PER_EXTRA_COMPUTE = 4;
    private static final double MAX_ARMOR_REDUCTION = 0.8;
    private static final double FULL_ARMOR_VALUE = 25.0;

    // True only while the railgun's own attack event is being posted
    static boolean striking;

    /**
     * Both world checks must pass; the second one is made at the player's position floored to
     * block coordinates.
     */
    private static boolean storm(World world, EntityPlayer player) {
        return world.func_72911_I() && world.func_72937_j(
            MathHelper.func_76128_c(player.field_70165_t),
            MathHelper.func_76128_c(player.field_70163_u),
            MathHelper.func_76128_c(player.field_70161_v));
    }

    private static double stormRadius(double radius, boolean storm) {
        return radius + (storm ? STORM_CHAIN_RADIUS_BONUS : 0);
    }

    public static DamageContext buildBeam(EntityPlayer player, RailgunData.Modules modules, World world, boolean pvp, double base) {
        boolean storm = storm(world, player);
        int compute = modules.count(RailgunModule.COMPUTE);
        // With no compute module there are no chains, and the storm bonus is not added. For
        // example, 3 compute modules in a storm give 3 + 4 + 2 = 9 chains, later capped at 50. A
        // beam gets one fork whenever any compute module is present.
        int chains = compute > 0 ? CHAIN_BASE + (compute - 1) * 2 + (storm ? STORM_CHAIN_BONUS : 0) : 0;
        return new DamageContext(
            base * (storm ? STORM_DAMAGE_MUL : 1.0),
            ItemConfig.railgun.beamBypass,
            CHAIN_DECAY,
            Math.min(CHAIN_HARD_CAP, chains),
            compute > 0 ? 1 : 0,
            stormRadius(CHAIN_RADIUS, storm),
            false,
            pvp);
    }

    public static DamageContext buildCharged(EntityPlayer player, RailgunChargeTier tier, RailgunData.Modules modules, World world, boolean pvp) {
        boolean storm = storm(world, player);
        int compute = modules.count(RailgunModule.COMPUTE);
        // Unlike the beam, the storm bonus applies even without compute modules, so a storm alone
        // gives 2 chains and 1 fork. Each compute module after the first adds 4 segments and 1
        // fork.
        int chains = (compute > 0 ? tier.chainSegments + (compute - 1) * CHAINS_PER_EXTRA_COMPUTE : 0) + (storm ? STORM_CHAIN_BONUS : 0);
        int forks = (compute > 0 ? tier.chainForks + (compute - 1) : 0) + (storm ? 1 : 0);
        return new DamageContext(
            tier.baseDamage() * (storm ? STORM_DAMAGE_MUL : 1.0),
            ItemConfig.railgun.chargedBypass,
            CHAIN_DECAY,
            Math.min(CHAIN_HARD_CAP, chains),
            Math.min(CHAIN_FORK_HARD_CAP, forks),
            stormRadius(tier.chainRadius, storm),
            tier == RailgunChargeTier.EHV3,
            pvp);
    }

    public static DamageSource source(EntityPlayer player) {
        return new EntityDamageSource("gtnl.railgun", player).func_76348_h();
    }

    public static void hitObject(EntityPlayerMP player, Entity target, Vec3d reference, double damage) {
        boolean cancelled;
        // The flag is cleared in finally, so an exception thrown by a listener cannot leave it
        // raised.
        striking = true;
        try {
            cancelled = MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
        } finally {
            striking = false;
        }
        if (cancelled) return;
        Entity anchor = RailgunTargetRules.damageAnchor(target, reference);
        // The damage is clamped before the cast to float, because a larger double would become
        // infinity.
        anchor.func_70097_a(source(player), (float) Math.min(damage, Float.MAX_VALUE));
    }

    /**
     * Armor is clamped to [0, 0.8] and bypass goes through clampUnit, so a bypass of 1 ignores
     * armor entirely. For example, base 10, armor 0.8 and bypass 0.25 give 1 - 0.8 * 0.75 = 0.4,
     * so the result is 4. A negative base yields 0.
     */
    public static double finalDamage(double base, double bypass, double armor) {
        double safeBase = Math.max(0.0, base);
        double safeArmor = Math.max(0.0, Math.min(MAX_ARMOR_REDUCTION, armor));
        double armorMultiplier = 1.0 - safeArmor * (1.0 - MathUtils.clampUnit(bypass));
        return safeBase * armorMultiplier;
    }

    public static void applyAll(EntityPlayerMP player, List<RailgunChainResolver.Hit> hits, DamageContext context, boolean resetInvulnerability, Vec3d reference) {
        for (RailgunChainResolver.Hit hit : hits) {
            EntityLivingBase target = hit.target();
            if (!RailgunTargetRules.canAffect(player, target, context.pvp())) continue;
            // Dividing by 25 maps 20 armor points to 0.8, the largest reduction; any higher armor
            // is capped there.
            double damage = finalDamage(hit.damage(), context.bypassRatio(), target.func_70658_aO() / FULL_ARMOR_VALUE);
            // NaN, infinite or non-positive damage skips the target without touching it.
            if (!Double.isFinite(damage) || damage <= 0) continue;
            if (resetInvulnerability) target.field_70172_ad = 0;
            Entity anchor = RailgunTargetRules.damageAnchor(target, reference);
            boolean hurt = anchor.func_70097_a(source(player), (float) Math.min(damage, Float.MAX_VALUE));
            // Paralysis needs a successful hit on a target that still passes the check. Player
            // targets are affected only when the config allows it. The effect lasts 40 ticks at
            // amplifier 0.
            if (hurt && target.func_70089_S() && (!(target instanceof EntityPlayer) || ItemConfig.railgun.enablePlayerParalysis)) {
                target.func_70690_d(new PotionEffect(EffectLoader.electromagneticParalysis.field_76415_H, PARALYSIS_DURATION_TICKS, 0));
            }
        }
    }

    /**
     * The builders have already capped chainSegments and chainForkCount, and chainRadius already
     * includes any storm bonus.
     */
    public record DamageContext(double firstDamage, double bypassRatio, double chainDecay, int chainSegments, int chainForkCount, double chainRadius, boolean isMaxCharged, boolean pvp) {}
}
