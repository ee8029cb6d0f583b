/*
 * Server-side handling of the railgun's charged shot. Each player has one charge session, keyed by
 * UUID, that beginCharge opens, tickCharge and tick keep alive, and release consumes. The charge
 * level comes from the server world clock, and tickCharge caps it once stored energy can no longer
 * pay for releasing at the current level. release drains the charge cost plus the tier's shot cost
 * before calling fireCharged, which gathers hits, applies damage once per target, queues terrain
 * destruction and applies recoil. A session is dropped on release, when idle, when its player is
 * gone or has switched items, and when its dimension unloads.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.EquipmentNet;
import com.evrerio.gtnl.common.packet.RailgunChargeCapPacket;
import com.evrerio.gtnl.common.packet.RailgunFireFxPacket;
import com.evrerio.gtnl.common.packet.RailgunRecoilFxPacket;
import com.evrerio.gtnl.config.ItemConfig;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSets;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;

/**
 * 充能释放结算。最大档还会穿透、脉冲，并同步反冲与视角后仰。
 */
public class RailgunFireService {

    /**
     * Base ray length in blocks; effectiveRange lengthens it by the number of RANGE modules.
     */
    private static final int CHARGED_RANGE = 64;
    /**
     * Upper clamp on the charge rate when pricing a charge; the lower clamp is 1.
     */
    private static final double MAX_RATE = 3.0;
    /**
     * Most entities penetration may add, and only on an EHV3 shot with a living primary target.
     */
    private static final int PENETRATION_MAX_TARGETS = 5;
    /**
     * Pulse radius is this value plus PULSE_RADIUS_PER_COMPUTE per COMPUTE module, so two modules
     * give 10 + 3 = 13 blocks.
     */
    private static final int PULSE_RADIUS = 10;
    private static final double PULSE_RADIUS_PER_COMPUTE = 1.5;
    /**
     * Indexed by the COMPUTE module count, clamped to the last entry: 0 modules give 0.60, 1 gives
     * 0.85, and 2 or more give 1.00.
     */
    private static final double[] PULSE_DAMAGE_RATIOS = { 0.60, 0.85, 1.00 };
    /**
     * Hardness limit and radius of the small sphere queued at each penetration target when TERRAIN
     * is on.
     */
    private static final double PENETRATION_DESTROY_HARDNESS = 25.0;
    private static final double PENETRATION_DESTROY_RADIUS = 3.0;
    /**
     * Passed to traceFirst as its padding and inflation arguments for the charged ray.
     */
    private static final double CHARGED_TRACE_PADDING = 1.0;
    private static final double CHARGED_TRACE_INFLATION = 0.3;
    /**
     * The two multipliers stack, so a crouching airborne shot gets 0.5 × 1.5 = 0.75 of the tier's
     * recoil speed.
     */
    private static final double RECOIL_CROUCH_MUL = 0.5;
    private static final double RECOIL_AIRBORNE_MUL = 1.5;
    /** 反冲宽限截止 tick 的 NBT key。 */
    public static final String RECOIL_GRACE = "gtnl.railgunRecoilGrace";
    /**
     * Stored as an absolute deadline, so a shot at world tick 1000 writes 1060 under RECOIL_GRACE.
     */
    private static final int RECOIL_GRACE_TICKS = 60;

    // uuid -> 当前充能会话
    private static final Map<UUID, com.evrerio.gtnl.common.railgun.RailgunFireService.ChargeSession> CHARGING = new Object2ObjectOpenHashMap<>();

    /**
     * One player's charge: units come from elapsed world ticks at the stored rate and are held to
     * cap once energy runs short; the stack, slot and dimension tie the session to what was held
     * at the start.
     */
    private static final class ChargeSession {

        private final long startTick;
        private final double rate;
        private final ItemStack stack;
        private final int slot;
        private final int dimension;
        private long lastActiveTick;
        /**
         * Integer.MAX_VALUE is the uncapped sentinel that capped() tests for.
         */
        private int cap = Integer.MAX_VALUE;

        private ChargeSession(long startTick, double rate, ItemStack stack, int slot, int dimension) {
            this.startTick = startTick;
            this.rate = rate;
            this.stack = stack;
            this.slot = slot;
            this.dimension = dimension;
            this.lastActiveTick = startTick;
        }

