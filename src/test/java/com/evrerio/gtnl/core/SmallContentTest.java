/*
 * Covers small pieces of the mod, each on the one live client and server that all tests share: the
 * slime saddle, the player leash, the water candle, the respawn anchor, three potion effects,
 * client-side player hooks, fireproof items on lava and the sneak event. Server work runs inside
 * CoreHost.run or CoreHost.server, and awaitServerTicks and clientTick let the results reach the
 * other side before they are checked. Tests that move the player, change its inventory, config or
 * effects, or place blocks put them back in a finally block, because the next test inherits that
 * state. The helpers hold, use and dieAndRespawn wrap the server-then-client steps of the respawn
 * anchor test, and shownTitle and currentAlpha read client state that has no public getter.
 */
package com.evrerio.gtnl.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import com.gtnewhorizon.gtnhlib.client.title.TitleAPI;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.api.TickrateAPI;
import com.evrerio.gtnl.api.mixinHelper.IAnchorRespawn;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDimensionRespawnAnchor;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityWaterCandle;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.entity.EntityPlayerLeashKnot;
import com.evrerio.gtnl.common.entity.EntitySaddleSlime;
import com.evrerio.gtnl.common.entity.LivingSneakEvent;
import com.evrerio.gtnl.config.OtherConfig;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.loader.EffectLoader;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.loader.RenderLoader;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.host.Host;

/** The slime saddle, player leash, water candle, respawn anchor, effects and hooks. */
class SmallContentTest {

    @Test
    void slimeSaddleSpawnsARideableSlimeAndRemovesIt() {
        Host h = CoreHost.host();
        EntityPlayerMP player = h.player();
        // Away from what other tests leave near the spawn (portals would carry the slime off), on a floor, looking up.
        CoreHost.run(() -> floor(Blocks.field_150346_d));
        Runnable back = CoreHost.placePlayer(-700.5, 64, -700.5);
        // Looking straight up, the right click meets no block, so the saddle is used in the air.
        PlayerInput.aim(h, -700.5, 64, -700.5, 0.0F, -90.0F);
        CoreHost.run(() -> player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = new ItemStack(ItemLoader.slimeSaddle));
        try {
            h.awaitServerTicks(2);
            h.clientTick();
            PlayerInput.click(h, 1);
            h.awaitServerTicks(2);
            h.clientTick();
            // The saddle's use has mounted the player on the new slime, which must hold a saddle
            // and be the same entity id as the client player's mount.
            EntitySaddleSlime slime = (EntitySaddleSlime) player.field_70154_o;
            assertTrue(slime.getSaddle());
            assertEquals(slime.func_145782_y(), h.clientPlayer().field_70154_o.func_145782_y());
            CoreHost.run(() -> {
                float health = slime.func_110143_aJ();
                // The hit counts as taken, yet the slime's health stays the same.
                assertTrue(slime.func_70097_a(DamageSource.field_76368_d, 10));
                assertEquals(health, slime.func_110143_aJ());
            });
            // The rider holds the forward key: its client sends the steering, the slime moves the way it faces and
            // carries its rider on both sides.
            double z = slime.field_70161_v;
            h.key(Keyboard.KEY_W, true);
            // Each client tick sends the steering and one server tick handles it before the next,
            // five times; the slime must end more than one block further along z.
            for (int i = 0; i < 5; i++) {
                h.clientTick();
                h.awaitServerTicks(1);
            }
            h.key(Keyboard.KEY_W, false);
            h.clientTick();
            assertTrue(slime.field_70161_v > z + 1.0, "moved " + (slime.field_70161_v - z));
            // On the server the rider is exactly over the slime, with no difference on x or z.
            assertEquals(List.of(0.0, 0.0), CoreHost.server(() -> List.of(player.field_70165_t - slime.field_70165_t,
                player.field_70161_v - slime.field_70161_v)));
            assertTrue(h.clientPlayer().field_70161_v > z + 1.0, "the client's rider at " + h.clientPlayer().field_70161_v);
            assertFalse(slime.field_70128_L);
            // Stopped, the client's slime and its rider come to rest where the server's are.
            for (int i = 0; i < 65; i++) {
                h.clientTick();
                h.awaitServerTicks(1);
            }
            h.clientTick();
            Entity copy = h.clientPlayer().field_70154_o;
            double[] there = CoreHost.server(() -> new double[] { slime.field_70165_t, slime.field_70163_u, slime.field_70161_v,
                player.field_70165_t, player.field_70161_v });
            double[] here = { copy.field_70165_t, copy.field_70163_u, copy.field_70161_v, h.clientPlayer().field_70165_t,
                h.clientPlayer().field_70161_v };
            // Entries 0 to 2 are the slime's position and 3 to 4 the rider's x and z; each must
            // match within 0.05, and the rider's height is left out.
            for (int i = 0; i < 5; i++) assertEquals(there[i], here[i], 0.05, "client " + i);
            // Used again while riding, the saddle takes the slime away.
            PlayerInput.click(h, 1);
            h.awaitServerTicks(2);
            h.clientTick();
            assertTrue(slime.field_70128_L);
            assertNull(player.field_70154_o);
            assertNull(h.clientPlayer().field_70154_o);
            // On a new slime, the sneak key gets the rider off on both sides, and the slime, left, goes.
            PlayerInput.click(h, 1);
            h.awaitServerTicks(2);
            h.clientTick();
            EntitySaddleSlime next = (EntitySaddleSlime) player.field_70154_o;
            PlayerInput.sneak(h, true);
            h.clientTick();
            assertNull(player.field_70154_o);
            assertNull(h.clientPlayer().field_70154_o);
            assertTrue(next.field_70128_L);
        } finally {
            // The sneak key is released first, then the held stack is emptied, the player moved
            // back and the floor replaced.
            PlayerInput.sneak(h, false);
            CoreHost.run(() -> player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null);
            back.run();
            CoreHost.run(() -> floor(Blocks.field_150350_a));
        }
    }

