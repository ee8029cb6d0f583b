/*
 * Exercises the cyberel tools and blocks in the live host world, mostly through real client input
 * from PlayerInput, such as aiming, clicks, sneaking and digging, so each item is reached by the
 * same route as in play. Some tests instead call item and block methods directly on the server
 * thread. Each test moves the player to a spot of its own with CoreHost.placePlayer and sets up
 * blocks and mobs there. A finally block then empties the held slot, removes what the test spawned
 * and runs the task that puts the player back. Checks on world state run through CoreHost.server
 * or inside CoreHost.run, since the world belongs to the server thread.
 */
package com.evrerio.gtnl.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ForgeDirection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.PlayerInput;
import com.cyberel.common.BlockLoader;
import com.cyberel.common.ItemLoader;
import com.cyberel.common.blocks.tile.TileEntityNeutronCollector;
import com.cyberel.common.entity.EntityBlazeFireball;
import com.cyberel.common.items.MatterCluster;
import com.evrerio.gtnl.common.entity.EntitySaddleSlime;

import fox.spiteful.avaritia.blocks.LudicrousBlocks;
import fox.spiteful.avaritia.items.LudicrousItems;

import gregtech.api.util.GTUtility;

import cpw.mods.fml.common.host.Host;

/** The cyberel tools and blocks, used as the host uses them for the player. */
class CyberelToolsTest {

    @BeforeAll
    static void boot() {
        // Boots the shared host once, before any test of the class runs.
        CoreHost.host();
    }