        /**
         * The held stack is compared by identity, so a different ItemStack instance ends the
         * session even when it holds the same item.
         */
        private boolean matches(EntityPlayerMP player) {
            return player.func_70694_bm() == stack && player.field_71071_by.field_70461_c == slot
                && player.field_71093_bK == dimension;
        }

        /**
         * A session idle for more than 6 ticks counts as dead: beginCharge then starts a fresh one
         * and tick() removes it.
         */
        private boolean live(long now) {
            return now - lastActiveTick <= 6;
        }

        private int units(long now) {
            return Math.min(cap, RailgunData.units(elapsed(now), rate));
        }

        private boolean capped() {
            return cap != Integer.MAX_VALUE;
        }

        /**
         * Steps back one tick at a time from the elapsed time until the total cost (charge plus
         * shot) of the units reached fits the energy, stopping at zero ticks, then fixes cap there
         * so later units() calls never exceed it.
         */
        private int capAtAffordable(long now, double energy) {
            long ticks = elapsed(now);
            while (ticks > 0 && energy < totalCostUpTo(RailgunData.units(ticks, rate), rate)) {
                ticks--;
            }
            cap = RailgunData.units(ticks, rate);
            return cap;
        }

        private long elapsed(long now) {
            // The clamp gives 0 if the clock reads earlier than startTick and stops growth after
            // 72000 ticks of holding.
            return Math.max(0, Math.min(72000L, now - startTick));
        }
    }

    // =============================================================
    // 充能
    // =============================================================

    /** 开始充能；若已激活同玩家的同一充能会话，只刷新活跃计时，不重置充能进度。 */
    public static void beginCharge(EntityPlayerMP player, ItemStack stack) {
        long now = now(player);
        ChargeSession session = CHARGING.get(player.func_110124_au());
        // The session is replaced when it is missing, bound to another stack, slot or dimension,
        // or idle; otherwise the progress is kept.
        if (session == null || !session.matches(player) || !session.live(now)) {
            CHARGING
                .put(
                    player.func_110124_au(),
                    new ChargeSession(
                        now,
                        RailgunData.chargeRate(stack),
                        stack,
                        player.field_71071_by.field_70461_c,
                        player.field_71093_bK));
            return;
        }
        session.lastActiveTick = now;
    }

    /**
     * 用户按住 USE 时每 tick 调用，检查剩余能量；能量不足就封顶到当前剩余能量能达到的最高充能，并同步一次给 client。
     */
    public static void tickCharge(EntityPlayerMP player, ItemStack stack) {
        ChargeSession session = CHARGING.get(player.func_110124_au());
        // Only the exact stack that began the charge may advance it.
        if (session == null || session.stack != stack) {
            return;
        }
        long now = now(player);
        session.lastActiveTick = now;
        // A capped session is never checked again, and a player for whom EquipmentEnergy.free
        // holds is never capped.
        if (session.capped() || EquipmentEnergy.free(player)) {
            return;
        }
        double energy = RailgunEnergy.available(stack);
        // Nothing happens while the energy still covers what a release at the current units would
        // cost.
        if (energy >= totalCostUpTo(session.units(now), session.rate)) {
            return;
        }
        // Nearby clients receive the capped unit count so their charge display stops at the same
        // level.
        RailgunNet
            .sendAround(player, new RailgunChargeCapPacket(player.func_145782_y(), session.capAtAffordable(now, energy)));
        noEnergy(player);
    }

    /** 松手时按最终完成档位扣累计充能 + 本档发射 EU；服务端时钟决定档位。 */
    public static void release(EntityPlayerMP player, ItemStack stack) {
        // Removing the session first ends it on every path below, so a repeated release finds
        // nothing and cannot fire twice.
        ChargeSession session = CHARGING.remove(player.func_110124_au());
        if (session == null || session.stack != stack || !session.matches(player)) {
            return;
        }
        int units = session.units(now(player));
        RailgunChargeTier tier = RailgunChargeTier.fromUnits(units);
        double chargeCost = chargeCostUpTo(units, session.rate);
        // Below the first tier, only the accumulated charge is drained, nothing fires, and the
        // drain result is ignored.
        if (tier == RailgunChargeTier.NONE) {
            EquipmentEnergy.drain(player, stack, chargeCost);
            return;
        }
        // Charge and shot are drained in one call, and the shot fires only when that drain
        // succeeds.
        if (!EquipmentEnergy.drain(player, stack, chargeCost + shotCost(tier))) {
            noEnergy(player);
            return;
        }
        fireCharged((WorldServer) player.field_70170_p, player, stack, tier);
    }

