/*
 * Gives a player energy-paid damage absorption, retaliation and a death save, driven by three
 * Forge event handlers that check the set piece the code calls chest. The attack handler may first
 * reflect the hit, then pays energy for as much of the incoming damage as the config allows. It
 * either cancels the event or stores the absorbed fraction in PENDING, which the hurt handler
 * applies to the same source. HANDLED drops a repeat of one source in one tick, and the death
 * handler spends energy to cancel death.
 */
package com.evrerio.gtnl.common.celestweave;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.cyberel.common.items.InfinitySword;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.evrerio.gtnl.config.ItemConfig;
import com.evrerio.gtnl.config.CybeRelConfig;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

@EventBusSubscriber(phase = Phase.PRE)
public class CelestweaveShield {

    /**
     * Damage type name of the reflected strikes; reflect refuses to answer a source with this
     * name, so two reflecting players cannot keep striking each other.
     */
    private static final String LIGHTNING = "gtnl.celestweave.lightning";
    /**
     * If no more than this much damage is left after absorbing, the hit counts as fully absorbed
     * and is cancelled instead of being scaled down.
     */
    private static final float ABSORB_REMAINDER = 0.01F;
    private static final double ATTACKER_CENTER = 0.5;
    private static final double ATTACKER_REACH = 2.0;
    private static final int IGNITE_SECONDS = 5;
    private static final int BLIND_TICKS = 200;
    private static final int SLOW_AMPLIFIER = 1;
    private static final int DEATH_SAVE_RESISTANCE = 3;

    // Fraction of the damage already absorbed in the attack event, applied in the hurt event
    private static final Map<EntityPlayer, Absorb> PENDING = new WeakHashMap<>();
    // Last attack handled per player, to skip the same source firing twice in one tick
    private static final Map<EntityPlayer, Hit> HANDLED = new WeakHashMap<>();

    /**
     * The source is compared by identity in the hurt handler, so the fraction only applies to the
     * exact attack that produced it.
     */
    private record Absorb(DamageSource source, float fraction) {}

    /**
     * The tick is world time, so a match means the same source object was seen earlier in the same
     * tick.
     */
    private record Hit(DamageSource source, long tick) {}

    public static boolean shielded(ItemStack chest) {
        return chest != null && CelestweaveData.active(chest, CelestweaveModule.SHIELD);
    }

    /**
     * Returns true when the hit must pass the shield and death save untouched: field_76380_i at
     * half of Float.MAX_VALUE or more, the "administrative.kill" type, or, if the config enables
     * it, a player source entity whose func_70093_af is true with a type containing the
     * InfinitySword damage type name.
     */
    public static boolean bypass(DamageSource source, float amount) {
        if (source == DamageSource.field_76380_i && amount >= Float.MAX_VALUE * 0.5f) return true;
        if ("administrative.kill".equals(source.field_76373_n)) return true;
        if (CybeRelConfig.infinity_sword.enableBypass) {
            Entity entity = source.func_76364_f();
            return (entity instanceof EntityPlayer) && ((EntityPlayer) entity).func_70093_af()
                && source.field_76373_n != null
                && source.field_76373_n.contains(InfinitySword.INFINITY_DAMAGE.field_76373_n);
        }
        return false;
    }

    /**
     * Absorption is possible when energy is free, the set holds any energy, or the wireless
     * fallback is enabled and at least 1.0 is available there.
     */
    public static boolean canAbsorb(EntityPlayer player) {
        if (EquipmentEnergy.free(player) || CelestweaveEnergy.availableSet(player) > 0.0) return true;
        return ItemConfig.celestweave.enableWirelessFallback && EquipmentEnergy.wirelessAvailable(player) >= 1.0;
    }

    /**
     * These six sources are matched by identity; shielded hits from them get no effect packet
     * unless the source is field_76379_h, which has its own landing effect.
     */
    public static boolean environment(DamageSource source) {
        return source == DamageSource.field_76372_a || source == DamageSource.field_76370_b
            || source == DamageSource.field_76371_c
            || source == DamageSource.field_76379_h || source == DamageSource.field_76368_d
            || source == DamageSource.field_76369_e;
    }

    /**
     * A cancelled attack produces no hurt event to clear HANDLED, so it is cleared here.
     */
    private static void cancel(LivingAttackEvent event, EntityPlayer player) {
        event.setCanceled(true);
        HANDLED.remove(player);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void attack(LivingAttackEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP player)) return;
        DamageSource source = event.source;
        long now = player.field_70170_p.func_82737_E();