    /** The player, holding the stack and looking up into open sky, right-clicks with the mouse (the sneak key held when asked). */
    private static void useInAir(ItemStack stack, boolean sneaking) {
        Host h = CoreHost.host();
        EntityPlayerMP player = h.player();
        // At y 200 above 0.5, 0.5 the view meets no block, so the right-click is handled as a use
        // in air.
        Runnable back = CoreHost.placePlayer(0.5, 200, 0.5);
        // The caller's stack goes into the selected slot; the tests later read its tag,
        // enchantments and func_77960_j through that same reference.
        CoreHost.run(() -> player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, stack));
        // A pitch of -90 faces straight up.
        PlayerInput.aim(h, 0.5, 200, 0.5, 0.0F, -90.0F);
        if (sneaking) PlayerInput.sneak(h, true);
        // Button 1 is the right button, and the client tick after it turns the click into a use;
        // sneak is released whatever the flag, so later input starts standing.
        PlayerInput.click(h, 1);
        h.clientTick();
        PlayerInput.sneak(h, false);
        back.run();
    }

    @Test
    void blazeSwordThrowsFireballAndGivesFireResistance() {
        WorldServer world = CoreHost.host().world();
        // Counted before the use, so the check below looks for exactly one new fireball, whatever
        // others are already in the world.
        long before = CoreHost.server(() -> world.field_72996_f.stream().filter(e -> e instanceof EntityBlazeFireball).count());
        // A click is a use let go at once: the fireball flies, and the release gives Fire Resistance II. The use puts
        // Fire Aspect X on a sword that lacks it.
        ItemStack sword = new ItemStack(ItemLoader.BlazeSword);
        useInAir(sword, false);
        CoreHost.run(() -> {
            // Level 10 of this enchantment on the same stack shows the use added the Fire Aspect X
            // the comment above describes.
            assertEquals(10, EnchantmentHelper.func_77506_a(Enchantment.field_77334_n.field_77352_x, sword));
            EntityPlayerMP player = CoreHost.host().player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
            assertEquals(before + 1, world.field_72996_f.stream().filter(e -> e instanceof EntityBlazeFireball).count());
            // The value 1 here is the II of the comment above.
            assertEquals(1, player.func_70660_b(Potion.field_76426_n).func_76458_c());
            // 40 with a margin of 8, because the effect has been counting down since the release.
            assertEquals(40, player.func_70660_b(Potion.field_76426_n).func_76459_b(), 8); // less the ticks since the release
        });
    }

    // The player's base 1 and the weapon's own: the sword's 4 + 11 of its material, the pickaxe's 2 and the axe's 3 + 16.
    @Test
    void weaponHitsDoTheirDamage() {
        // With the player's 1 these add up as 1 + 4 + 11 = 16 for the sword, 1 + 2 + 16 = 19 for
        // the pickaxe and 1 + 3 + 16 = 20 for the axe.
        weaponHit(ItemLoader.BlazeSword, 16.0F);
        weaponHit(ItemLoader.CrystalPickaxe, 19.0F);
        weaponHit(ItemLoader.CrystalAxe, 20.0F);
    }

    private static void weaponHit(Item weapon, float damage) {
        WorldServer world = CoreHost.host().world();
        EntityPlayerMP player = CoreHost.host().player();
        // With the yaw 0 that placePlayer gives, the player faces the skeleton at z 320, 2.5
        // blocks ahead of its own 317.5.
        Runnable back = CoreHost.placePlayer(320.5, 70, 317.5);
        // The player holds the weapon and faces a skeleton of 40 health standing on a block.
        EntitySkeleton mob = CoreHost.server(() -> {
            // The block at y 69 gives the skeleton footing at the spot the player aims at.
            world.func_147449_b(320, 69, 320, Blocks.field_150346_d);
            player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = new ItemStack(weapon);
            EntitySkeleton skeleton = new EntitySkeleton(world);
            // The attribute and the value are both set to 40, the starting figure the check
            // subtracts from; the largest expected hit, 20, leaves the skeleton standing.
            skeleton.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(40);
            skeleton.func_70606_j(40);
            skeleton.func_70107_b(320.5, 70, 320);
            world.func_72838_d(skeleton);
            return skeleton;
        });
        try {
            // Two server ticks pass before the client tick and the left click (button 0), and two
            // more let the hit land before it is read.
            CoreHost.host().awaitServerTicks(2);
            CoreHost.host().clientTick();
            PlayerInput.click(CoreHost.host(), 0);
            CoreHost.host().awaitServerTicks(2);
            // The weapon's func_77658_a is the failure message, naming which of the three weapons
            // missed its figure.
            assertEquals(40.0F - damage, CoreHost.server(mob::func_110143_aJ), weapon.func_77658_a());
        } finally {
            // Runs even if the hit fails: it empties the slot, removes the skeleton and passes the
            // support spot to func_147468_f.
            CoreHost.run(() -> {
                player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
                world.func_72900_e(mob);
                world.func_147468_f(320, 69, 320);
            });
            back.run();
        }
    }

    @Test
    void blazeHoeTogglesSmeltingAndTillsOnlySoulSand() {
        ItemStack hoe = new ItemStack(ItemLoader.BlazeHoe);
        // Two sneaking uses switch SmeltingMode in the stack's tag on, then off again.
        useInAir(hoe, true);
        assertTrue(hoe.func_77978_p().func_74767_n("SmeltingMode"));
        useInAir(hoe, true);
        assertFalse(hoe.func_77978_p().func_74767_n("SmeltingMode"));
        CoreHost.run(() -> {
            WorldServer world = CoreHost.host().world();
            EntityPlayerMP player = CoreHost.host().player();
            player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);

            // On this first block func_77648_a returns false, leaves the block as it was and
            // leaves func_77960_j at 0.
            world.func_147449_b(3, 60, 3, Blocks.field_150354_m);
            assertFalse(hoe.func_77973_b().func_77648_a(hoe, player, world, 3, 60, 3, 1, 0, 0, 0));
            assertSame(Blocks.field_150354_m, world.func_147439_a(3, 60, 3));
            assertEquals(0, hoe.func_77960_j());
            // On field_150425_aM the same call returns true, replaces the block with
            // BlockSoulFarmland and raises func_77960_j to 1.
            world.func_147449_b(3, 60, 3, Blocks.field_150425_aM);
            assertTrue(hoe.func_77973_b().func_77648_a(hoe, player, world, 3, 60, 3, 1, 0, 0, 0));
            assertSame(BlockLoader.BlockSoulFarmland, world.func_147439_a(3, 60, 3));
            assertEquals(1, hoe.func_77960_j());
        });
    }

    @Test
    void blazeShovelTogglesSmeltingOnlyWhileSneaking() {
        // Called directly on the server thread rather than through input, so the flag from
        // func_70095_a can be set around the second call only.
        CoreHost.run(() -> {
            EntityPlayerMP player = CoreHost.host().player();
            ItemStack shovel = new ItemStack(ItemLoader.BlazeShovel);
            shovel.func_77973_b().func_77659_a(shovel, player.field_70170_p, player);
            // Without the flag the use leaves the stack with no tag at all.
            assertNull(shovel.func_77978_p());
            player.func_70095_a(true);
            try {
                shovel.func_77973_b().func_77659_a(shovel, player.field_70170_p, player);
            } finally {
                // Cleared in finally, so a failed call does not leave the flag set for other
                // tests.
                player.func_70095_a(false);
            }
            assertTrue(shovel.func_77978_p().func_74767_n("SmeltingMode"));
            // The toggle also puts level 10 of the same enchantment the sword gets onto the
            // shovel.
            assertEquals(10, EnchantmentHelper.func_77506_a(Enchantment.field_77334_n.field_77352_x, shovel));
        });
    }

    @Test
    void crystalAxeSlowsTheTargetHitsThoseAroundAndGuardsWhenHeld() {
        WorldServer world = CoreHost.host().world();
        EntityPlayerMP player = CoreHost.host().player();
        Runnable back = CoreHost.placePlayer(300.5, 70, 297.5);
        ItemStack axe = new ItemStack(ItemLoader.CrystalAxe);
        // The player holds the axe and faces a saddled slime (a mob the client is sent), with skeletons about it.
        EntityLivingBase[] mobs = CoreHost.server(() -> {
            player.field_71135_a.func_147364_a(300.5, 70, 297.5, 0.0F, 0.0F);
            player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = axe;
            // The slime at z 300 is 2.5 blocks ahead of the player. near is within 10 blocks of it
            // on each axis (4.5 on x, 9 on z), while far is 11 away along z.
            EntitySaddleSlime target = new EntitySaddleSlime(world);
            target.setSaddle(true);
            EntitySkeleton near = new EntitySkeleton(world), far = new EntitySkeleton(world);
            target.func_70107_b(300.5, 70, 300);
            near.func_70107_b(305, 70, 309);
            far.func_70107_b(300, 70, 311);
            List.of(target, near, far).forEach(world::func_72838_d);
            return new EntityLivingBase[] { target, near, far };
        });
        EntityLivingBase target = mobs[0], near = mobs[1], far = mobs[2];
        // The target's func_110143_aJ before the click, which the hit must leave unchanged.
        float health = CoreHost.server(target::func_110143_aJ);
        CoreHost.host().awaitServerTicks(2);
        CoreHost.host().clientTick();
        PlayerInput.click(CoreHost.host(), 0);
        CoreHost.host().awaitServerTicks(2);
        try {
            CoreHost.run(() -> {
                // The amplifier 2 is the III of the comment below.
                assertEquals(2, target.func_70660_b(Potion.field_76421_d).func_76458_c());
                // 100 ticks of Slowness III, less the ticks since the hit.
                assertEquals(100, target.func_70660_b(Potion.field_76421_d).func_76459_b(), 4);
                assertEquals(health, target.func_110143_aJ());
                // near loses exactly 10 from its func_110138_aP while far keeps all of it, and the
                // axe's func_77960_j rises to 1 for the hit.
                assertEquals(near.func_110138_aP() - 10, near.func_110143_aJ());
                assertEquals(far.func_110138_aP(), far.func_110143_aJ());
                assertEquals(1, axe.func_77960_j());

                // Blocking: let go within a second gives nothing, after more than a second Resistance II.
                assertSame(axe, axe.func_77973_b().func_77659_a(axe, world, player));
                assertSame(axe, player.func_71011_bu());
                // The last argument counts down from 72000, so 72000 - 20 means held for 20 ticks,
                // one second and no effect, while 72000 - 30 means 30 ticks, giving amplifier 1.
                axe.func_77973_b().func_77615_a(axe, world, player, 72000 - 20);
                assertNull(player.func_70660_b(Potion.field_76429_m));
                axe.func_77973_b().func_77615_a(axe, world, player, 72000 - 30);
                assertEquals(1, player.func_70660_b(Potion.field_76429_m).func_76458_c());
            });
        } finally {
            CoreHost.run(() -> {
                // Ends the use begun above and removes the effect it gave, then clears the slot
                // and the three mobs.
                player.func_71041_bz();
                player.func_82170_o(Potion.field_76429_m.field_76415_H);
                player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
                List.of(mobs).forEach(world::func_72900_e);
            });
            back.run();
        }
    }

    @Test
    void crystalPickaxeSwapsFortuneAndSilkTouch() {
        ItemStack pick = new ItemStack(ItemLoader.CrystalPickaxe);
        // The pickaxe starts with level 3 of field_77346_s; a sneaking use swaps it for level 1 of
        // field_77348_q and a second swap gives back level 3. The map equality also shows no other
        // enchantment remains.
        pick.func_77966_a(Enchantment.field_77346_s, 3);
        useInAir(pick, true);
        assertEquals(Map.of(Enchantment.field_77348_q.field_77352_x, 1), EnchantmentHelper.func_82781_a(pick));
        useInAir(pick, true);
        assertEquals(Map.of(Enchantment.field_77346_s.field_77352_x, 3), EnchantmentHelper.func_82781_a(pick));
        CoreHost.run(() -> CoreHost.host().player().field_71071_by.func_70299_a(CoreHost.host().player().field_71071_by.field_70461_c, null));
    }

    // In the sky glass takes 46 ticks of digging by hand (1 / 0.3 / 30 a tick, a fifth of it off the ground, as floats
    // add up; up to 5 more for the game's wait after a block broken) and none with the crystal pickaxe, which wears a
    // point a block; glass drops nothing, to Silk Touch itself.
    @Test
    void crystalPickaxeDigsAtOnceAndItsSilkTouchDropsTheGlass() {
        WorldServer world = CoreHost.host().world();
        // The glass is set at 840, 101, 841, south of the player's 839.5, and aimed at on its
        // NORTH face, the side toward the player.
        Runnable back = CoreHost.placePlayer(840.5, 100, 839.5);
        ItemStack pick = new ItemStack(ItemLoader.CrystalPickaxe);
        pick.func_77966_a(Enchantment.field_77346_s, 3);
        try {
            // By hand the dig takes 46 ticks give or take 5, per the comment above. With the
            // pickaxe it takes none, and while Fortune is on it the glass drops nothing.
            assertEquals(46, digGlass(null), 5);
            assertEquals(0, digGlass(pick));
            assertEquals(0, glassDrops(world));
            // The sneaking use swaps Fortune for Silk Touch, after which the same dig drops one
            // glass item.
            useInAir(pick, true);
            assertEquals(0, digGlass(pick));
            assertEquals(1, glassDrops(world));
            // Two digs with the pickaxe at one point each leave func_77960_j at 2; the bare-hand
            // dig does not touch it.
            assertEquals(2, pick.func_77960_j());
        } finally {
            EntityPlayerMP player = CoreHost.host().player();
            CoreHost.run(() -> {
                // The matches are copied to a list before removal, so func_72900_e is never called
                // while field_72996_f is still being streamed.
                world.field_72996_f.stream().filter(CyberelToolsTest::isGlass).toList().forEach(world::func_72900_e);
                player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
            });
            back.run();
        }
    }

    /** The player, holding the stack, digs a glass block set before it by holding the attack button; the ticks it took. */
    private static int digGlass(ItemStack held) {
        Host h = CoreHost.host();
        CoreHost.run(() -> {
            // Each dig sets a fresh glass block at the same spot and puts the given stack in the
            // slot, or nothing when held is null.
            h.world().func_147449_b(840, 101, 841, Blocks.field_150359_w);
            h.player().field_71071_by.func_70299_a(h.player().field_71071_by.field_70461_c, held);
        });
        PlayerInput.aimAt(h, 840, 101, 841, ForgeDirection.NORTH);
        int ticks = PlayerInput.dig(h, 840, 101, 841);
        // func_147437_c must hold there afterward, so a count of 0 means the block went at once,
        // not that digging never began.
        assertTrue(CoreHost.server(() -> h.world().func_147437_c(840, 101, 841)));
        return ticks;
    }

    private static long glassDrops(WorldServer world) {
        // Counts every glass item entity in the world, so the 0 and 1 it is checked against rely
        // on earlier drops having been removed.
        return CoreHost.server(() -> world.field_72996_f.stream().filter(CyberelToolsTest::isGlass).count());
    }

    private static boolean isGlass(Object entity) {
        // Matches item entities whose stack holds the item form of the glass block.
        return entity instanceof EntityItem item
            && item.func_92059_d().func_77973_b() == Item.func_150898_a(Blocks.field_150359_w);
    }

    @Test
    void matterClusterSplitsMergesAndDropsItsContents() {
        // 100000 items split into one full cluster of 65536 and a second holding 100000 - 65536 =
        // 34464.
        List<ItemStack> clusters = MatterCluster.makeCybeRelClusters(List.of(new ItemStack(Items.field_151055_y, 100000)));
        assertEquals(2, clusters.size());
        assertEquals(65536, MatterCluster.getCybeRelClusterSize(clusters.get(0)));
        assertEquals(34464, MatterCluster.getCybeRelClusterSize(clusters.get(1)));
        // A full recipient takes nothing.
        MatterCluster.mergeCybeRelClusters(clusters.get(1), clusters.get(0));
        // The full cluster gave nothing, so the recipient keeps its 34464.
        assertEquals(34464, MatterCluster.getCybeRelClusterSize(clusters.get(1)));

        ItemStack small = MatterCluster.makeCybeRelClusters(List.of(new ItemStack(Items.field_151055_y, 100))).get(0);
        // Merging 100 more gives 34464 + 100 = 34564 and empties the source stack to size 0.
        MatterCluster.mergeCybeRelClusters(small, clusters.get(1));
        assertEquals(34564, MatterCluster.getCybeRelClusterSize(clusters.get(1)));
        assertEquals(0, small.field_77994_a);

        ItemStack cluster = MatterCluster.makeCybeRelClusters(List.of(new ItemStack(Items.field_151055_y, 130))).get(0);
        int dropped = CoreHost.server(() -> {
            WorldServer world = CoreHost.host().world();
            // Only entities appended after this size are summed, so the drops from the use are
            // counted and nothing else.
            int before = world.field_72996_f.size();
            cluster.func_77973_b().func_77659_a(cluster, world, CoreHost.host().player());
            return world.field_72996_f.subList(before, world.field_72996_f.size()).stream()
                .mapToInt(e -> ((EntityItem) e).func_92059_d().field_77994_a).sum();
        });
        // All 130 items are dropped and the cluster is used up.
        assertEquals(130, dropped);
        assertEquals(0, cluster.field_77994_a);
    }

    @Test
    void soulFarmlandGrowsNetherWartEveryTick() {
        CoreHost.run(() -> {
            WorldServer world = CoreHost.host().world();
            world.func_147449_b(6, 60, 6, BlockLoader.BlockSoulFarmland);
            // The wart starts at 0 above the farmland; the Random is seeded so the direct tick
            // call behaves the same on every run.
            world.func_147465_d(6, 61, 6, Blocks.field_150388_bm, 0, 2);
            // A random tick starts it; from then on it schedules itself every tick.
            BlockLoader.BlockSoulFarmland.func_149674_a(world, 6, 60, 6, new Random(1));
            assertEquals(1, world.func_72805_g(6, 61, 6));
        });
        // Four ticks leave room for the two further steps from 1 to 3.
        CoreHost.host().awaitServerTicks(4);
        assertEquals(3, (int) CoreHost.server(() -> CoreHost.host().world().func_72805_g(6, 61, 6)));
    }

    // Each collector tier, placed from its item, makes its own target once its time has run; a tile read
    // back without one never produces.
    @Test
    void neutronCollectorsPlacedFromTheirItemsFillWithTheirTarget() {
        Block[] tiers = { BlockLoader.NeutronCollector, BlockLoader.DenseNeutronCollector,
            BlockLoader.DenserNeutronCollector, BlockLoader.DensestNeutronCollector };
        ItemStack[] targets = { new ItemStack(LudicrousItems.resource, 1, 2), new ItemStack(LudicrousItems.resource, 1, 3),
            new ItemStack(LudicrousItems.resource, 1, 4), new ItemStack(LudicrousBlocks.resource_block, 1, 0) };
        // This tile is set in the world directly with func_147455_a rather than placed from an
        // item, so it has no target and its output must stay null.
        TileEntityNeutronCollector empty = new TileEntityNeutronCollector();
        TileEntityNeutronCollector[] placed = CoreHost.server(() -> {
            WorldServer world = CoreHost.host().world();
            EntityPlayerMP player = CoreHost.host().player();
            TileEntityNeutronCollector[] tiles = new TileEntityNeutronCollector[tiers.length];
            for (int i = 0; i < tiers.length; i++) {
                world.func_147449_b(9 + i, 59, 9, Blocks.field_150346_d);
                ItemStack stack = new ItemStack(tiers[i]);
                // Each tier's item is placed against the block set at y 59, so its tile appears at
                // y 60 of the same column.
                player.field_71134_c.func_73078_a(player, world, stack, 9 + i, 59, 9, 1, 0.5F, 1F, 0.5F);
                tiles[i] = (TileEntityNeutronCollector) world.func_147438_o(9 + i, 60, 9);
                // Every tier starts with a time of 7111, and its machineType matches its block's
                // name after tile.cyberel.
                assertEquals(7111, tiles[i].time);
                assertEquals(tiers[i].func_149739_a(), "tile.cyberel." + tiles[i].machineType);
                // Progress is set two short of time, so the three server ticks below are enough to
                // finish.
                tiles[i].progress = tiles[i].time - 2;
            }
            world.func_147455_a(9, 60, 10, empty);
            return tiles;
        });
        CoreHost.host().awaitServerTicks(3);
        CoreHost.run(() -> {
            for (int i = 0; i < tiers.length; i++) {
                // Each tile's output must equal its tier's target from the parallel array, with
                // machineType naming the tier that failed.
                assertTrue(GTUtility.areStacksEqual(targets[i], placed[i].output), placed[i].machineType);
            }
            assertNull(empty.output);
        });
    }
}