    /** 服务端 tick：清理掉线 / 卸下武器 / 松手的充能会话。 */
    public static void tick() {
        // An entry is removed when its player is not found or dead, has switched stack, slot or
        // dimension, or has been idle too long.
        CHARGING.entrySet().removeIf(entry -> {
            EntityPlayerMP player = RailgunServerEvents.player(entry.getKey());
            if (player == null || player.field_70128_L) {
                return true;
            }
            ChargeSession session = entry.getValue();
            if (!session.matches(player)) {
                return true;
            }
            long now = now(player);
            // While the player is using an item the session stays active, even on ticks when
            // tickCharge is not called.
            if (player.func_71039_bw()) {
                session.lastActiveTick = now;
            }
            return !session.live(now);
        });
    }

    /** 清掉该玩家的充能会话。 */
    public static void forget(EntityPlayer player) {
        CHARGING.remove(player.func_110124_au());
    }

    /** 清掉该维度的充能会话。 */
    public static void unload(int dimension) {
        CHARGING.values().removeIf(s -> s.dimension == dimension);
    }

    private static long now(EntityPlayerMP player) {
        // Total world time is the one clock used for the start, activity and elapsed ticks.
        return player.field_70170_p.func_82737_E();
    }

    /** 充能到 units 会积累的 EU 总量：累计充能 + 该档发射成本。用于封顶判定。 */
    public static double totalCostUpTo(int units, double rate) {
        return chargeCostUpTo(units, rate) + shotCost(RailgunChargeTier.fromUnits(units));
    }

    /** 充能到 units 的累计充能 EU，按档位分段计费。 */
    public static double chargeCostUpTo(int units, double rate) {
        // Charge ticks are split into three bands at the EHV2 and EHV3 tier thresholds (converted
        // to ticks at the same rate), and each band is priced at its own per-tick EU, with
        // negative config values counted as zero.
        ItemConfig.Railgun c = ItemConfig.railgun;
        rate = Math.max(1, Math.min(MAX_RATE, rate));
        int ticks = Math.max(
            0,
            Math.min(
                216000,
                units));
        // At rate 2, 30 units give ceil(15 − 1e-6) = 15 ticks and 31 units give 16.
        ticks = ticksFor(ticks, rate);
        int ehv2Ticks = Math.min(ticks, ticksFor(RailgunChargeTier.EHV2.chargeTicks, rate));
        int ehv3Ticks = Math.min(ticks - ehv2Ticks, ticksFor(RailgunChargeTier.EHV3.chargeTicks, rate) - ehv2Ticks);
        int mkvTicks = ticks - ehv2Ticks - ehv3Ticks;
        return ehv2Ticks * Math.max(0, c.chargeEuEhv1) + ehv3Ticks * Math.max(0, c.chargeEuEhv2)
            + mkvTicks * Math.max(0, c.chargeEuEhv3);
    }

    private static int ticksFor(int units, double rate) {
        // The 1e-6 keeps an exact quotient such as 15.0 from rounding up to 16 through floating
        // error.
        return (int) Math.ceil(units / rate - 1.0E-6);
    }

    /** 一次发射的成本（不含充能）：基础 + 闪电段数 × ehvLightningEu。 */
    public static double shotCost(RailgunChargeTier tier) {
        // Negative config values count as zero, so a shot never costs less than nothing.
        return Math.max(0, tier.shotEu()) + tier.lightning * Math.max(0, ItemConfig.railgun.ehvLightningEu);
    }

    /** 能量不足：发 hotbar 翻译消息。 */
    public static void noEnergy(EntityPlayerMP player) {
        EquipmentNet.hotbar(player, "item.gtnl.railgun.fail.no_eu");
    }

    // =============================================================
    // 发射
    // =============================================================

