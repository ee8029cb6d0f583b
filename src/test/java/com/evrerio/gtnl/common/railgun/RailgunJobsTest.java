package com.evrerio.gtnl.common.railgun;

import static com.evrerio.gtnl.common.equipment.G3Host.host;
import static com.evrerio.gtnl.common.equipment.G3Host.lastChat;
import static com.evrerio.gtnl.common.equipment.G3Host.onServer;
import static com.evrerio.gtnl.common.equipment.G3Host.player;
import static com.evrerio.gtnl.common.equipment.G3Host.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.cleanroommc.modularui.screen.ModularScreen;
import com.evrerio.gtnl.PlayerInput;
import com.gtnllib.gui.widget.SlideSwitch;
import com.evrerio.gtnl.client.railgun.RailgunBeamRenderer;
import com.evrerio.gtnl.client.railgun.RailgunCharge;
import com.evrerio.gtnl.client.railgun.RailgunOrbRenderer;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.config.ItemConfig;
import com.evrerio.gtnl.loader.RailgunLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.gtnllib.utils.Vec3d;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;

class RailgunJobsTest {

    private static ItemStack hold(EntityPlayerMP p, ItemStack gun) {
        p.field_71071_by.field_70462_a[0] = gun;
        return gun;
    }

    private static ItemStack charged() {
        return RailgunLoader.railgun.charged();
    }

    private static final List<int[]> floors = new ArrayList<>();

    /** The targets and the blocks they stand on go when a test ends, so none stands in the line of later tests' shots. */
    @AfterEach
    void removeTargets() {
        onServer(() -> {
            host().world().field_72996_f.stream().filter(EntitySkeleton.class::isInstance)
                .forEach(net.minecraft.entity.Entity::func_70106_y);
            for (int[] at : floors) host().world().func_147468_f(at[0], at[1], at[2]);
            floors.clear();
        });
    }

    /** A skeleton dz ahead of the player, standing on a block (below the line of fire) so it does not fall. */
    private static EntitySkeleton target(EntityPlayerMP p, double dz) {
        EntitySkeleton skeleton = new EntitySkeleton(p.field_70170_p);
        skeleton.func_70012_b(p.field_70165_t, p.field_70163_u, p.field_70161_v + dz, 0, 0);
        int[] floor = { (int) Math.floor(p.field_70165_t), (int) Math.floor(p.field_70163_u) - 1, (int) Math.floor(p.field_70161_v + dz) };
        p.field_70170_p.func_147449_b(floor[0], floor[1], floor[2], Blocks.field_150357_h);
        floors.add(floor);
        p.field_70170_p.func_72838_d(skeleton);
        return skeleton;
    }

    /** The client's charge progress (the HUD's charge bolt) ten ticks into the last hold and at its release. */
    private static final float[] bolt = new float[2];

    /** Hold the right button with the railgun for the given ticks, the client ticking along, and let go; returns the EU left. */
    private static double chargeAndRelease(boolean creative, Supplier<ItemStack> make, int ticks,
        EntitySkeleton[] target) {
        ItemStack gun = server(() -> {
            ItemStack stack = make.get();
            EntityPlayerMP p = player();
            p.field_71075_bZ.field_75098_d = creative;
            if (target != null) target[0] = target(p, 10);
            return hold(p, stack);
        });
        // The client follows the player's placement, and ticks with the server until the server's time has reached it,
        // so its clock doesn't jump mid-charge.
        host().awaitServerTicks(1);
        host().clientTick();
        for (int i = 0; i < 21 && Math.abs(server(() -> host().world().func_82737_E())
            - host().minecraft().field_71441_e.func_82737_E()) > 2; i++) {
            host().awaitServerTicks(1);
            host().clientTick();
        }
        host().mouse(1, true, 0, 0, 0);
        for (int i = 1; i <= ticks; i++) {
            host().awaitServerTicks(1);
            host().clientTick();
            if (i == 10) bolt[0] = RailgunCharge.progress(host().clientPlayer());
        }
        bolt[1] = RailgunCharge.progress(host().clientPlayer());
        host().mouse(1, false, 0, 0, 0);
        host().clientTick();
        host().awaitServerTicks(2);
        return server(() -> EquipmentEnergy.read(gun));
    }