        // The entry is removed before the check, so a duplicate is skipped only once; a third
        // firing in the same tick is processed again.
        Hit seen = HANDLED.remove(player);
        if (seen != null && seen.source() == source && seen.tick() == now) return;
        HANDLED.put(player, new Hit(source, now));
        // Drops a fraction left by an earlier attack whose hurt event never arrived, so it cannot
        // scale this hit.
        PENDING.remove(player);

        float amount = event.ammount;
        if (!Float.isFinite(amount) || amount <= 0.0f) return;
        if (source == DamageSource.field_76380_i) return;

        if (bypass(source, amount)) return;

        ItemStack chest = CelestweaveData.piece(player, 1);
        if (chest == null) return;

        // Used below both to block reflection and to subtract the last damage taken from this hit.
        boolean invulnerable = player.field_70172_ad > player.field_70771_an / 2;

        // A reflected projectile cancels the whole attack; a melee reflection returns false, so
        // the shield below still absorbs the hit.
        if (!invulnerable && CelestweaveData.active(chest, CelestweaveModule.REFLECT)
            && reflect(player, chest, source, amount)) {
            cancel(event, player);
            return;
        }

        if (!shielded(chest)) return;
        if (!canAbsorb(player)) return;

        // During invulnerability frames only the part above the last damage counts
        float last = invulnerable ? player.field_110153_bc : 0.0f;
        // Example: amount 12 while invulnerable with field_110153_bc at 8 gives incoming 4;
        // outside invulnerability incoming is all 12.
        float incoming = amount - last;
        if (incoming <= 0) return;

        ItemConfig.Celestweave config = ItemConfig.celestweave;
        float cap = Math.min(incoming, config.maxAbsorbPerHit);
        if (cap <= 0.0f) return;

        // When free energy applies, paid equals cost; otherwise the set is drained up to cost and
        // any shortfall may be taken from wireless.
        double cost = Math.min(cap * config.shieldEuPerDamage, config.maxEuPerHit);

        double paid = EquipmentEnergy.free(player) ? cost : CelestweaveEnergy.drainSetUpTo(player, cost);
        if (paid < cost && config.enableWirelessFallback) {
            paid += EquipmentEnergy.takeWireless(player, cost - paid);
        }

        // Absorption scales with the share paid: cap 10 with half the cost paid gives absorbed 5,
        // and a zero cost absorbs the full cap.
        float absorbed = cost <= 0.0 ? cap : (float) (cap * Math.min(1.0, paid / cost));
        if (absorbed <= 0.0f) return;

        if (source.func_76347_k()) player.func_70066_B();

        if (source == DamageSource.field_76379_h) {
            CelestweaveServerEvents.landFx(player, player.field_70143_R);
        } else if (!environment(source)) {
            Entity attacker = source.func_76346_g();
            if (attacker == null) {
                CelestweaveServerEvents.sendFx(
                    player,
                    CelestweaveFxPacket.Type.SHIELD_AMBIENT,
                    player.field_70165_t,
                    player.field_70163_u + 1.0,
                    player.field_70161_v);
            } else {
                CelestweaveServerEvents.sendFx(
                    player,
                    CelestweaveFxPacket.Type.SHIELD_HIT,
                    attacker.field_70165_t,
                    attacker.field_70163_u + attacker.field_70131_O * 0.5,
                    attacker.field_70161_v);
            }
        }

        // With incoming 10 and absorbed 5, the fraction 0.5 is stored and the hurt handler halves
        // the damage; the event itself is not cancelled.
        if (incoming - absorbed > ABSORB_REMAINDER) {
            PENDING.put(player, new Absorb(source, absorbed / incoming));
            return;
        }

