/*
 * Implements the per-tick effects of the Celestweave modules: a static table maps each module to a
 * behavior object built once at class load, and of() hands it out, or an empty behavior. Each
 * behavior defined here acts only when the context reports the server side and pays for its effect
 * through the context's affords and drain calls; unequip undoes attribute or potion changes.
 * Attribute changes all go through setModifier, which keys modifiers by fixed UUIDs so repeated
 * ticks replace rather than stack them. Two weak-keyed maps hold shared state: projectiles already
 * reflected, and each player's step height before updateStep raised it.
 */
package com.evrerio.gtnl.common.celestweave;

import com.google.common.collect.MapMaker;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.CelestweaveFireballPacket;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.evrerio.gtnl.config.ItemConfig;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.FoodStats;
import net.minecraft.world.WorldServer;

import vazkii.botania.api.internal.IManaBurst;
import vazkii.botania.api.mana.ManaItemHandler;

/**
 * 天织各模块的行为实现。
 * 每个行为自行读取开关（{@link CelestweaveModuleSetting}）并通过上下文扣除EU；
 * 与玩家相关的状态（原始步高、已反射的抛射体）保存在弱引用表中。
 */
public class CelestweaveBehaviors {

    /**
     * 略高于一格的步高，使玩家能直接走上一格高的方块。
     */
    public static final float STEP_HEIGHT = 1.0031F;

    // 属性修改器的固定 UUID；setModifier 按 UUID 替换，因此修改器不会叠加。
    private static UUID SPEED_UUID = UUID.fromString("5d1b6c1e-2f0a-4c3e-9a61-7c2e4b8f1a30");
    private static UUID KNOCKBACK_UUID = UUID.fromString("a83f0d52-6e14-4b7c-8d29-3f5e1c9b7a42");

    /**
     * Vanilla attribute operations: 0 adds the amount to the base value, 2 multiplies the final
     * value by one plus the amount.
     */
    private static final int ADD_OPERATION = 0;
    private static final int MULTIPLY_OPERATION = 2;

    /**
     * An anonymous class with an empty body, so every call falls through to the interface's
     * default methods; modules without a behavior get this instead of null.
     */
    private static final ICelestweaveBehavior NONE = new ICelestweaveBehavior() {};

    /**
     * Filled once by the static block below and only read afterwards through of().
     */
    private static final Map<CelestweaveModule, ICelestweaveBehavior> BEHAVIORS = new EnumMap<>(CelestweaveModule.class);