    // Hold right-click 40+ world ticks and release: the client's charge bolt fills, an EHV3 shot kills the
    // target, sets the recoil grace and pushes the shooter back on both sides, is heard on the client and its orb
    // arrives there (the impact heard); a 5-tick
    // hold fires nothing; a survival shot without modules is refused.
    @Test
    void chargedShotFiresByChargeTime() {
        EntitySkeleton[] skeleton = new EntitySkeleton[1];
        chargeAndRelease(true, () -> new ItemStack(RailgunLoader.railgun), 44, skeleton);
        assertTrue(bolt[0] > 0 && bolt[1] > bolt[0], "the bolt fills: " + bolt[0] + ", " + bolt[1]);
        long now = server(() -> host().world().func_82737_E());
        List<String> sounds = clientSounds(() -> {
            for (int i = 0; i < 12; i++) {
                host().awaitServerTicks(1);
                host().clientTick();
                host().renderFrame(0.5F);
            }
        });
        assertTrue(sounds.stream().anyMatch(line -> line.startsWith("[SOUND] sciencenotleisure:railgun.fire.max")), sounds.toString());
        assertTrue(sounds.stream().anyMatch(line -> line.startsWith("[SOUND] sciencenotleisure:railgun.fire.impact")), sounds.toString());
        assertTrue(GTNLItemList.ElectromagneticRailgun.hasBeenSet());
        assertTrue(skeleton[0].func_110143_aJ() <= 0, "EHV3 kills");
        long grace = host().player().getEntityData().func_74763_f(RailgunFireService.RECOIL_GRACE);
        assertTrue(grace > now && grace <= now + 60, "grace " + grace + " now " + now);
        host().awaitServerTicks(1);
        assertTrue(host().clientPlayer().field_70161_v < -1 && server(() -> host().player().field_70161_v) < -1,
            "pushed back to " + host().clientPlayer().field_70161_v);

        double capacity = ItemConfig.railgun.baseCapacity;
        double cost = capacity - chargeAndRelease(false, RailgunJobsTest::charged, 5, skeleton);
        assertTrue(cost > 0 && cost < RailgunFireService.chargeCostUpTo(10, 1), "charge cost only: " + cost);
        assertEquals(skeleton[0].func_110138_aP(), skeleton[0].func_110143_aJ(), 0.0);

        assertEquals(823_700, RailgunFireService.totalCostUpTo(RailgunChargeTier.EHV1.chargeTicks, 1), 0.0);
        double left = chargeAndRelease(false, RailgunJobsTest::charged, 14, null);
        assertEquals("item.gtnl.railgun.fail.no_eu", lastChat());
        assertTrue(left > 0, "a refused shot leaves the battery");
    }

    // Holding the left button with the railgun starts the beam on the client and the
    // server, and a frame draws the railgun's HUD; server ticks settle and damage; releasing it
    // ends the client's beam.
    @Test
    void heldBeamDamagesAndRefuses() {
        EntitySkeleton[] skeleton = new EntitySkeleton[1];
        int shooter = server(() -> {
            EntityPlayerMP p = player();
            p.field_71075_bZ.field_75098_d = true;
            skeleton[0] = target(p, 8);
            hold(p, charged());
            return p.func_145782_y();
        });
        Minecraft mc = host().minecraft();
        G3Host.clientReset();
        holdSynced(charged());
        host().mouse(0, true, 0, 0, 0);
        try {
            host().clientTick();
            assertTrue(RailgunBeamRenderer.active(shooter), "the local beam shows");
            // The frame's HUD draws the charge bolt (gtnllib's HUD element).
            host().renderFrame(0.5F);
            assertNotNull(mc.func_110434_K().func_110581_b(
                new ResourceLocation("sciencenotleisure", "textures/gui/railgun/charge_bolt_empty.png")));
            host().awaitServerTicks(6);
            assertTrue(skeleton[0].func_110143_aJ() < skeleton[0].func_110138_aP(), "the beam hurts");
        } finally {
            host().mouse(0, false, 0, 0, 0);
            host().clientTick();
            holdSynced(null);
        }
        assertFalse(RailgunBeamRenderer.active(shooter));
        host().awaitServerTicks(3);

        // Not holding a railgun: refused.
        double health = server(() -> {
            EntityPlayerMP p = player();
            p.field_71075_bZ.field_75098_d = true;
            skeleton[0] = target(p, 8);
            RailgunBeamService.setFiring(p, true);
            return (double) skeleton[0].func_110143_aJ();
        });
        host().awaitServerTicks(6);
        assertEquals(health, skeleton[0].func_110143_aJ(), 0.0);
        onServer(() -> RailgunBeamService.setFiring(host().player(), false));
    }

