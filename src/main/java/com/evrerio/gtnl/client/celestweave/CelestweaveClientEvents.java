package com.evrerio.gtnl.client.celestweave;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.world.FxArcRenderer;
import com.gtnllib.client.fx.world.FxShockwaveRenderer;
import com.gtnllib.client.fx.world.FxVisibility;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmetic;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.celestweave.CelestweaveReach;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.evrerio.gtnl.compat.tinkersconstruct.CelestweaveBackpackTabs;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderPlayerEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class CelestweaveClientEvents {

    private static final Random RNG = new Random();

    private record Scheduled(long due, Runnable task) {}

    /** Delayed FX tasks, run on client ticks. */
    private static final List<Scheduled> SCHEDULED = new ObjectArrayList<>();
    /** Entity ids of remote players reported as flying. */
    private static final IntSet REMOTE_FLYING = new IntOpenHashSet();
    /** Entity ids of concealed entities. */
    private static final IntSet CONCEALED = new IntOpenHashSet();

    private static long frame;
    private static long ticks;
    private static net.minecraft.world.World lastWorld;

    public record HitOrigin(double x, double y, double z) {

        /** World-space offset from the entity's body, at the given fraction of its height, to the strike point. */
        Vec3d offset(EntityLivingBase entity, double heightFraction) {
            return new Vec3d(
                x - entity.field_70165_t,
                y - (entity.field_70121_D.field_72338_b + entity.field_70131_O * heightFraction),
                z - entity.field_70161_v);
        }

        /** Signed component along the facing direction (positive = striking from the front). */
        static double forward(Vec3d offset, float yawDegrees) {
            double yaw = Math.toRadians(yawDegrees);
            // The facing vector is (-sin yaw, 0, cos yaw). Example: yaw 0 faces +z, so an offset
            // of (0, 0, 2) gives forward 2.
            return offset.x() * -Math.sin(yaw) + offset.z() * Math.cos(yaw);
        }

        /** Signed component along the body's right side (positive = striking from the right). */
        static double lateral(Vec3d offset, float yawDegrees) {
            double yaw = Math.toRadians(yawDegrees);
            // The right-hand vector is (-cos yaw, 0, -sin yaw). Example: at yaw 0 the right side
            // is -x, so an offset of (-1, 0, 0) gives lateral 1.
            return offset.x() * -Math.cos(yaw) + offset.z() * -Math.sin(yaw);
        }
    }

    public static void register() {
        CelestweaveHudElement.register();
        CelestweaveObjModel.register();
        CelestweaveClientInput.register();
        CelestweaveBackpackTabs.register();
        CelestweaveThemeAccent.register();
    }

    /** Render frame counter, advanced at the start of each render tick. */
    static long renderFrame() {
        return frame;
    }

    /** Shared look snapshot, re-derived when the worn stacks change or every {@link #LOOK_REFRESH_TICKS} ticks. */
    static CelestweaveLook look(EntityLivingBase entity, CelestweaveClientState state) {
        // A negative age means the tick counter went backwards, so the snapshot is stale and gets
        // rebuilt. Example: lookTick 100 and age counter 120 give age 20, which reaches
        // LOOK_REFRESH_TICKS and forces a recompute.
        int age = entity.field_70173_aa - state.lookTick;
        if (state.look == null || age < 0 || age >= LOOK_REFRESH_TICKS
            || !CelestweaveLook.sameStacks(state.look, entity)) {
            state.look = CelestweaveLook.compute(entity);
            state.lookTick = entity.field_70173_aa;
        }
        return state.look;
    }

    /** The cosmetic FX gate: FX level, viewer distance and the show-others setting — see {@link FxVisibility}. */
    static boolean fxAllowed(Entity entity, double distance) {
        // A level of 0 turns off all cosmetic visuals regardless of distance or viewer.
        return ClientConfig.celestweaveFxLevel > 0 && FxVisibility.allowed(
            FxVisibility.isViewer(entity),
            distance,
            ClientConfig.enableCelestweaveShowOthersFx,
            ClientConfig.celestweaveFxDistance);
    }

    /**
     * {@link CelestweaveSkinLayers#hide} hides skin layers of the player model for this render;
     * the post event restores them.
     */
    @SubscribeEvent
    public static void renderPlayerPre(RenderPlayerEvent.Pre event) {
        // Runs before the model renders and must pair with renderPlayerPost, which undoes it.
        CelestweaveSkinLayers.hide(event.renderer.field_77109_a, event.entityPlayer);
    }

    @SubscribeEvent
    public static void renderPlayerPost(RenderPlayerEvent.Post event) {
        CelestweaveSkinLayers.restore();
    }

    /**
     * LOWEST priority means this runs after other handlers, so the cape stays hidden while piece 1
     * is worn and the player is not concealed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderSpecials(RenderPlayerEvent.Specials.Pre event) {
        if (CelestweaveData.piece(event.entityPlayer, 1) != null && !concealed(event.entityPlayer)) {
            event.renderCape = false;
        }
    }

    @SubscribeEvent
    public static void renderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            // Counted at START, so the whole frame sees the same value.
            frame++;
        }
    }

    // Client tick: FX only advance while the world simulates, so a paused game doesn't move them.

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        net.minecraft.world.World world = mc.field_71441_e;
        // ties the per-entity cache to the world: entity ids restart with every new connection
        if (world != lastWorld) {
            CelestweaveClientState.clear();
            CelestweaveShieldFlash.clear();
            CelestweaveScreenGlow.clear();
            CelestweaveHud.clear();
            CelestweaveThemeAccent.clear();
            SCHEDULED.clear();
            REMOTE_FLYING.clear();
            // reach and concealment survive world switches; leaving the world clears them
            if (world == null) {
                CelestweaveReach.clearClient();
                CONCEALED.clear();
            }
            // Stored after clearing, so the reset runs exactly once per world change.
            lastWorld = world;
        }
        // The world-switch clearing above runs even while paused. Everything below stops, so ticks
        // and the scheduled tasks freeze with the game.
        if (world == null || mc.func_147113_T()) return;
        ticks++;
        runScheduled();
        // one clock and one FX level for the whole tick
        long now = Minecraft.func_71386_F();
        int level = ClientConfig.celestweaveFxLevel;
        int total = 0;
        // only players already tracked or wearing a piece are processed
        for (Object object : world.field_73010_i) {
            if (!(object instanceof EntityPlayer player)) continue;
            CelestweaveClientState state = CelestweaveClientState.peek(player.func_145782_y());
            // Skips creating state for players that wear nothing and have none yet. Idle players
            // then cost only one lookup.
            if (state == null && !CelestweaveData.wearsAny(player)) continue;
            if (state == null) state = CelestweaveClientState.of(player);
            CelestweaveLook look = look(player, state);
            // The local player's flight comes from its own capabilities. Remote players rely on
            // REMOTE_FLYING, which only setRemoteFlying changes.
            boolean flying = player == mc.field_71439_g ? look.flightActive && player.field_71075_bZ.field_75100_b
                : look.flightInstalled && REMOTE_FLYING.contains(player.func_145782_y());
            boolean concealed = concealed(player);
            // Wing sounds are suppressed during the entity's first 10 ticks and while it is
            // concealed. The wing toggle itself still updates.
            if (CelestweaveAnimator.wingToggle(state, flying, now) && !concealed && look.visible(CelestweaveModule.FLIGHT) && player.field_70173_aa > 10) {
                CelestweaveSounds.wings(player, flying);
            }
            // the local player's FX in first person only draw when enabled in the config
            boolean self = player == mc.field_71439_g;
            boolean process = !concealed && FxVisibility.allowed(
                self,
                FxVisibility.distanceToViewer(player),
                ClientConfig.enableCelestweaveShowOthersFx,
                ClientConfig.celestweaveFxDistance) && (!self || mc.field_71474_y.field_74320_O != 0 || ClientConfig.enableCelestweaveFirstPersonFx);
            // Players that fail the gate still tick their arcs, but with level 0.
            CelestweaveArcs.tick(player, state, look, now, process ? level : 0);
            total += state.arcs.size();
        }
        // Sum of live arcs across all processed players, rebuilt from zero each tick.
        CelestweaveArcs.total = total;
        // bookkeeping for despawned entities is dead weight; sweep it on a coarse cadence
        if (ticks % 100 == 0) {
            prune(world);
        }
    }

    private static void prune(net.minecraft.world.World world) {
        pruneIds(REMOTE_FLYING, world);
        pruneIds(CONCEALED, world);
        Iterator<Int2ObjectMap.Entry<CelestweaveClientState>> iterator = CelestweaveClientState.STATES.int2ObjectEntrySet()
            .iterator();
        while (iterator.hasNext()) {
            Int2ObjectMap.Entry<CelestweaveClientState> entry = iterator.next();
            Entity entity = world.func_73045_a(entry.getIntKey());
            // A state is dropped when its entity is gone, dead or not living, or when it wears
            // nothing and has no arcs left. This lets running arcs finish after a piece is
            // removed.
            if (entity == null || entity.field_70128_L || !(entity instanceof EntityLivingBase living && (CelestweaveData.wearsAny(living) || !entry.getValue().arcs.isEmpty()))) {
                iterator.remove();
            }
        }
    }

    private static void pruneIds(IntSet set, net.minecraft.world.World world) {
        IntIterator ids = set.iterator();
        while (ids.hasNext()) {
            // An id is removed only when the world no longer resolves it. Flags of present
            // entities are left alone.
            if (world.func_73045_a(ids.nextInt()) == null) ids.remove();
        }
    }

    private static void runScheduled() {
        var iterator = SCHEDULED.iterator();
        List<Runnable> due = new ObjectArrayList<>();
        while (iterator.hasNext()) {
            Scheduled scheduled = iterator.next();
            // Due tasks are gathered first and run after the loop, so a task that calls schedule()
            // never changes SCHEDULED while it is being iterated. A task added during the run with
            // delay 0 is due now, but it waits for the next call.
            if (scheduled.due() <= ticks) {
                due.add(scheduled.task());
                iterator.remove();
            }
        }
        for (Runnable task : due) task.run();
    }

    private static void schedule(int delay, Runnable task) {
        // Once 256 tasks are pending, new ones are silently dropped, so a burst of packets loses
        // visuals rather than growing the list. Delays count unpaused ticks with a world loaded,
        // because ticks only advances then.
        if (SCHEDULED.size() < 256) {
            SCHEDULED.add(new Scheduled(ticks + delay, task));
        }
    }

    private static final double HIT_AIM_HEIGHT = 0.72;
    private static final double HIT_AIM_MIN_OFFSET = 0.3;
    private static final double HIT_AIM_MIN_RATIO = 0.35;
    private static final int LOOK_REFRESH_TICKS = 20;
    private static final int WING_SOUND_MIN_AGE = 10;
    private static final int PRUNE_INTERVAL_TICKS = 100;
    private static final int MAX_SCHEDULED = 256;
    private static final int DASH_JET_TICKS = 8;

    /**
     * A backward electric jet streaming behind the dasher for {@link #DASH_JET_TICKS} ticks,
     * with recoil streaks behind the feet during the first ticks.
     */
    private static void dashJet(EntityLivingBase living, int rgb) {
        // Facing and right are taken once, at dash time. Every scheduled tick re-reads the
        // position, so the jet follows the dasher but keeps the original direction.
        double yaw = Math.toRadians(living.field_70177_z);
        Vec3d forward = new Vec3d(-Math.sin(yaw), 0.0, Math.cos(yaw)); // unit facing dir
        Vec3d right = Vec3d.rightOf(forward);
        for (int tick = 0; tick < DASH_JET_TICKS; tick++) {
            int step = tick;
            schedule(tick, () -> {
                // The entity reference is held across ticks, so a dead dasher stops the remaining
                // steps.
                if (living.field_70128_L) return;
                double feet = living.field_70121_D.field_72338_b;
                // the jet starts just behind the dasher's back
                Vec3d back = new Vec3d(living.field_70165_t, feet + living.field_70131_O * 0.62, living.field_70161_v)
                    .add(forward.scale(-0.35));
                int bolts = step == 0 ? 4 : 2;
                // The first tick fires 4 bolts at reach 5.5. Later ticks fire 2 bolts at reach 4.2
                // - 0.3 * step: step 1 gives 3.9 and step 7 gives 2.1.
                double reach = step == 0 ? 5.5 : 4.2 - step * 0.3;
                for (int i = 0; i < bolts; i++) {
                    Vec3d to = back.add(forward.scale(-reach * CelestweaveArcs.rand(0.75f, 1.0f)))
                        .add(right.scale(CelestweaveArcs.rand(-0.7f, 0.7f)))
                        .add(0.0, CelestweaveArcs.rand(-0.9f, 0.25f), 0.0);
                    FxArcRenderer.spawnColored(back, to, 12, 0.35, 4 + RNG.nextInt(3), rgb);
                }
                // a little recoil streak out behind each boot, while the jet is still young
                if (step <= 3) {
                    for (int side : new int[] { 1, -1 }) {
                        Vec3d foot = new Vec3d(living.field_70165_t, feet + 0.05, living.field_70161_v)
                            .add(right.scale(side * 0.15));
                        Vec3d trail = foot.add(forward.scale(-CelestweaveArcs.rand(1.5f, 2.8f)))
                            .add(right.scale(side * CelestweaveArcs.rand(0.1f, 0.5f)))
                            .add(0.0, -0.02, 0.0);
                        FxArcRenderer.spawnColored(foot, trail, 8, 0.12, 4 + RNG.nextInt(2), rgb);
                    }
                }
            });
        }
    }

    /**
     * Sets the hit direction on the state from the strike point's sideways and vertical offset;
     * omnidirectional hits and strikes too close to the body axis stay non-directional.
     */
    private static void aimHit(
        CelestweaveClientState state, EntityLivingBase living, HitOrigin origin, boolean omni) {
        Vec3d offset = origin.offset(living, HIT_AIM_HEIGHT);
        // side is the negated lateral component, and down is positive when the strike lands below
        // the aim height.
        double side = -HitOrigin.lateral(offset, living.field_70761_aq);
        double down = -offset.y();
        double length = Math.sqrt(side * side + down * down);
        // A hit is directional only when the sideways/vertical part is both over 0.3 blocks and
        // over 35% of the whole offset. Example: side 1, down 0, forward 1 gives length 1 against
        // 0.35 * 1.414 = 0.495, so it is directional. A frontal hit with down 0.1 is not. The 0.3
        // floor also keeps the divisions below away from zero.
        state.hitDirectional = !omni && length > HIT_AIM_MIN_OFFSET
            && length > offset.length() * HIT_AIM_MIN_RATIO;
        if (!state.hitDirectional) return;
        state.hitDirectionX = (float) (side / length);
        state.hitDirectionY = (float) (down / length);
    }

    /** A branching strike from the sky to {@code (x, y, z)} with a flash and ground shockwave. */
    private static void lightning(float x, float y, float z, int rgb) {
        Vec3d ground = new Vec3d(x, y + 0.05, z);
        // The strike starts 16 blocks above the target, shifted up to 1.5 blocks sideways. drop is
        // the full sky-to-ground vector that the branches sample.
        Vec3d sky = ground.add(CelestweaveArcs.rand(-1.5f, 1.5f), 16.0, CelestweaveArcs.rand(-1.5f, 1.5f));
        Vec3d drop = ground.subtract(sky);
        int bright = ColorMath.mixWhite(rgb, 0.4f);
        // three flashes two ticks apart; the first is brighter and thicker
        for (int flash = 0; flash < 3; flash++) {
            int step = flash;
            // Flashes fire at ticks 0, 2 and 4. Only the first adds branches, ring sparks and the
            // shockwave.
            schedule(
                step * 2, () -> {
                    FxArcRenderer.spawnColored(
                        sky, ground, 32, 1.1, 5, step == 0 ? bright : rgb, step == 0 ? 3.2 : 2.2);
                    if (step > 0) return;
                    // forking branches on the first flash only
                    for (int i = 0; i < 3; i++) {
                        // Branches fork from between 25% and 70% of the way down the main bolt.
                        Vec3d from = sky.add(drop.scale(CelestweaveArcs.rand(0.25f, 0.7f)));
                        double angle = CelestweaveArcs.rand(0f, (float) (Math.PI * 2));
                        double reach = CelestweaveArcs.rand(1.5f, 3.5f);
                        Vec3d to = from.add(
                            Math.cos(angle) * reach,
                            -CelestweaveArcs.rand(1.5f, 4.0f),
                            Math.sin(angle) * reach);
                        FxArcRenderer.spawnColored(from, to, 10, 0.5, 4, rgb, 1.2);
                    }
                    // impact ring scatter
                    for (int i = 0; i < 8; i++) {
                        double angle = CelestweaveArcs.rand(0f, (float) (Math.PI * 2));
                        double radius = CelestweaveArcs.rand(0.6f, 1.4f);
                        FxArcRenderer.spawnColored(
                            ground,
                            ground.add(Math.cos(angle) * radius, 0.02, Math.sin(angle) * radius),
                            8,
                            0.12,
                            5,
                            bright);
                    }
                    FxShockwaveRenderer.spawn(ground, 1.8, 10, rgb);
                }
            );
        }
    }

    /**
     * Adding or removing an id that is already in that state does nothing.
     */
    public static void setRemoteFlying(int entityId, boolean flying) {
        if (flying) REMOTE_FLYING.add(entityId);
        else REMOTE_FLYING.remove(entityId);
    }

    public static void setConcealed(int entityId, boolean concealed) {
        if (concealed) CONCEALED.add(entityId);
        else CONCEALED.remove(entityId);
    }

    public static boolean concealed(Entity entity) {
        return CONCEALED.contains(entity.func_145782_y());
    }

    /**
     * Plays the client-side sound and visuals of a module event, one {@link CelestweaveFxPacket.Type}
     * per effect, on the given entity.
     */
    public static void onFx(int entityId, CelestweaveFxPacket.Type type, float x, float y, float z) {
        net.minecraft.world.World world = Minecraft.func_71410_x().field_71441_e;
        if (world == null || !(world.func_73045_a(entityId) instanceof EntityLivingBase living)) return;
        // Creates state even for entities not tracked yet. prune() drops it later if they wear
        // nothing and have no arcs.
        CelestweaveClientState state = CelestweaveClientState.of(living);
        CelestweaveLook look = look(living, state);
        CelestweaveCosmetic cosmetic = look.cosmetic;
        long now = Minecraft.func_71386_F();
        // sounds always play; visuals need the FX gate and the cosmetic's event flag
        boolean allowed = fxAllowed(living, FxVisibility.distanceToViewer(living));
        switch (type) {
            // the HUD ring and the screen glow are for the local player only
            case SHIELD_HIT, SHIELD_AMBIENT, SAVE -> {
                boolean save = type == CelestweaveFxPacket.Type.SAVE;
                boolean omni = type != CelestweaveFxPacket.Type.SHIELD_HIT;
                HitOrigin origin = new HitOrigin(x, y, z);
                if (save) CelestweaveSounds.shieldSave(living);
                else CelestweaveSounds.shieldHit(living);
                state.hitAt = now;
                // A save hits 1.8 times as hard as a normal shield hit.
                state.hitPower = save ? 1.8f : 1.0f;
                aimHit(state, living, origin, omni);
                if (living == Minecraft.func_71410_x().field_71439_g) {
                    CelestweaveHud.hit(origin, save, omni);
                }
                if (allowed && cosmetic.event(1)) {
                    CelestweaveArcs.hit(state, look, now);
                    CelestweaveShieldFlash.spawn(living, x, y, z, look.glowColor, save, omni);
                    if (living == Minecraft.func_71410_x().field_71439_g) {
                        CelestweaveScreenGlow.hit(origin, look.glowColor, save, omni);
                    }
                }
            }
            case LIGHTNING -> {
                CelestweaveSounds.lightning(x, y, z);
                if (allowed && cosmetic.event(8)) {
                    lightning(x, y, z, look.glowColor);
                }
            }
            case DASH -> {
                CelestweaveSounds.dash(living);
                state.dashAt = now;
                // The dash jet additionally requires piece 3 to be worn.
                if (allowed && cosmetic.event(2) && look.wears(3)) {
                    CelestweaveArcs.dash(state, look, now);
                    dashJet(living, ColorMath.mixWhite(look.glowColor, 0.3f));
                }
            }
            case LAND -> {
                CelestweaveSounds.land(x, y, z);
                if (allowed && cosmetic.event(4)) {
                    for (int i = 0; i < 9; i++) {
                        float angle = CelestweaveArcs.rand(0f, (float) (Math.PI * 2));
                        float radius = CelestweaveArcs.rand(0.3f, 0.6f);
                        // short sparks along the ground, staggered over two ticks
                        Vec3d from = new Vec3d(
                            x + CelestweaveArcs.rand(-0.1f, 0.1f),
                            y + 0.03,
                            z + CelestweaveArcs.rand(-0.1f, 0.1f));
                        Vec3d to = new Vec3d(x + Math.cos(angle) * radius, y + 0.03, z + Math.sin(angle) * radius);
                        // Each spark is delayed 0 or 1 tick. Both endpoints are fixed at the
                        // landing point, so the sparks stay put if the entity moves.
                        schedule(
                            RNG.nextInt(2),
                            () -> FxArcRenderer.spawnColored(
                                from,
                                to,
                                8,
                                0.06,
                                5 + RNG.nextInt(2),
                                look.glowColor));
                    }
                }
            }
            case REFLECT -> {
                // zaps from the wearer's chest to the reflect point
                CelestweaveSounds.reflect(x, y, z);
                if (allowed && cosmetic.event(8)) {
                    Vec3d target = new Vec3d(x, y, z);
                    // schedule() drops tasks once 256 are pending
                    for (int i = 0; i < 3; i++) {
                        // Zaps fire at ticks 0, 3 and 6. The chest is re-read each time while the
                        // target stays fixed.
                        schedule(i * 3, () -> {
                            if (living.field_70128_L) return;
                            Vec3d chest = new Vec3d(
                                living.field_70165_t,
                                living.field_70121_D.field_72338_b + living.field_70131_O * 0.72,
                                living.field_70161_v);
                            FxArcRenderer.spawnColored(chest, target, 14, 0.12, 5, look.glowColor);
                        });
                    }
                }
            }
        }
    }
}