    /** 已反射过的抛射体，不再重复处理。 */
    private static final Map<Entity, Boolean> REFLECTED = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        for (CelestweaveModule module : CelestweaveModule.values()) {
            ICelestweaveBehavior behavior = module.newBehavior();
            // A module whose newBehavior returns null gets no entry, so of() answers NONE for it.
            if (behavior != null) BEHAVIORS.put(module, behavior);
        }
    }

    public static ICelestweaveBehavior of(CelestweaveModule module) {
        return BEHAVIORS.getOrDefault(module, NONE);
    }

    private static ItemConfig.Celestweave config() {
        return ItemConfig.celestweave;
    }

    /**
     * Brings the modifier with this UUID to the given amount; an amount of 0 leaves the attribute
     * with no modifier at all, which is how callers switch an effect off.
     */
    private static void setModifier(EntityLivingBase entity, IAttributeInstance attribute, UUID id, String name,
        double amount, int operation) {
        if (attribute == null) return;
        AttributeModifier current = attribute.func_111127_a(id);
        // Skipping an unchanged amount avoids removing and re-adding the same modifier every tick.
        if (current != null && current.func_111164_d() == amount) return;
        // The old modifier has to come off first because an attribute refuses a second modifier
        // with the same UUID.
        if (current != null) attribute.func_111124_b(current);
        if (amount != 0) attribute.func_111121_a(new AttributeModifier(id, name, amount, operation));
    }

    /** 消耗EU保持夜视效果，EU不足或卸下时移除。 */
    public static class NightVision implements ICelestweaveBehavior {

        /**
         * An existing effect is replaced once fewer than 220 of its 300 ticks remain, so while EU
         * lasts it is renewed about every 80 ticks.
         */
        private static final int REFRESH_BELOW_TICKS = 220;
        private static final int DURATION_TICKS = 300;

        @Override
        public void tick(CelestweaveContext ctx) {
            if (!ctx.server()) return;
            EntityPlayer player = ctx.player();
            // A failed drain also removes the effect, so running out of EU behaves like
            // unequipping.
            if (!ctx.drain(config().nightVisionEuPerTick)) {
                clear(player);
                return;
            }
            PotionEffect current = player.func_70660_b(Potion.field_76439_r);
            // Only an effect that has the same flag this code sets as true on creation is
            // refreshed.
            if (current == null || (current.func_82720_e() && current.func_76459_b() < REFRESH_BELOW_TICKS)) {
                player.func_70690_d(
                    new PotionEffect(Potion.field_76439_r.field_76415_H, DURATION_TICKS, 0, true));
            }
            // 同时清除失明效果。
            if (player.func_70644_a(Potion.field_76440_q)) {
                player.func_82170_o(Potion.field_76440_q.field_76415_H);
            }
        }

        @Override
        public void unequip(CelestweaveContext ctx) {
            if (ctx.server()) clear(ctx.player());
        }

        private static void clear(EntityPlayer player) {
            PotionEffect current = player.func_70660_b(Potion.field_76439_r);
            // An effect longer than the 300 ticks this code grants, or without that flag, is left
            // in place.
            if (current != null && current.func_82720_e() && current.func_76459_b() <= DURATION_TICKS) {
                player.func_82170_o(Potion.field_76439_r.field_76415_H);
            }
        }
    }

    /** 定期补充饱食度和饱和度。 */
    public static class Saturation implements ICelestweaveBehavior {

        private static final int INTERVAL_TICKS = 20;
        private static final int MAX_FOOD = 20;
        private static final float LOW_SATURATION = 5.0F;
        private static final float SATURATION_MODIFIER = 1.0F;

        @Override
        public void tick(CelestweaveContext ctx) {
            EntityPlayer player = ctx.player();
            // Runs only when the world's tick counter is a multiple of 20, i.e. once a second.
            if (!ctx.server() || player.field_70170_p.func_82737_E() % INTERVAL_TICKS != 0) return;
            FoodStats food = player.func_71024_bL();
            int missing = MAX_FOOD - food.func_75116_a();
            if (missing > 0 || food.func_75115_e() < LOW_SATURATION) {
                // Cost scales with missing food: at food level 14, missing is 6 and the charge is
                // 6 × saturationEu; at full food but saturation below 5 the charge is 1 ×
                // saturationEu.
                if (ctx.drain(config().saturationEu * Math.max(1, missing))) {
                    // One payment restores food 20 with modifier 1.0, regardless of how much was
                    // missing.
                    food.func_75122_a(MAX_FOOD, SATURATION_MODIFIER);
                }
            }
        }
    }

    /** 定期剥离持有者的负面效果。 */
    public static class Purification implements ICelestweaveBehavior {

        private static final int INTERVAL_TICKS = 10;

        @Override
        public void tick(CelestweaveContext ctx) {
            EntityPlayer player = ctx.player();
            if (!ctx.server() || player.field_70170_p.func_82737_E() % INTERVAL_TICKS != 0) return;
            // Iterating over an array copy lets effects be removed inside the loop without
            // changing the collection being walked.
            for (Object obj : player.func_70651_bq()
                .toArray()) {
                if (!(obj instanceof PotionEffect effect)) continue;
                int id = effect.func_76456_a();
                // The bounds check keeps an id outside the potion table from indexing past its
                // end; such effects are skipped.
                Potion potion = id >= 0 && id < Potion.field_76425_a.length ? Potion.field_76425_a[id] : null;
                // EU is drained per effect removed, so when EU runs out partway the remaining
                // harmful effects stay until a later pass.
                if (potion != null && potion.field_76418_K && ctx.drain(config().purificationEu)) {
                    player.func_82170_o(id);
                }
            }
        }
    }

    /** 以EU为代价向玩家背包中的魔力物品输送魔力。 */
    public static class Terrasteel implements ICelestweaveBehavior {

        @Override
        public void tick(CelestweaveContext ctx) {
            // Checking affords first means mana is only dispatched when the EU charge can be paid
            // afterwards.
            if (!ctx.server() || !ctx.affords(config().manaEu)) return;
            // Asks for exactly 1 mana with the final argument true, and EU is drained only if that
            // dispatch reports success.
            if (ManaItemHandler.dispatchManaExact(ctx.stack(), ctx.player(), 1, true)) {
                ctx.drain(config().manaEu);
            }
        }
    }

    /**
     * 护盾可吸收时熄灭火焰并抵抗击退。
     */
    public static class Shield implements ICelestweaveBehavior {

        @Override
        public void tick(CelestweaveContext ctx) {
            if (!ctx.server()) return;
            EntityPlayer player = ctx.player();
            // The same flag drives both fire removal and knockback resistance, so both end
            // together when the shield can no longer absorb.
            boolean active = CelestweaveShield.canAbsorb(player);
            // 护盾可吸收时熄灭燃烧。
            if (active && player.func_70027_ad()) player.func_70066_B();
            // 护盾可吸收时给予满额击退抗性。
            setModifier(
                player,
                player.func_110148_a(SharedMonsterAttributes.field_111266_c),
                KNOCKBACK_UUID,
                "Celestweave shield",
                active ? 1.0 : 0.0,
                ADD_OPERATION);
        }

        @Override
        public void unequip(CelestweaveContext ctx) {
            // Amount 0 removes the knockback modifier outright.
            if (ctx.server()) setModifier(
                ctx.player(),
                ctx.player()
                    .func_110148_a(SharedMonsterAttributes.field_111266_c),
                KNOCKBACK_UUID,
                "Celestweave shield",
                0.0,
                ADD_OPERATION);
        }
    }

    /** 消耗EU反射飞向玩家的附近抛射体。 */
    public static class Reflect implements ICelestweaveBehavior {

        /** 检测范围（格）。 */
        private static final double RADIUS = 4.0;
        /** 低于此速度的抛射体不处理。 */
        private static final double MIN_SPEED = 0.05;
        /** 速度方向与玩家指向抛射体方向的夹角余弦不大于此值时视为来袭。 */
        private static final double INCOMING_COS = -0.7071;
        /** 距离与长度的下限，避免除以零。 */
        private static final double EPSILON = 0.001;
        /** 反射后火球的加速度大小。 */
        private static final double FIREBALL_ACCELERATION = 0.1;

        @Override
        public void tick(CelestweaveContext ctx) {
            // Both the reflect switch on the item and enough EU for at least one reflection are
            // required before any entity search.
            if (!ctx.server() || !CelestweaveModuleSetting.REFLECT_PROJECTILE.on(ctx.stack()))
                return;
            if (!ctx.affords(config().reflectEu)) return;

            EntityPlayer player = ctx.player();
            Vec3d center = Vec3d.center(player);
            // The search area is the player's bounding box grown 4 blocks on each axis, a box
            // rather than a sphere; mana bursts are excluded even though they match the projectile
            // test.
            List<Entity> candidates = player.field_70170_p.func_82733_a(
                Entity.class,
                player.field_70121_D.func_72314_b(RADIUS, RADIUS, RADIUS),
                (entity) -> (entity instanceof IProjectile || entity instanceof EntityFireball)
                    && !(entity instanceof IManaBurst));

            for (Entity entity : candidates) {
                // A projectile stays in REFLECTED while it is referenced, so each one is turned
                // back at most once.
                if (REFLECTED.containsKey(entity)) continue;
                Entity owner = shooter(entity);
                if (owner == player) continue; // 不反射自己的东西
                // 仅反射朝向玩家飞来的抛射体。
                double dx = entity.field_70159_w, dy = entity.field_70181_x, dz = entity.field_70179_y;
                double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
                double tx = entity.field_70165_t - center.x();
                double ty = entity.field_70163_u - center.y();
                double tz = entity.field_70161_v - center.z();
                double toward = Math.sqrt(tx * tx + ty * ty + tz * tz);
                if (speed < MIN_SPEED || toward < EPSILON) continue;
                // The cosine between the projectile's velocity and the vector from player to
                // projectile must be at most -0.7071, i.e. within 45° of heading straight at the
                // player; 3 blocks out on +x moving along -x gives -1 and passes, while moving
                // sideways gives 0 and is skipped.
                if ((tx * dx + ty * dy + tz * dz) / (toward * speed) > INCOMING_COS) continue;

                // 扣除EU，不足时停止本次处理。
                if (!ctx.drain(config().reflectEu)) return;
                // 朝发射者方向反射，没有发射者则原路返回，速率不变。
                double rx = -dx, ry = -dy, rz = -dz;
                // The target is the owner's mid-height point; an owner in another world, or none,
                // leaves the reversed velocity.
                if (owner != null && owner.field_70170_p == entity.field_70170_p) {
                    rx = owner.field_70165_t - entity.field_70165_t;
                    ry = owner.field_70163_u + owner.field_70131_O * 0.5 - entity.field_70163_u;
                    rz = owner.field_70161_v - entity.field_70161_v;
                }
                double len = Math.sqrt(rx * rx + ry * ry + rz * rz);
                // Guards against normalising a near-zero vector when the owner stands on the
                // projectile's position.
                if (len < EPSILON) continue;
                rx /= len;
                ry /= len;
                rz /= len;
                // Scaling the unit direction by the old speed keeps the projectile's speed
                // unchanged.
                entity.field_70159_w = rx * speed;
                entity.field_70181_x = ry * speed;
                entity.field_70179_y = rz * speed;
                if (entity instanceof EntityFireball fireball) {
                    // A fireball also moves by its own acceleration each tick, so this must be
                    // redirected too or it would bend back toward its old course.
                    fireball.field_70232_b = rx * FIREBALL_ACCELERATION;
                    fireball.field_70233_c = ry * FIREBALL_ACCELERATION;
                    fireball.field_70230_d = rz * FIREBALL_ACCELERATION;
                    // 火球归属改为玩家，并同步给客户端。
                    fireball.field_70235_a = player;
                    ((WorldServer) player.field_70170_p).func_73039_n()
                        .func_151247_a(
                            fireball,
                            ScienceNotLeisure.network.getPacketFrom(new CelestweaveFireballPacket(fireball)));
                } else if (entity instanceof EntityArrow arrow) {
                    // 箭的射手改为玩家。
                    arrow.field_70250_c = player;
                }
                // 标记速度已变更以便同步。
                entity.field_70133_I = true;
                // Recorded only after a successful reflection, so skipped or failed candidates can
                // be checked again next tick.
                REFLECTED.put(entity, true);
                CelestweaveServerEvents
                    .sendFx(player, CelestweaveFxPacket.Type.REFLECT, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
            }
        }

        /**
         * Arrows, fireballs and throwables each keep their shooter in a different place; any other
         * projectile yields null and is simply reversed.
         */
        private static Entity shooter(Entity entity) {
            if (entity instanceof EntityArrow arrow) {
                return arrow.field_70250_c;
            }
            if (entity instanceof EntityFireball fireball) {
                return fireball.field_70235_a;
            }
            if (entity instanceof EntityThrowable tossed) {
                return tossed.func_85052_h();
            }
            return null;
        }
    }

    /** 步进和步行速度提升。 */
    public static class WalkAssist implements ICelestweaveBehavior {

        /** 每级附加的移动速度倍率。 */
        private static final double SPEED_PER_LEVEL = 0.25;

        @Override
        public void tick(CelestweaveContext ctx) {
            if (!ctx.server()) return;
            EntityPlayer player = ctx.player();
            boolean powered = ctx.affords(config().walkEuPerTick);
            // 仅在地面移动时扣除EU。
            if (powered && player.field_70122_E && ctx.moving()) {
                powered = ctx.drain(config().walkEuPerTick);
            }
            int level = CelestweaveModuleSetting.WALK_SPEED.get(ctx.stack());
            setModifier(
                player,
                player.func_110148_a(SharedMonsterAttributes.field_111263_d),
                SPEED_UUID,
                "Celestweave walk assist",
                powered && level > 1 ? (level - 1) * SPEED_PER_LEVEL : 0.0,
                MULTIPLY_OPERATION);
        }

        @Override
        public void unequip(CelestweaveContext ctx) {
            if (!ctx.server()) return;
            EntityPlayer player = ctx.player();
            setModifier(
                player,
                player.func_110148_a(SharedMonsterAttributes.field_111263_d),
                SPEED_UUID,
                "Celestweave walk assist",
                0.0,
                MULTIPLY_OPERATION);
        }
    }

    /** 每个玩家被修改前的原始步高。 */
    private static final Map<EntityPlayer, Float> STEP_ORIGINAL = new MapMaker().weakKeys()
        .makeMap();

    /** 根据靴子上的步行辅助模块及其开关切换步高。 */
    public static void updateStep(EntityPlayer player) {
        // Slot index 3 is the piece checked for the walk-assist module; without it the step height
        // is restored.
        ItemStack boots = CelestweaveData.piece(player, 3);
        // Raised step needs the wearer alive and passing the func_70093_af check, the module
        // active, the step switch on, and EU for one tick of walking.
        boolean want = boots != null && !player.field_70128_L
            && !player.func_70093_af()
            && CelestweaveData.active(boots, CelestweaveModule.WALK_ASSIST)
            && CelestweaveModuleSetting.WALK_STEP.on(boots)
            && CelestweaveEnergy.affords(player, 3, boots, config().walkEuPerTick);
        if (want) {
            // Nothing is recorded when the step height is already at least STEP_HEIGHT, so a later
            // restore leaves such a value alone.
            if (player.field_70138_W < STEP_HEIGHT) {
                // putIfAbsent keeps the first recorded height across repeated calls, so the value
                // restored is the one before any raise.
                STEP_ORIGINAL.putIfAbsent(player, player.field_70138_W);
                player.field_70138_W = STEP_HEIGHT;
            }
        } else {
            Float original = STEP_ORIGINAL.remove(player);
            if (original != null) player.field_70138_W = original;
        }
    }

    /** 丢弃该玩家记录的原始步高。 */
    public static void forget(EntityPlayer player) {
        // Drops the record without restoring the step height; the weak keys compare players by
        // identity.
        STEP_ORIGINAL.remove(player);
    }
}