    // The strongest hit per target, in first-seen order; chain without segments hits nothing.
    @Test
    void strongestHitPerTarget() {
        EntitySkeleton[] two = server(() -> new EntitySkeleton[] { target(player(), 3), target(player(), 5) });
        List<RailgunChainResolver.Hit> best = RailgunChainResolver.strongestPerTarget(
            List.of(RailgunChainResolver.Hit.primary(two[0], 10), RailgunChainResolver.Hit.primary(two[0], 30),
                RailgunChainResolver.Hit.primary(two[1], 5)));
        assertEquals(2, best.size());
        assertSame(two[0], best.get(0).target());
        assertEquals(30, best.get(0).damage(), 0.0);
        assertSame(two[1], best.get(1).target());
    }

    // Terrain destruction queued by a shot breaks blocks over the server ticks, never bedrock.
    @Test
    void terrainSphereBreaksAroundImpact() {
        boolean was = ItemConfig.railgun.enableTerrain;
        ItemConfig.railgun.enableTerrain = true;
        try {
            onServer(() -> {
                WorldServer world = host().world();
                world.func_147449_b(20, 60, 20, Blocks.field_150346_d);
                world.func_147449_b(21, 60, 20, Blocks.field_150357_h);
                world.func_147449_b(40, 60, 40, Blocks.field_150346_d);
                RailgunTerrainService.queueSphere(world, new Vec3d(20.5, 60.5, 20.5), 2, 5, player());
                RailgunTerrainService.queueSphere(world, new Vec3d(40.5, 60.5, 40.5), 11, 5, player());
                RailgunTerrainService.queueSphere(world, new Vec3d(Double.NaN, 60, 40), 2, 5, player());
            });
            host().awaitServerTicks(3);
            WorldServer world = host().world();
            assertSame(Blocks.field_150350_a, world.func_147439_a(20, 60, 20), "canBreak "
                + RailgunTerrainService.canBreak(world, 19, 60, 19, Blocks.field_150346_d, 5) + " "
                + net.minecraft.block.Block.field_149771_c.func_148750_c(Blocks.field_150346_d));
            assertSame(Blocks.field_150350_a, world.func_147439_a(20, 60, 20));
            assertSame(Blocks.field_150357_h, world.func_147439_a(21, 60, 20));
            assertSame(Blocks.field_150346_d, world.func_147439_a(40, 60, 40), "radius over 10 is dropped");
        } finally {
            ItemConfig.railgun.enableTerrain = was;
        }
    }

    // Landing inside the recoil grace does no harm; after it, the fall hurts.
    @Test
    void recoilGraceCancelsFall() {
        server(() -> {
            EntityPlayerMP p = player();
            long now = p.field_70170_p.func_82737_E();
            p.getEntityData().func_74772_a(RailgunFireService.RECOIL_GRACE, now + 60);
            G3Host.land(p, 10);
            assertEquals(p.func_110138_aP(), p.func_110143_aJ(), 0f);
            p.getEntityData().func_74772_a(RailgunFireService.RECOIL_GRACE, now - 1);
            G3Host.land(p, 10);
            assertEquals(p.func_110138_aP() - 7, p.func_110143_aJ(), 0f);
            return null;
        });
    }