    private static void floor(net.minecraft.block.Block block) {
        for (int x = -703; x <= -698; x++) {
            // Six columns by 24 rows, 144 blocks at height 63, all of one block type.
            for (int z = -703; z <= -680; z++) CoreHost.host().world().func_147449_b(x, 63, z, block);
        }
    }

    @Test
    void playerLeashLetsThePlayerFlyUntilTheBlockIsGone() {
        EntityPlayerMP player = CoreHost.host().player();
        // The flying permission is saved so the finally block can restore it whatever the knot
        // does to it.
        boolean mayFly = player.field_71075_bZ.field_75101_c;
        Runnable back = CoreHost.placePlayer(-719.5, 64, -717.5);
        try {
            EntityPlayerLeashKnot knot = CoreHost.server(() -> {
                WorldServer world = CoreHost.host().world();
                world.func_147449_b(-720, 64, -720, BlockLoader.playerLeash);
                // The entity count before placing: the slime's placement must add nothing, and the
                // player's placement adds the knot, read at that same index.
                int before = world.field_72996_f.size();
                // Placed by something other than a player: no knot.
                BlockLoader.playerLeash.func_149689_a(world, -720, 64, -720, new EntitySaddleSlime(world), null);
                assertEquals(before, world.field_72996_f.size());
                BlockLoader.playerLeash.func_149689_a(world, -720, 64, -720, player, null);
                return (EntityPlayerLeashKnot) world.field_72996_f.get(before);
            });
            // With the knot in place, the player may fly.
            assertTrue(player.field_71075_bZ.field_75101_c);
            CoreHost.host().awaitServerTicks(2);
            CoreHost.run(() -> {
                NBTTagCompound tag = new NBTTagCompound();
                player.func_70109_d(tag);
                // The knot holds the player, so the leash is saved with the player.
                assertTrue(EntityPlayerLeashKnot.namesHolder(tag.func_74775_l("Leash")));
                // The block is removed; two server ticks later the player may no longer fly and
                // the knot is dead.
                CoreHost.host().world().func_147468_f(-720, 64, -720);
            });
            CoreHost.host().awaitServerTicks(2);
            assertFalse(player.field_71075_bZ.field_75101_c);
            assertTrue(knot.field_70128_L);
        } finally {
            back.run();
            // Puts back the flying permission read at the start, whatever the test left.
            CoreHost.run(() -> player.field_71075_bZ.field_75101_c = mayFly);
        }
    }

    @Test
    void waterCandleHasItsTileAndRenderer() {
        CoreHost.run(() -> {
            CoreHost.host().world().func_147449_b(2, 70, 2, BlockLoader.waterCandle);
            // Placing the block must create its tile entity at the same spot.
            assertInstanceOf(TileEntityWaterCandle.class, CoreHost.host().world().func_147438_o(2, 70, 2));
        });
        assertTrue(RenderLoader.WATER_CANDLE_RENDER_ID >= 0);
        assertEquals(RenderLoader.WATER_CANDLE_RENDER_ID, BlockLoader.waterCandle.func_149645_b());
        // The block, the registry entry under its id and the loader's constant must all give the
        // same render id.
        assertEquals(RenderLoader.WATER_CANDLE_RENDER_ID,
            RenderingRegistry.blockRenderers.get(RenderLoader.WATER_CANDLE_RENDER_ID).getRenderId());
    }