        cancel(event, player);
        // A full absorb still starts the frame timer when none is running, and records the whole
        // amount so a later hit in that window only counts its excess.
        if (!invulnerable) player.field_70172_ad = player.field_70771_an;
        player.field_110153_bc = amount;
    }

    /**
     * Runs at HIGH priority, after the attack handler, and clears HANDLED so the next attack from
     * the same source is handled again.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void hurt(LivingHurtEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP player)) return;
        HANDLED.remove(player);
        Absorb absorb = PENDING.remove(player);
        if (absorb == null || absorb.source() != event.source) return;
        event.ammount = Math.max(0.0f, event.ammount * (1.0f - absorb.fraction()));
    }

    private static boolean reflect(EntityPlayerMP player, ItemStack chest, DamageSource source, float amount) {
        ItemConfig.Celestweave config = ItemConfig.celestweave;

        // The projectile branch pays reflectEu and reports success even when func_76364_f is null;
        // only the effect is skipped then.
        if (source.func_76352_a() && CelestweaveModuleSetting.REFLECT_PROJECTILE.on(chest)
            && CelestweaveEnergy.drain(player, 1, chest, config.reflectEu)) {
            Entity projectile = source.func_76364_f();
            if (projectile != null) {
                CelestweaveServerEvents.sendFx(
                    player,
                    CelestweaveFxPacket.Type.REFLECT,
                    projectile.field_70165_t,
                    projectile.field_70163_u,
                    projectile.field_70161_v);
            }
            return true;
        }

        Entity entity = source.func_76346_g();
        if (!(entity instanceof EntityLivingBase attacker)) return false;
        // Self-inflicted hits and "thorns" damage are not answered, so reflection cannot loop on
        // itself.
        if (attacker == player || "thorns".equals(source.field_76373_n)) return false;
        if (LIGHTNING.equals(source.field_76373_n)) return false;
        if (!CelestweaveEnergy.drain(player, 1, chest, config.reflectEu)) return false;

        strike(player, chest, attacker, amount);
        return false;
    }

    /**
     * Hits mobs near the player plus the attacker with reflectRatio times the incoming amount,
     * adding ignite and blind effects as the chest settings allow.
     */
    private static void strike(EntityPlayerMP player, ItemStack chest, EntityLivingBase attacker, float amount) {
        ItemConfig.Celestweave config = ItemConfig.celestweave;
        double radius = config.reflectRadius;

        List<EntityLivingBase> targets = new ObjectArrayList<>();
        for (Object entry : player.field_70170_p
            .func_72872_a(EntityLivingBase.class, player.field_70121_D.func_72314_b(radius, radius, radius))) {
            if (!(entry instanceof EntityLivingBase living)) continue;
            if (living == attacker || !(living instanceof IMob) || living.field_70128_L) continue;
            // The search box is a cube; this distance check trims it to a sphere, so with radius 8
            // only mobs within 64 squared distance remain.
            if (living.func_70068_e(player) <= radius * radius) targets.add(living);
        }

        targets.sort(Comparator.comparingDouble(living -> living.func_70068_e(player)));

        // The attacker is always struck first and may be up to twice the radius away
        if (!attacker.field_70128_L
            && attacker.func_70068_e(player) <= radius * radius * ATTACKER_REACH * ATTACKER_REACH) {
            targets.add(0, attacker);
        }
        // Cutting after sorting keeps the attacker and then the nearest mobs.
        if (targets.size() > config.maxReflectTargets) targets.subList(config.maxReflectTargets, targets.size())
            .clear();

        float damage = amount * config.reflectRatio;
        boolean ignite = CelestweaveModuleSetting.REFLECT_IGNITE.on(chest);
        boolean blind = CelestweaveModuleSetting.REFLECT_BLIND.on(chest);

        for (EntityLivingBase target : targets) {
            // A zero or negative damage counts as a hit without calling func_70097_a, so effects
            // still apply.
            boolean hurt = damage <= 0
                || target.func_70097_a(
                    new EntityDamageSource(LIGHTNING, player).func_82726_p(),
                    damage);
            // Only player targets skip the effects when the strike did not land; other targets get
            // them regardless.
            if (!hurt && target instanceof EntityPlayer) continue;

            if (ignite) target.func_70015_d(IGNITE_SECONDS);
            if (blind) {
                target.func_70690_d(new PotionEffect(Potion.field_76440_q.field_76415_H, BLIND_TICKS, 0));
                target.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, BLIND_TICKS, SLOW_AMPLIFIER));
            }
            CelestweaveServerEvents.sendFx(
                player,
                CelestweaveFxPacket.Type.LIGHTNING,
                target.field_70165_t,
                target.field_70121_D.field_72338_b,
                target.field_70161_v);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void death(LivingDeathEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP player)) return;
        DamageSource source = event.source;
        // Death from field_76380_i or a bypassing source is never prevented.
        if (source == DamageSource.field_76380_i || bypass(source, Float.MAX_VALUE)) return;

        ItemStack chest = CelestweaveData.piece(player, 1);
        if (!shielded(chest)) return;
        // The death is only cancelled when the full deathSaveEu is paid, wireless included.
        if (!CelestweaveEnergy.drainWithWireless(player, ItemConfig.celestweave.deathSaveEu)) return;

        event.setCanceled(true);
        player.func_70606_j(1.0f);
        player.func_70066_B();
        // Three times the normal frame length gives the saved player a longer grace window than an
        // ordinary hit.
        player.field_70172_ad = player.field_70771_an * DEATH_SAVE_RESISTANCE;
        CelestweaveServerEvents.sendFx(
            player,
            CelestweaveFxPacket.Type.SAVE,
            player.field_70165_t,
            player.field_70163_u + 1.0,
            player.field_70161_v);
    }
}