    // No melee while the railgun is held, except the railgun's own strike; on the client the
    // mixins skip the attack click and keep the gun raised.
    @Test
    void noMeleeWhileHeld() throws Exception {
        server(() -> {
            EntityPlayerMP p = player();
            EntitySkeleton skeleton = target(p, 2);
            float full = skeleton.func_110143_aJ();
            hold(p, charged());
            p.func_71059_n(skeleton);
            assertEquals(full, skeleton.func_110143_aJ(), 0f);
            RailgunDamage.hitObject(p, skeleton, Vec3d.center(skeleton), 5);
            assertEquals(full - 5, skeleton.func_110143_aJ(), 1e-4f);
            hold(p, null);
            skeleton.field_70172_ad = 0;
            p.func_71059_n(skeleton);
            assertEquals(full - 6, skeleton.func_110143_aJ(), 1e-4f);
            return null;
        });
        Minecraft mc = host().minecraft();
        ItemRenderer view = mc.field_71460_t.field_78516_c;
        holdSynced(charged());
        try {
            mc.func_147116_af();
            assertFalse(host().clientPlayer().field_82175_bq, "no swing");
            equippedProgress(view, 1f);
            view.resetEquippedProgress();
            assertEquals(1f, equippedProgress(view, Float.NaN), 0f);
        } finally {
            holdSynced(null);
        }
        view.resetEquippedProgress();
        assertEquals(0f, equippedProgress(view, Float.NaN), 0f);
    }