    // The anchor is placed from its item, charged with glowstone and, once charged, used to record it as
    // the player's respawn point; a respawn there spends its charge and the client stands on it too.
    @Test
    void respawnAnchorChargedWithGlowstoneSpendsEnergyOnRespawn() {
        Host h = CoreHost.host();
        int x = -760, y = 63, z = -760;
        // The starting position is kept so the finally block can aim the player back there.
        double[] was = CoreHost.server(() -> new double[] { h.player().field_70165_t, h.player().field_70163_u, h.player().field_70161_v });
        CoreHost.run(() -> h.world().func_147449_b(x, y, z, Blocks.field_150346_d));
        // Two blocks short of the dirt, looking at its top: the anchor goes on it, then the same look finds the anchor.
        PlayerInput.aim(h, x + 0.5, y + 1, z - 1.5, 0.0F, 39.0F);
        try {
            hold(h, new ItemStack(BlockLoader.dimensionRespawnAnchor));
            use(h);
            // The anchor sits on top of the dirt, one block up, where the first use placed it.
            TileEntityDimensionRespawnAnchor anchor = CoreHost.server(() -> (TileEntityDimensionRespawnAnchor) h.world().func_147438_o(x, y + 1, z));
            // Uncharged, the anchor records nothing.
            hold(h, null);
            use(h);
            assertNull(CoreHost.server(() -> ((IAnchorRespawn) h.player()).getAnchorPos()));
            hold(h, new ItemStack(Blocks.field_150426_aN, 2));
            use(h);
            // One use with a stack of two sets the charge to 1 and leaves 1 in the hand, so each
            // use costs one item for one level.
            assertEquals(List.of(1, 1), CoreHost.server(() -> List.of(anchor.getEnergyLevel(), h.player().func_70694_bm().field_77994_a)));
            hold(h, null);
            // With an empty hand, the charged anchor becomes the player's respawn point.
            use(h);

            dieAndRespawn(h);
            // The player respawns at the centre of the block above the anchor: x -759.5, height
            // 65, z -759.5.
            assertEquals(List.of(x + 0.5, y + 2.0, z + 0.5), CoreHost.server(() -> List.of(h.player().field_70165_t, h.player().field_70163_u, h.player().field_70161_v)));
            assertEquals(List.of(x + 0.5, z + 0.5), List.of(h.clientPlayer().field_70165_t, h.clientPlayer().field_70161_v));
            // The client player's height reads 1.62 more than the server's, 66.62 here.
            assertEquals(y + 2.0 + 1.62, h.clientPlayer().field_70163_u, 1e-6);
            // That respawn spent the single level of charge.
            assertEquals(0, anchor.getEnergyLevel());
            // An empty anchor gives no spawn point and is forgotten: the player comes back at the world's spawn.
            dieAndRespawn(h);
            assertNull(CoreHost.server(() -> ((IAnchorRespawn) h.player()).getAnchorPos()));
            assertEquals(List.of(0.5, 64.0, 0.5), CoreHost.server(() -> List.of(h.player().field_70165_t, h.player().field_70163_u, h.player().field_70161_v)));
            assertEquals(List.of(0.5, 0.5), List.of(h.clientPlayer().field_70165_t, h.clientPlayer().field_70161_v));
        } finally {
            hold(h, null);
            // Removes the anchor before the dirt it stands on, then aims the player back at the
            // saved position.
            CoreHost.run(() -> {
                h.world().func_147468_f(x, y + 1, z);
                h.world().func_147468_f(x, y, z);
            });
            PlayerInput.aim(h, was[0], was[1], was[2], 0.0F, 0.0F);
        }
    }

    /** Puts the stack in the player's hand on the server; the client's copy follows. */
    private static void hold(Host h, ItemStack stack) {
        CoreHost.run(() -> {
            // Selects slot 0 and fills it on the server, so the held stack is exactly the given
            // one, or nothing for null.
            h.player().field_71071_by.field_70461_c = 0;
            h.player().field_71071_by.field_70462_a[0] = stack;
        });
        h.awaitServerTicks(2);
        // The two server ticks and a client tick let the client see the new held stack before it
        // clicks.
        h.clientTick();
    }

    /** A right click on what the player looks at, handled by the server. */
    private static void use(Host h) {
        PlayerInput.click(h, 1);
        // The click goes to the server as a packet; two server ticks and a client tick bring the
        // result back.
        h.awaitServerTicks(2);
        h.clientTick();
    }