    /**
     * 充能档位释放：直射后收集连锁、穿透、脉冲与溅射命中，同目标取最强经 {@link RailgunDamage#applyAll} 结算一次；
     * 随后处理地形破坏与反冲。
     */
    public static void fireCharged(WorldServer world, EntityPlayerMP player, ItemStack stack, RailgunChargeTier tier) {
        RailgunData.Modules mods = RailgunData.modules(stack);
        boolean pvp = RailgunSetting.PVP.active(stack);
        boolean chain = RailgunSetting.CHAIN.active(stack);
        // Only EHV3 turns on penetration and the pulse.
        boolean maxLayer = tier == RailgunChargeTier.EHV3;
        Vec3d origin = Vec3d.eye(player);
        double range = RailgunRaycast.effectiveRange(CHARGED_RANGE, mods.count(RailgunModule.RANGE));
        Vec3d look = Vec3d.look(player);
        // The ray stops at the first entity that passes canAffect, or else at the block end.
        RailgunRaycast.Result trace = RailgunRaycast.traceFirst(
            world,
            player,
            origin,
            origin.add(look.scale(range)),
            CHARGED_TRACE_PADDING,
            CHARGED_TRACE_INFLATION,
            entity -> RailgunTargetRules.canAffect(player, entity, pvp));

        RailgunDamage.DamageContext ctx = RailgunDamage.buildCharged(player, tier, mods, world, pvp);
        // 爆点：命中实体的位置，否则为方块终点。
        Vec3d impact = trace.hit() == null ? trace.blockEnd() : trace.hit().position();
        // Only a living entity becomes the primary; otherwise the primary id is -1, and that value
        // is passed to pulse and splash.
        EntityLivingBase primary = trace.hit() != null && trace.hit().entity() instanceof EntityLivingBase living
            ? living
            : null;
        int primaryId = primary == null ? -1 : primary.func_145782_y();

        // 逐层收集命中
        List<RailgunChainResolver.Hit> hits = new ObjectArrayList<>();
        int compute = mods.count(RailgunModule.COMPUTE);
        // Below EHV3 the pulse radius stays 0, which also keeps it out of the effect radius sent
        // at the end.
        double pulseRadius = maxLayer ? PULSE_RADIUS + PULSE_RADIUS_PER_COMPUTE * compute : 0;
        // Chain, penetration and pulse all need a living primary; splash below runs even when the
        // ray hit only a block.
        if (primary != null) {
            hits.add(RailgunChainResolver.Hit.primary(primary, ctx.firstDamage()));
            if (chain) {
                hits.addAll(
                    RailgunChainResolver.chainFrom(world, player, primary, ctx, IntSets.emptySet(), null));
            }
            if (maxLayer) {
                hits.addAll(
                    RailgunChainResolver
                        .penetration(world, player, primary, impact, look, ctx, PENETRATION_MAX_TARGETS));
                // The pulse is centred on the primary's position rather than on the impact point.
                hits.addAll(
                    RailgunChainResolver.pulse(
                        world,
                        player,
                        Vec3d.pos(primary),
                        pulseRadius,
                        PULSE_DAMAGE_RATIOS[Math.min(compute, PULSE_DAMAGE_RATIOS.length - 1)],
                        ctx,
                        primaryId));
            }
        }
        // With SPLASH off, splash is still called, with radius 0.
        double splashRadius = RailgunSetting.SPLASH.active(stack) ? tier.impactRadius : 0;
        hits.addAll(RailgunChainResolver.splash(world, player, impact, splashRadius, tier.impactRatio, ctx, primaryId));
        // 连锁开启时，以离爆点最近的存活范围目标为起点再连锁一轮，跳过已命中的目标。
        EntityLivingBase anchor = hits.stream()
            .filter(
                h -> h.kind() == RailgunChainResolver.Kind.AREA && h.target() != primary
                    && h.target().func_70089_S())
            .map(RailgunChainResolver.Hit::target)
            .min(Comparator.comparingDouble(t -> Vec3d.pos(t).distanceToSqr(impact)))
            .orElse(null);
        // Every target already hit, the primary included, is excluded, so the second chain from
        // the anchor reaches only new entities, starting from the impact.
        if (chain && anchor != null) {
            it.unimi.dsi.fastutil.ints.IntOpenHashSet exclude = new it.unimi.dsi.fastutil.ints.IntOpenHashSet();
            hits.forEach(h -> exclude.add(h.target().func_145782_y()));
            hits.addAll(RailgunChainResolver.chainFrom(world, player, anchor, ctx, exclude, impact));
        }

        // 特效用的命中路径
        List<Vec3d> path = RailgunNet.path(impact, hits);

        // strongestPerTarget keeps one hit per entity, so a target struck by several layers is
        // damaged once at its strongest; the effect path was built from the full list first.
        RailgunDamage.applyAll(player, RailgunChainResolver.strongestPerTarget(hits), ctx, true, impact);
        // 射线命中的非生物实体：仅在没有主目标时单独结算
        if (trace.hit() != null && primary == null
            && RailgunTargetRules.canAffect(player, trace.hit().entity(), pvp)) {
            // A non-living entity on the ray takes the first-hit damage as an object hit, and only
            // when no living primary exists.
            RailgunDamage.hitObject(player, trace.hit().entity(), impact, ctx.firstDamage());
        }
        if (RailgunSetting.TERRAIN.active(stack)) {
            // 爆点处按档位破坏地形
            RailgunTerrainService.queueSphere(world, impact, tier.terrainRadius, tier.terrainHardness, player);
            // 每个穿透目标处再破坏一个小球形区域
            for (RailgunChainResolver.Hit h : hits) {
                // Only penetration hits get the extra terrain sphere; chain, pulse and splash
                // targets do not.
                if (h.kind() == RailgunChainResolver.Kind.PENETRATION) {
                    RailgunTerrainService.queueSphere(
                        world,
                        Vec3d.pos(h.target()),
                        PENETRATION_DESTROY_RADIUS,
                        PENETRATION_DESTROY_HARDNESS,
                        player);
                }
            }
        }
        // Recoil comes after damage and terrain are settled.
        applyRecoil(player, tier);
        // The effect radius is the larger of splash and pulse, so a max-tier shot with SPLASH off
        // still shows the pulse size.
        RailgunNet.sendAround(
            player,
            new RailgunFireFxPacket(
                player.func_145782_y(),
                origin,
                impact,
                path,
                tier.ordinal(),
                (float) Math.max(splashRadius, pulseRadius)));
    }