    /** The lines the client's sound handler logs while {@code run} runs. */
    private static List<String> clientSounds(Runnable run) {
        List<String> lines = new ArrayList<>();
        AbstractAppender appender = new AbstractAppender("gtnl-client-sounds", null, null, true, Property.EMPTY_ARRAY) {

            @Override
            public void append(LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        Logger logger = (Logger) LogManager.getLogger(SoundHandler.class);
        Level level = logger.getLevel();
        logger.addAppender(appender);
        logger.setLevel(Level.INFO);
        try {
            run.run();
        } finally {
            logger.removeAppender(appender);
            logger.setLevel(level);
        }
        return lines;
    }

    /** Holds the gun on the server; the client player's copy follows with the server's slot packets. */
    private static void holdSynced(ItemStack gun) {
        onServer(() -> {
            host().player().field_71071_by.field_70461_c = 0;
            host().player().field_71071_by.field_70462_a[0] = gun;
        });
        host().awaitServerTicks(2);
        host().clientTick();
    }

    /** Sets the renderer's private equip progress unless {@code set} is NaN; returns it. */
    private static float equippedProgress(ItemRenderer view, float set) throws ReflectiveOperationException {
        Field field = ItemRenderer.class.getDeclaredField("equippedProgress");
        field.setAccessible(true);
        if (!Float.isNaN(set)) field.setFloat(view, set);
        return field.getFloat(view);
    }

    // Settings and modules: ACCELERATION speeds charging, EHV_BEAM needs its module, caps per type.
    @Test
    void settingsNeedModulesAndModulesAreCapped() {
        ItemStack gun = charged();
        RailgunSetting.EHV_BEAM.set(gun, true);
        assertTrue(RailgunSetting.EHV_BEAM.on(gun));
        assertFalse(RailgunSetting.EHV_BEAM.active(gun));

        ItemStack[] slots = new ItemStack[RailgunData.MODULE_SLOTS];
        slots[0] = RailgunLoader.module.stack(RailgunModule.ACCELERATION);
        slots[1] = RailgunLoader.module.stack(RailgunModule.ACCELERATION);
        slots[2] = RailgunLoader.module.stack(RailgunModule.ACCELERATION);
        slots[3] = RailgunLoader.module.stack(RailgunModule.EHV_BEAM);
        slots[4] = RailgunLoader.module.stack(RailgunModule.EHV_BEAM);
        RailgunData.writeModuleStacks(gun, slots);
        assertEquals(2, RailgunData.modules(gun).count(RailgunModule.ACCELERATION));
        assertEquals(1, RailgunData.modules(gun).count(RailgunModule.EHV_BEAM));
        assertEquals(1.5, RailgunData.chargeRate(gun), 1e-9);
        assertTrue(RailgunSetting.EHV_BEAM.active(gun));
    }

    // Three ACCELERATION modules clicked into a module slot: two go in (the cap), one stays on the cursor;
    // a click on a setting's switch changes it on the server.
    @Test
    void modulesClickedIntoTheRailgun() {
        host();
        ItemStack three = RailgunLoader.module.stack(RailgunModule.ACCELERATION);
        three.field_77994_a = 3;
        ItemStack gun = G3Host.clickModuleSlot(5, charged(), three, "railgun_modules");
        assertEquals(2, server(() -> RailgunData.modules(gun).count(RailgunModule.ACCELERATION)));
        assertEquals(1, server(() -> host().player().field_71071_by.func_70445_o().field_77994_a));
        // The settings' switches follow the settings: terrain, PvP, then splash, which a click turns off. A frame draws
        // the five, each with its state; after the click, one more reads OFF.
        assertTrue(server(() -> RailgunSetting.SPLASH.on(gun)));
        List<String> before = PlayerInput.frame(host(), 0, 0).text();
        assertTrue(before.containsAll(List.of("Destroy terrain", "Hit players", "Splash damage", "Chain lightning", "EHV beam")),
            before.toString());
        PlayerInput.click(host(),
            G3Host.shown(ModularScreen.getCurrent().getMainPanel(), SlideSwitch.class).get(2), 0);
        host().awaitServerTicks(3);
        assertFalse(server(() -> RailgunSetting.SPLASH.on(gun)));
        host().clientTick();
        List<String> after = PlayerInput.frame(host(), 0, 0).text();
        assertEquals(Collections.frequency(before, "OFF") + 1, Collections.frequency(after, "OFF"), after.toString());
        G3Host.closeSettings(5);
    }

    // The client's orb flight time; a model holding the railgun raises both arms (mixin).
    @Test
    void clientOrbTravelAndArmPose() {
        assertEquals(5, RailgunOrbRenderer.travelTicks(Vec3d.ZERO, new Vec3d(100, 0, 0)));
        holdSynced(charged());
        try {
            ModelBiped model = new ModelBiped(0f);
            model.func_78087_a(0, 0, 0, 0, 0, 0.0625f, host().clientPlayer());
            assertEquals(-1.48f, model.field_78112_f.field_78795_f, 1e-6f);
            assertEquals(0.42f, model.field_78113_g.field_78796_g, 1e-6f);
        } finally {
            holdSynced(null);
        }
    }

    // The path travels as pairs; a bad count or short buffer is refused.
    @Test
    void pathWireFormat() {
        List<Vec3d> seven = List.of(new Vec3d(1, 2, 3), Vec3d.ZERO, Vec3d.ZERO, Vec3d.ZERO, Vec3d.ZERO, Vec3d.ZERO,
            new Vec3d(7, 7, 7));
        ByteBuf buffer = Unpooled.buffer();
        RailgunNet.writePath(buffer, seven);
        List<Vec3d> read = RailgunNet.readPath(buffer);
        assertEquals(6, read.size());
        assertEquals(new Vec3d(1, 2, 3), read.get(0));

        ByteBuf odd = Unpooled.buffer().writeShort(3);
        assertEquals("Invalid railgun path length",
            assertThrows(IllegalArgumentException.class, () -> RailgunNet.readPath(odd)).getMessage());
        ByteBuf shortBuffer = Unpooled.buffer().writeShort(2);
        assertThrows(IllegalArgumentException.class, () -> RailgunNet.readPath(shortBuffer));
    }
}