    /** The player falls out of the world, and the death screen's respawn asks the server for a new life. */
    private static void dieAndRespawn(Host h) {
        // A thousand points of damage kill the player in one call, whatever its health.
        CoreHost.run(() -> h.player().func_70097_a(DamageSource.field_76380_i, 1000.0F));
        h.awaitServerTicks(2);
        h.clientTick();
        // Respawning through the death screen makes a new server player, so h.player() must be
        // read again afterwards.
        PlayerInput.respawn(h);
    }

    @Test
    void perfectPhysiqueKeepsHealthAtFifteen() {
        EntityPlayerMP player = CoreHost.host().player();
        // The host posts LivingUpdateEvent at the start of each living entity's update.
        CoreHost.run(() -> player.func_70606_j(5.0F));
        CoreHost.host().awaitServerTicks(2);
        // Without the effect, two ticks leave the health at 5.
        assertEquals(5.0F, player.func_110143_aJ());
        CoreHost.run(() -> player.func_70690_d(new PotionEffect(EffectLoader.perfect_physique.field_76415_H, 100, 0)));
        CoreHost.host().awaitServerTicks(2);
        try {
            // With the effect, the health is raised from 5 to 15 within two ticks.
            assertEquals(15.0F, player.func_110143_aJ());
        } finally {
            CoreHost.run(() -> {
                // The effect is removed and full health of 20 restored for the later tests.
                player.func_82170_o(EffectLoader.perfect_physique.field_76415_H);
                player.func_70606_j(20.0F);
            });
        }
    }

    @Test
    void electromagneticParalysisLeavesFifteenPercentOfTheSpeed() {
        CoreHost.run(() -> {
            EntityPlayerMP player = CoreHost.host().player();
            var speed = player.func_110148_a(SharedMonsterAttributes.field_111263_d);
            double before = speed.func_111126_e();
            player.func_70690_d(new PotionEffect(EffectLoader.electromagneticParalysis.field_76415_H, 100, 0));
            try {
                // The speed is multiplied by 0.15 while the effect lasts: a value of 0.1 would
                // read 0.015.
                assertEquals(before * 0.15, speed.func_111126_e(), 1e-9);
            } finally {
                player.func_82170_o(EffectLoader.electromagneticParalysis.field_76415_H);
            }
            // Removing the effect gives back the exact speed from before, within 1e-9.
            assertEquals(before, speed.func_111126_e(), 1e-9);
        });
    }

    @Test
    void clientPlayerTweaks() {
        Minecraft mc = Minecraft.func_71410_x();
        Host h = CoreHost.host();
        double[] was = CoreHost.server(() -> new double[] { h.player().field_70165_t, h.player().field_70163_u, h.player().field_70161_v });
        try {
            // Dying on the server with a command typed in chat sends it (not when turned off in the config); the
            // death screen's respawn asks the server, which makes the player anew, and the client follows.
            for (boolean enabled : new boolean[] { true, false }) {
                OtherConfig.enableDeathIncompleteMessage = enabled;
                EntityPlayerMP dead = CoreHost.host().player();
                PlayerInput.press(CoreHost.host(), Keyboard.KEY_T);
                // The chat line is typed with no Enter, so it is only sent if dying sends it; the
                // second pass types 40, and the tickrate staying at 30 shows that line was never
                // sent.
                PlayerInput.type(CoreHost.host(), enabled ? "/tickrate 30" : "/tickrate 40");
                CoreHost.run(() -> dead.func_70097_a(DamageSource.field_76380_i, 1000.0F));
                CoreHost.host().awaitServerTicks(1);
                CoreHost.host().clientTick();
                CoreHost.host().awaitServerTicks(2);
                assertEquals(30.0F, TickrateAPI.getServerTickrate());
                assertEquals(0.0F, CoreHost.host().clientPlayer().func_110143_aJ());
                // The chat screen is closed before the death screen's respawn.
                PlayerInput.closeScreen(CoreHost.host());
                PlayerInput.respawn(CoreHost.host());
                // Respawning makes a new server player object, which starts at full health of 20
                // on both sides.
                assertNotSame(dead, CoreHost.host().player());
                assertEquals(20.0F, CoreHost.host().player().func_110143_aJ());
                assertEquals(20.0F, CoreHost.host().clientPlayer().func_110143_aJ());
            }

            // Awe, given on the server, reaches the client and keeps the inventory closed.
            CoreHost.run(() -> CoreHost.host().player().func_70690_d(new PotionEffect(EffectLoader.awe.field_76415_H, 100, 0)));
            CoreHost.host().awaitServerTicks(1);
            CoreHost.host().clientTick();
            PlayerInput.press(CoreHost.host(), Keyboard.KEY_E);
            assertNull(mc.field_71462_r);
            // The pause menu too, with a title saying why.
            PlayerInput.press(CoreHost.host(), Keyboard.KEY_ESCAPE);
            assertNull(mc.field_71462_r);
            assertEquals("You are too awed to pause the game", shownTitle());

            // A shimmering player is drawn at 0.4 alpha (seen from behind, in third person); the colour is whole again after.
            var local = CoreHost.host().clientPlayer();
            local.func_70690_d(new PotionEffect(EffectLoader.shimmering.field_76415_H, 100, 0));
            // The view setting is 1, the one the first F5 press selects, so the player is drawn
            // from behind.
            mc.field_71474_y.field_74320_O = 1;
            List<Float> alpha = new ArrayList<>();
            // The hook is attached to a part of the player's model and records the GL colour's
            // alpha each time that part is drawn.
            G3Host.layer(((RenderPlayer) RenderManager.field_78727_a.func_78713_a(local)).field_77109_a.field_78115_e,
                () -> alpha.add(currentAlpha()));
            CoreHost.host().renderFrame(0.5F);
            // One frame draws the part once, at 0.4 alpha.
            assertEquals(List.of(0.4F), alpha);
            assertEquals(1.0F, currentAlpha());
        } finally {
            var local = CoreHost.host().clientPlayer();
            ((RenderPlayer) RenderManager.field_78727_a.func_78713_a(local)).field_77109_a.field_78115_e.field_78805_m = null;
            mc.field_71474_y.field_74320_O = 0;
            local.func_82170_o(EffectLoader.shimmering.field_76415_H);
            OtherConfig.enableDeathIncompleteMessage = true;
            CoreHost.run(() -> CoreHost.host().player().func_82170_o(EffectLoader.awe.field_76415_H));
            CoreHost.host().awaitServerTicks(1);
            CoreHost.host().clientTick();
            // The tickrate goes back to 20 after this test set it to 30.
            CoreHost.command("/tickrate 20");
            PlayerInput.aim(h, was[0], was[1], was[2], 0.0F, 0.0F);
        }
    }