    // =============================================================
    // 反冲
    // =============================================================

    /** 反冲：沿视线反向推开玩家；潜行时减半，空中时乘 1.5。 */
    private static void applyRecoil(EntityPlayerMP player, RailgunChargeTier tier) {
        boolean crouch = player.func_70093_af();
        // On the ground and standing, the strength is exactly the tier's recoil speed.
        double strength = tier.recoilSpeed * (crouch ? RECOIL_CROUCH_MUL : 1.0)
            * (player.field_70122_E ? 1.0 : RECOIL_AIRBORNE_MUL);
        float pitchKick = tier.recoilPitch * (crouch ? 0.5f : 1.0f);
        Vec3d dir = Vec3d.look(player)
            .scale(-1);
        // 身后一格的方块有碰撞箱时不给推力，避免把玩家推进墙里。
        Vec3d behind = Vec3d.pos(player)
            .add(dir);
        // The tested block is the one holding the point one block behind along the reversed look,
        // vertical part included, so looking down tests the block overhead.
        int bx = MathHelper.func_76128_c(behind.x());
        int by = MathHelper.func_76128_c(behind.y());
        int bz = MathHelper.func_76128_c(behind.z());
        // A non-null collision box means the block is solid, so the push is zeroed, but the pitch
        // kick and grace still apply.
        if (player.field_70170_p.func_147439_a(bx, by, bz)
            .func_149668_a(player.field_70170_p, bx, by, bz) != null) {
            strength = 0;
        }
        // The push is added to the current motion rather than replacing it, so recoil stacks with
        // existing momentum.
        player.field_70159_w += dir.x() * strength;
        player.field_70181_x += dir.y() * strength;
        player.field_70179_y += dir.z() * strength;
        // The velocity-changed flag makes the server send the new motion to the client.
        player.field_70133_I = true;
        // 清零下落距离
        player.field_70143_R = 0;
        // 写入反冲宽限截止 tick
        player.getEntityData()
            .func_74772_a(RECOIL_GRACE, player.field_70170_p.func_82737_E() + RECOIL_GRACE_TICKS);
        // 视角后仰由客户端应用
        ScienceNotLeisure.network.sendTo(new RailgunRecoilFxPacket(pitchKick, tier.ordinal()), player);
    }
}