    private static String shownTitle() {
        try {
            // The title is kept in a private static field, so it is read through reflection with a
            // null instance.
            Field title = TitleAPI.class.getDeclaredField("title");
            title.setAccessible(true);
            return ((IChatComponent) title.get(null)).func_150260_c();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails instead of needing a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static float currentAlpha() {
        // LWJGL's glGetFloat wants room for 16 values; the colour fills the first four, and index
        // 3 is alpha.
        FloatBuffer color = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
        return color.get(3);
    }

    @Test
    void fireproofItemsFloatOnLava() {
        WorldServer world = CoreHost.host().world();
        EntityItem item = CoreHost.server(() -> {
            world.func_147449_b(30, 50, 30, Blocks.field_150353_l);
            EntityItem fireproof = new EntityItem(world, 30.5, 50.2, 30.5, new ItemStack(Items.field_151055_y));
            // The item is made fireproof before it is spawned at 50.2, inside the lava block's
            // space.
            fireproof.field_70178_ae = true;
            world.func_72838_d(fireproof);
            return fireproof;
        });
        try {
            // The server ticks the item; its move finds the lava below it.
            CoreHost.host().awaitServerTicks(2);
            // After two server ticks the item must stand above its starting height of 50.2.
            CoreHost.run(() -> assertTrue(item.field_70163_u > 50.2, "moved up " + (item.field_70163_u - 50.2)));
        } finally {
            CoreHost.run(() -> {
                item.func_70106_y();
                world.func_147468_f(30, 50, 30);
            });
        }
    }

    @Test
    void sneakingPostsAnEventOnChange() {
        List<Boolean> seen = new ArrayList<>();
        Object listener = new Object() {

            @SubscribeEvent
            public void onSneak(LivingSneakEvent event) {
                // Only events for the server player are kept, so other entities sneaking cannot
                // change the list.
                if (event.entity == CoreHost.host().player()) seen.add(event.isSneaking());
            }
        };
        MinecraftForge.EVENT_BUS.register(listener);
        try {
            CoreHost.run(() -> {
                Entity player = CoreHost.host().player();
                // Setting sneaking on twice and off once must post only two events, true then
                // false: the repeated value posts nothing.
                player.func_70095_a(true);
                player.func_70095_a(true);
                player.func_70095_a(false);
            });
        } finally {
            // The listener is unregistered in finally, so it cannot collect events in later tests.
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        assertEquals(List.of(true, false), seen);
    }
}
