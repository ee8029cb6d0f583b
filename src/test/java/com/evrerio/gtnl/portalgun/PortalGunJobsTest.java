/*
 * Runs the portal gun end to end inside one booted game host, shared by every test and reused
 * between them. Each test builds a gun stack and puts it in the server player's hand. It then acts
 * through the client's keys and mouse and checks the item's data and both the server's and the
 * client's worlds. The helpers always wait on server ticks before a client tick, so changes made
 * on the server have reached the client by the time the client is checked. Tests clean up their
 * own orbs, portals, screens, config values and held items because the host carries them into the
 * next test.
 */
package com.evrerio.gtnl.portalgun;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.main.Main;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.MinecraftForgeClient;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.common.gui.portalgun.PortalGunEditScreen;
import com.evrerio.gtnl.client.portalgun.PortalGunOrbTrail;
import com.evrerio.gtnl.client.portalgun.PortalGunPortalFx;
import com.evrerio.gtnl.common.gui.portalgun.PortalGunLookScreen;
import com.evrerio.gtnl.common.render.entity.PortalGunPortalRender;
import com.evrerio.gtnl.common.render.item.ItemPortalGunRender;
import com.evrerio.gtnl.common.render.item.PortalGunCoreArcs;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;
import com.gtnewhorizon.gtnhlib.config.ConfigurationManager;
import com.gtnllib.client.fx.world.FxMoteRenderer;
import com.gtnllib.config.GTNLLibConfig;
import com.gtnllib.gui.wheel.WheelScreen;
import com.gtnllib.gui.widget.StepSlider;
import com.evrerio.gtnl.common.equipment.G3Host;


import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.equipment.EquipmentClientInput;
import com.evrerio.gtnl.client.portalgun.PortalGunWheelScreen;
import com.evrerio.gtnl.common.entity.EntityPortalGunOrb;
import com.evrerio.gtnl.common.entity.EntityPortalGunPortal;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.common.packet.PortalGunSelectPacket;
import com.evrerio.gtnl.common.portalgun.PortalGunData;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;
import com.evrerio.gtnl.common.portalgun.PortalGunGeometry;
import com.evrerio.gtnl.common.portalgun.PortalGunPairs;
import com.evrerio.gtnl.common.portalgun.PortalGunPlacement;
import com.evrerio.gtnl.config.ItemConfig;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.loader.PortalGunLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.gtnllib.utils.Vec3d;

import cpw.mods.fml.common.host.Host;

/** The portal gun's jobs, run in the stand-in host from the mod's start. */
class PortalGunJobsTest {

    /**
     * The one host every test reaches through host(); it is kept across tests so the game is
     * booted once rather than per test.
     */
    private static Host host;

    static synchronized Host host() {
        // A missing or stopped host is replaced by a fresh boot, so one host that shut down does
        // not fail every later test; synchronized keeps two callers from booting at once.
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    /** The server player at (0.5, 64, 0.5) looking south, survival, holding {@code gun} in slot 0. */
    /** On the server, between its ticks: the gun in hand, the player standing at the origin, no orb of an earlier shot in flight. */
    private static EntityPlayerMP hold(ItemStack gun) {
        // The player is fetched here, but it is changed only inside the lambda below, which runs
        // on the server.
        EntityPlayerMP p = host().player();
        host().runOnServer(() -> {
            // Orbs left by earlier tests are passed to func_70106_y first, so rightClick's
            // before/after diff counts only the new shot's orbs.
            all(host().world(), EntityPortalGunOrb.class).forEach(Entity::func_70106_y);
            // Every slot is cleared, not just slot 0, so a gun left elsewhere in the inventory by
            // an earlier test cannot be the one a click uses.
            Arrays.fill(p.field_71071_by.field_70462_a, null);
            // Hand index 0 makes slot 0, set on the next line, the stack the player holds.
            p.field_71071_by.field_70461_c = 0;
            p.field_71071_by.field_70462_a[0] = gun;
            p.field_71075_bZ.field_75098_d = false;
            p.func_70095_a(false);
            // Puts Blocks.field_150346_d back at (0, 63, 0), the block under the player's feet;
            // the shimmer refill test overwrites that spot, so every hold restores it.
            host().world().func_147449_b(0, 63, 0, Blocks.field_150346_d);
            // Yaw 0 and pitch 0 at (0.5, 64, 0.5): distances in the tests, such as the 198-block
            // favourite and the 64.0 previous y, are measured from here.
            p.field_71135_a.func_147364_a(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
            // All three motion fields are zeroed so speed carried over from an earlier test does
            // not move the player off the origin before the shot.
            p.field_70159_w = p.field_70181_x = p.field_70179_y = 0.0D;
        });
        return p;
    }

    /** The player, moved up into clear air (away from what other tests leave near the origin), looking south. */
    private static EntityPlayerMP highUp(EntityPlayerMP p) {
        // Height 120 keeps shots away from blocks other tests place around y 63 and 64; aim goes
        // through the client input helper, as the player's own movement would.
        PlayerInput.aim(host(), 0.5D, 120.0D, 0.5D, 0.0F, 0.0F);
        return p;
    }

    private static ItemStack gun(int shimmer) {
        // Booting first means the item list and the loader's fluids exist before the stack is
        // asked for.
        host();
        ItemStack gun = GTNLItemList.PortalGun.get(1);
        // Only a positive amount is filled, so gun(0) leaves the tank as the stack came; the true
        // argument makes the fill take effect rather than only measure it.
        if (shimmer > 0) ((PortalGun) gun.func_77973_b()).fill(gun, new FluidStack(BlockLoader.shimmerFluid, shimmer), true);
        return gun;
    }

    private static int shimmer(ItemStack gun) {
        FluidStack has = ((PortalGun) gun.func_77973_b()).getFluid(gun);
        // An empty tank reads as 0 instead of null, so callers can subtract directly: after a 50
        // mB shot from 100, 100 - shimmer(gun) is 50.
        return has == null ? 0 : has.amount;
    }

    private static <T> List<T> all(WorldServer w, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Scans the world's entity list, keeping entities of the given class whose field_70128_L
        // is false; type.cast keeps the result typed without an unchecked cast.
        for (Entity e : w.field_72996_f) if (type.isInstance(e) && !e.field_70128_L) out.add(type.cast(e));
        return out;
    }

    /** The player's right-click with the mouse, through the client once it holds the gun; returns the orbs it spawned. */
    private static List<EntityPortalGunOrb> rightClick(EntityPlayerMP p, ItemStack gun) {
        // The snapshot is taken on the server before the click, so orbs still flying from earlier
        // shots are not mistaken for this click's.
        List<EntityPortalGunOrb> before = host().callOnServer(() -> all(host.world(), EntityPortalGunOrb.class));
        // One server tick sends the hand set up by hold to the client before the client is ticked.
        host().awaitServerTicks(1);
        // The client tick applies that, so the client player is holding the gun when the mouse
        // button goes down.
        host().clientTick();
        // Button 1 is the right button in LWJGL's numbering.
        PlayerInput.click(host(), 1);
        // Two server ticks give the use packet time to arrive and the server time to spawn the
        // orb.
        host().awaitServerTicks(2);
        return host().callOnServer(() -> {
            List<EntityPortalGunOrb> now = all(host.world(), EntityPortalGunOrb.class);
            // Only orbs that appeared since the snapshot remain; an empty list means the click
            // fired nothing, which the failure cases check.
            now.removeAll(before);
            return now;
        });
    }

    /** The translation key of the newest chat line the client shows, once the server's packets arrived. */
    static String lastChat() {
        // Waits for the server's chat packet, then ticks the client so the message has been added
        // to the chat before it is read.
        host().awaitServerTicks(2);
        host().clientTick();
        try {
            // chatLines is not public, so reflection reads it by this exact name; if the lookup
            // fails, the test fails with an AssertionError.
            Field lines = net.minecraft.client.gui.GuiNewChat.class.getDeclaredField("chatLines");
            lines.setAccessible(true);
            List<?> list = (List<?>) lines.get(host().minecraft().field_71456_v.func_146158_b());
            // Index 0 is taken as the newest line; an empty chat yields null, and a line that is
            // not a ChatComponentTranslation fails with a ClassCastException.
            return list.isEmpty() ? null : ((ChatComponentTranslation) list.get(0)).func_150268_i();
        } catch (ReflectiveOperationException e) {
            // Wrapping in AssertionError lets callers use lastChat without declaring checked
            // reflection exceptions.
            throw new AssertionError(e);
        }
    }

    private static void send(Object packet) {
        // The argument is cast to ServerboundPacket, so passing anything else fails here with a
        // ClassCastException before anything is sent.
        ScienceNotLeisure.network.sendToServer((com.gtnllib.network.ServerboundPacket) packet);
        // Three server ticks let the packet arrive and be handled before the caller reads the
        // gun's data.
        host().awaitServerTicks(3);
    }

    @Test
    void loaderRegistersBothEditionsAndClearsPairsAtServerStart() {
        host();
        // The standard edition resolves to a PortalGun item; the C137 edition must be the very
        // instance the loader holds.
        assertInstanceOf(PortalGun.class, GTNLItemList.PortalGun.get(1).func_77973_b());
        assertSame(PortalGunLoader.portalGunC137, GTNLItemList.PortalGunC137.get(1).func_77973_b());
        UUID g = UUID.randomUUID();
        // A pair is recorded under a random gun id with pair number 1; after serverStopping,
        // asking for that pair must give an empty result, so pairs do not outlive a server.
        PortalGunPairs.OPENED.remember(g, new PortalGunPairs.Opened(0, 12345, 1));
        new PortalGunLoader().serverStopping();
        assertTrue(PortalGunPairs.OPENED.pair(g, 1).isEmpty());
    }

    @Test
    void firesAtTheSelectedFavorite() {
        ItemStack gun = gun(100);
        // 198 blocks away: 50 mB whether or not the player has dropped a little since it was placed.
        PortalGunData.setFavorite(gun, 0, new PortalGunDestination("Far", 0, "Overworld", 0.5, 64, 198.5, ForgeDirection.NORTH));
        EntityPlayerMP p = hold(gun);
        // Exactly one orb is spawned by one click with a favourite in range and enough shimmer.
        assertEquals(1, rightClick(p, gun).size());
        // The charge matches shimmerCost for a favourite shot at 198 blocks; the next line pins
        // that cost to 50 mB, leaving 50 of the 100.
        assertEquals(100 - PortalGun.shimmerCost(true, 198), shimmer(gun));
        assertEquals(50, 100 - shimmer(gun));
        // The firing spot is stored as the gun's previous point: the player stood at y 64.
        assertEquals(64.0, PortalGunData.previous(gun).y(), 1e-9);

        // Too little shimmer for the shot: nothing fired, the cost is told.
        ItemStack poor = gun(10);
        // The same favourite is copied onto a gun holding 10 mB, below the 50 mB this shot costs,
        // so only the fill differs.
        PortalGunData.setFavorite(poor, 0, PortalGunData.favorite(gun, 0));
        assertTrue(rightClick(hold(poor), poor).isEmpty());
        assertEquals("item.gtnl.portal_gun.no_shimmer", lastChat());
        // No favorite in the selected slot.
        ItemStack empty = gun(100);
        assertTrue(rightClick(hold(empty), empty).isEmpty());
        assertEquals("item.gtnl.portal_gun.no_destination", lastChat());
        // An unregistered dimension.
        ItemStack away = gun(100);
        // Dimension 77 is expected to be unregistered in the host, so the shot is refused before
        // any shimmer is taken.
        PortalGunData.setFavorite(away, 0, new PortalGunDestination("", 77, "?", 0, 64, 0, ForgeDirection.NORTH));
        assertTrue(rightClick(hold(away), away).isEmpty());
        assertEquals("item.gtnl.portal_gun.dimension_blocked", lastChat());
        // A refused shot charges nothing: the tank still holds the full 100.
        assertEquals(100, shimmer(away));
    }

    @Test
    void sneakFiresBackToTheLastFiringSpot() {
        ItemStack gun = gun(1000);
        EntityPlayerMP p = hold(gun);
        try {
            // Sneaking asks for the previous spot, and a fresh gun has none, so nothing is fired.
            PlayerInput.sneak(host(), true);
            assertTrue(rightClick(p, gun).isEmpty());
            assertEquals("item.gtnl.portal_gun.no_previous", lastChat());

            PlayerInput.sneak(host(), false);
            // A plain shot 40 blocks east, fired from the origin, gives the gun a previous spot
            // for the sneaking shot to return to.
            PortalGunData.setFavorite(gun, 0, new PortalGunDestination("", 0, "", 40.5, 64, 0.5, ForgeDirection.NORTH));
            rightClick(p, gun);
            // The player is moved to x 20.5 before the sneaking shot; that is the x the previous
            // point must hold afterwards.
            p.func_70012_b(20.5D, 64.0D, 0.5D, 0.0F, 0.0F);
            PlayerInput.sneak(host(), true);
            assertEquals(1, rightClick(p, gun).size());
            // The second shot went back: its own return point is the new spot.
            assertEquals(20.5, PortalGunData.previous(gun).x(), 1e-9);
        } finally {
            // Sneak is released in finally so a failed assertion does not leave later tests firing
            // as a sneaking player.
            PlayerInput.sneak(host(), false);
            // Its orbs and portals go, from the client's world too.
            host().runOnServer(() -> {
                all(host.world(), EntityPortalGunOrb.class).forEach(Entity::func_70106_y);
                all(host.world(), EntityPortalGunPortal.class).forEach(EntityPortalGunPortal::close);
            });
            // Closing portals take CLOSE_LIMIT ticks to go; three more give the removal time to
            // reach the client before the client tick.
            host().awaitServerTicks(EntityPortalGunPortal.CLOSE_LIMIT + 3);
            host().clientTick();
        }
    }

    @Test
    void refillsFromAShimmerBlockInsteadOfFiring() {
        ItemStack gun = gun(0);
        PortalGunData.setFavorite(gun, 0, new PortalGunDestination("", 0, "", 0.5, 64, 30.5, ForgeDirection.NORTH));
        EntityPlayerMP p = hold(gun);
        WorldServer w = host().world();
        host().runOnServer(() -> {
            // The floor block under the player becomes a shimmer block.
            w.func_147449_b(0, 63, 0, BlockLoader.shimmerBlock);
            // Pitch 90 looks straight down at that block, which makes the click refill instead of
            // fire.
            p.field_71135_a.func_147364_a(0.5D, 64.0D, 0.5D, 0.0F, 90.0F);
        });
        assertTrue(rightClick(p, gun).isEmpty());
        // An empty gun comes back with exactly 1000 mB, the amount the click drew from the block.
        assertEquals(1000, shimmer(gun));
        // The shimmer block is used up: the spot reads as Blocks.field_150350_a on the server.
        assertSame(Blocks.field_150350_a, host().callOnServer(() -> w.func_147439_a(0, 63, 0)));

        // A full tank leaves the block where it is and fires nothing.
        ItemStack full = gun(ItemConfig.portal_gun.shimmerCapacity);
        PortalGunData.setFavorite(full, 0, PortalGunData.favorite(gun, 0));
        EntityPlayerMP q = hold(full);
        host().runOnServer(() -> {
            w.func_147449_b(0, 63, 0, BlockLoader.shimmerBlock);
            q.field_71135_a.func_147364_a(0.5D, 64.0D, 0.5D, 0.0F, 90.0F);
        });
        assertTrue(rightClick(q, full).isEmpty());
        assertEquals("item.gtnl.portal_gun.shimmer_full", lastChat());
        assertSame(BlockLoader.shimmerBlock, host().callOnServer(() -> w.func_147439_a(0, 63, 0)));
        // Calls func_147468_f on the shimmer block's spot so the block does not stay under the
        // origin for the next test; the next hold also puts the usual floor back there.
        host().runOnServer(() -> w.func_147468_f(0, 63, 0));
    }

    @Test
    void showsShimmerAsEnergyAndDurability() {
        host();
        PortalGun item = (PortalGun) PortalGunLoader.portalGun;
        int cap = ItemConfig.portal_gun.shimmerCapacity;
        // A 30 percent fill, e.g. 300 of 1000.
        ItemStack gun = gun(cap * 3 / 10);
        // The durability bar shows the empty part: 1 - 0.3 = 0.7.
        assertEquals(0.7, item.getDurabilityForDisplay(gun), 1e-9);
        assertEquals(cap * 3 / 10, item.getEnergyStored(gun));
        // Energy is a read-only view of the shimmer: both receive and extract return 0.
        assertEquals(0, item.receiveEnergy(gun, 100, false));
        assertEquals(0, item.extractEnergy(gun, 100, false));
        // Fluids other than shimmer are refused; fill reports 0 mB taken.
        assertEquals(0, item.fill(gun, new FluidStack(new net.minecraftforge.fluids.Fluid("not_shimmer"), 100), true));
        List<ItemStack> subs = new ArrayList<>();
        // The sub-item list is expected to hold exactly two stacks, the first empty and the second
        // full.
        item.func_150895_a(item, null, subs);
        assertEquals(2, subs.size());
        assertEquals(0, item.getEnergyStored(subs.get(0)));
        assertEquals(cap, item.getEnergyStored(subs.get(1)));
    }

    @Test
    void orbOpensAPairInTheAirThatTeleportsAndCloses() {
        ItemStack gun = gun(1000);
        // The favourite lies about 141 blocks away diagonally, which puts the far end outside the
        // client's tracking range.
        PortalGunData.setFavorite(gun, 0, new PortalGunDestination("", 0, "", 100.5, 64, 100.5, ForgeDirection.NORTH));
        EntityPlayerMP p = hold(gun);
        UUID id = PortalGunData.gunId(gun);
        // highUp lifts the player into clear air so the orb opens its pair in the air rather than
        // against a block.
        EntityPortalGunOrb orb = rightClick(highUp(p), gun).get(0);
        // The orb in flight reaches the client's world through the tracker's spawn, with its motion.
        host().clientTick();
        Entity seen = host().minecraft().field_71441_e.func_73045_a(orb.func_145782_y());
        assertInstanceOf(EntityPortalGunOrb.class, seen);
        // A nonzero x or z motion on the client copy shows the spawn carried the orb's velocity.
        assertTrue(seen.field_70159_w != 0 || seen.field_70179_y != 0);
        // The orb opens its pair after airOpenTicks; three ticks more give the server time to
        // spawn both portals.
        host().awaitServerTicks(ItemConfig.portal_gun.airOpenTicks + 3);
        List<EntityPortalGunPortal> portals = host().callOnServer(() -> all(host.world(), EntityPortalGunPortal.class));
        assertTrue(host().callOnServer(() -> all(host.world(), EntityPortalGunOrb.class)).isEmpty());
        assertEquals(2, portals.size());
        int pair = portals.get(0).pair();
        // Both ends are registered under the gun's id and the pair number the portals carry.
        assertEquals(2, PortalGunPairs.OPENED.pair(id, pair).size());

        // On the client the orb is gone and the near portal (in the tracker's range) stands where the server's does.
        EntityPortalGunPortal near = portals.stream().filter(e -> e.field_70161_v < 50).findFirst().orElseThrow();
        host().clientTick();
        assertNull(host().minecraft().field_71441_e.func_73045_a(orb.func_145782_y()));
        Entity nearSeen = host().minecraft().field_71441_e.func_73045_a(near.func_145782_y());
        assertInstanceOf(EntityPortalGunPortal.class, nearSeen);
        // A 0.05 tolerance allows for the client's rounding of the spawned position.
        assertEquals(near.field_70161_v, nearSeen.field_70161_v, 0.05);
        // The difference between the two bounding-box fields matches on both sides, so the client
        // built the portal's box with the same width.
        assertEquals(near.field_70121_D.field_72336_d - near.field_70121_D.field_72340_a,
            nearSeen.field_70121_D.field_72336_d - nearSeen.field_70121_D.field_72340_a, 1e-6);

        // An item dropped into the near end comes out at the far end, with a cooldown stamped.
        EntityItem item = new EntityItem(host().world(), near.field_70165_t, near.field_70163_u - 0.5, near.field_70161_v,
            new ItemStack(Items.field_151055_y));
        host().runOnServer(() -> host.world().func_72838_d(item));
        host().awaitServerTicks(3);
        // Loose tolerances of 1 and 1.5 blocks allow for the exit offset and the item's drift
        // after it comes out.
        assertEquals(100.5, item.field_70165_t, 1.0);
        assertEquals(100.5, item.field_70161_v, 1.5);
        // The cooldown tag ends in '#' followed by the pair number, tying the item to the pair it
        // used.
        assertTrue(item.getEntityData().func_74779_i("gtnl.portalGunPair").endsWith("#" + pair));

        // A second shot of the same gun closes the older pair.
        rightClick(highUp(p), gun);
        host().awaitServerTicks(ItemConfig.portal_gun.airOpenTicks + 3);
        assertTrue(near.closing());
        host().clientTick();
        // The client copy reports closing too, so the close state reached the client.
        assertTrue(((EntityPortalGunPortal) nearSeen).closing());
        // CLOSE_LIMIT ticks finish the close; two more let the removal happen before the checks.
        host().awaitServerTicks(EntityPortalGunPortal.CLOSE_LIMIT + 2);
        assertTrue(near.field_70128_L);
        host().clientTick();
        assertNull(host().minecraft().field_71441_e.func_73045_a(near.func_145782_y()));
        // A closed pair is forgotten in the pair table as well.
        assertTrue(PortalGunPairs.OPENED.pair(id, pair).isEmpty());
        // The new pair is closed as well so it does not stay open over the origin for later tests.
        host().runOnServer(() -> all(host.world(), EntityPortalGunPortal.class).forEach(EntityPortalGunPortal::close));
    }

    @Test
    void pairBookkeepingAndTeleportRules() {
        UUID g = UUID.randomUUID();
        // Requests for the same gun hand out consecutive numbers, e.g. n and then n + 1.
        int first = PortalGunPairs.OPENED.request(g);
        int second = PortalGunPairs.OPENED.request(g);
        assertEquals(first + 1, second);
        // Only the newest requested number can be claimed, and only once: the older fails, the
        // newer succeeds, a repeat fails.
        assertFalse(PortalGunPairs.OPENED.claim(g, first));
        assertTrue(PortalGunPairs.OPENED.claim(g, second));
        assertFalse(PortalGunPairs.OPENED.claim(g, second));

        // coolingDown is true while the second value is below the first, e.g. 100 against 110, and
        // false once they are equal.
        assertTrue(EntityPortalGunPortal.coolingDown(110, 100));
        assertFalse(EntityPortalGunPortal.coolingDown(110, 110));
        // A small motion comes back as the shared Vec3d.ZERO constant, while 0.3 along x is kept.
        assertSame(Vec3d.ZERO, EntityPortalGunPortal.carried(new Vec3d(0.1, -0.1, 0)));
        assertEquals(0.3, EntityPortalGunPortal.carried(new Vec3d(0.3, 0, 0)).x(), 1e-9);

        // Placement at (0, 65, 0) facing NORTH with UP, sizes 0.6 and 1.8 and a 0.5 offset give
        // (0, 64.1, -0.45): y is 0.9 below 65, half of 1.8, and z moves toward negative z, which
        // is Forge's NORTH.
        Vec3d spot = PortalGunGeometry.exitSpot(new PortalGunPlacement(0, 0, 65, 0, ForgeDirection.NORTH, ForgeDirection.UP), 0.6, 1.8, 0.5);
        assertEquals(0, spot.x(), 1e-9);
        assertEquals(64.1, spot.y(), 1e-9);
        assertEquals(-0.45, spot.z(), 1e-9);
        // Entering a NORTH-facing portal and leaving by an EAST one turns +Z into +X.
        Vec3d turned = PortalGunGeometry.transform(new Vec3d(0, 0, 1), ForgeDirection.NORTH, ForgeDirection.EAST);
        // Only the turn onto the x axis is checked, not its sign.
        assertEquals(1, Math.abs(turned.x()), 1e-9);
        assertEquals(0, turned.z(), 1e-9);
    }

    @Test
    void wheelOpensOnItsKeyOnlyWithTheGunInHand() {
        Host h = host();
        ItemStack gun = gun(0);
        // In the world with no screen open, as when the player plays.
        h.minecraft().func_147108_a(null);
        // An empty hand first: the key must not open the wheel without the gun.
        holdSynced(h, null);
        // The key is read from the binding, so a rebound key still works here.
        int key = EquipmentClientInput.EQUIPMENT_SETTINGS.func_151463_i();
        // Press and release both happen before the client tick that handles them.
        h.key(key, true);
        h.key(key, false);
        h.clientTick();
        assertFalse(h.minecraft().field_71462_r instanceof PortalGunWheelScreen);

        // With the gun synced to the client, the same press and release opens the wheel.
        holdSynced(h, gun);
        h.key(key, true);
        h.key(key, false);
        h.clientTick();
        assertInstanceOf(PortalGunWheelScreen.class, h.minecraft().field_71462_r);
        // Screen closed and hand emptied again so later tests start from the world view.
        h.minecraft().func_147108_a(null);
        holdSynced(h, null);
    }

    @Test
    void selectPacketFillsAnEmptySlotThenFiresAndKeepsStayOpen() {
        ItemStack gun = gun(1000);
        EntityPlayerMP p = hold(gun);
        // Slot 4 is empty, so the packet selects it, turns stay-open on and saves the player's
        // current spot there rather than firing.
        send(new PortalGunSelectPacket(4, true, true));
        assertEquals(4, PortalGunData.selectedSlot(gun));
        assertTrue(PortalGunData.stayOpen(gun));
        assertEquals("item.gtnl.portal_gun.slot_saved", lastChat());
        // The saved favourite holds the player's y of 64.
        assertEquals(64.0, PortalGunData.favorite(gun, 4).y(), 1e-9);

        // The player moves to x 30.5 so the next shot's previous point can be told apart from the
        // origin.
        host().runOnServer(() -> p.field_71135_a.func_147364_a(30.5D, 64.0D, 0.5D, 0.0F, 0.0F));
        // Slot 4 now has a favourite, so this packet fires; its false argument turns stay-open
        // off.
        send(new PortalGunSelectPacket(4, false, true));
        assertFalse(PortalGunData.stayOpen(gun));
        // The firing spot, x 30.5, becomes the previous point.
        assertEquals(30.5, PortalGunData.previous(gun).x(), 1e-9);

        // Slot 12 is out of range: nothing selected, nothing fired.
        int left = shimmer(gun);
        // Slot 12 is outside the valid range, so neither the selection nor the tank changes.
        send(new PortalGunSelectPacket(12, true, true));
        assertEquals(4, PortalGunData.selectedSlot(gun));
        assertEquals(left, shimmer(gun));
        // The orb from the slot 4 shot is removed so it cannot open a pair during a later test.
        host().runOnServer(() -> all(host.world(), EntityPortalGunOrb.class).forEach(Entity::func_70106_y));
    }

    @Test
    void favoriteAddedEditedAndRemovedFromTheWheel() throws Exception {
        ItemStack gun = gun(0);
        hold(gun);
        // The above-wheel button at row 30, index 0, adds the current spot to the selected empty
        // slot, with an empty name.
        clickPlaced(openWheel(gun), true, 30, 0);
        assertEquals("item.gtnl.portal_gun.slot_saved", lastChat());
        assertEquals("", PortalGunData.favorite(gun, 0).name());

        // The edit screen: a name, x typed and entered, a bad y and a z past the border, a book from the cursor
        // clicked onto the icon's ghost slot, then Save.
        clickPlaced(openWheel(gun), true, 8, 0);
        ModularScreen edit = assertInstanceOf(PortalGunEditScreen.class, ModularScreen.getCurrent());
        // The main panel's last child holds the rows: 0 name, 1 place, 3 icon, 4 buttons.
        List<IWidget> rows = ((Widget<?>) last(edit.getMainPanel())).getChildren();
        List<IWidget> place = ((Widget<?>) rows.get(1)).getChildren();
        // Surrounding spaces are trimmed when the name is saved; '\r' enters the value.
        type(((Widget<?>) rows.get(0)).getChildren().get(1), "  Home  \r");
        type(place.get(1), "12\r");
        // A y that does not parse leaves the stored 64 in place.
        type(place.get(2), "abc");
        // A z of -4e7 is clamped to the world border, -30,000,000.
        type(place.get(3), "-4e7");
        // The book on the cursor, as the client holds it.
        host().clientPlayer().field_71071_by.func_70437_b(new ItemStack(Items.field_151122_aG));
        PlayerInput.click(host(), ((Widget<?>) rows.get(3)).getChildren().get(1), 0);
        // The ghost slot copies the book as the icon without taking it, so the cursor still holds
        // it.
        assertNotNull(host().clientPlayer().field_71071_by.func_70445_o());
        host().clientPlayer().field_71071_by.func_70437_b(null);
        // Row 4's first child is the Save button; three server ticks let the edit packet be
        // applied.
        PlayerInput.click(host(), ((Widget<?>) rows.get(4)).getChildren().get(0), 0);
        host().awaitServerTicks(3);
        PortalGunDestination home = PortalGunData.favorite(gun, 0);
        assertEquals("Home", home.name());
        assertSame(Items.field_151122_aG, home.icon().getItem());
        assertEquals(12, home.x(), 1e-9);
        assertEquals(64, home.y(), 1e-9);
        assertEquals(-30_000_000, home.z(), 1e-9);
        // Saving also closes the edit screen's panel.
        assertFalse(edit.getMainPanel().isOpen());
        // A frame with the mouse over slot 1 (straight above the middle) draws the twelve slot numbers, the
        // favourite's book and its label, and the buttons around the wheel.
        PortalGunWheelScreen wheel = openWheel(gun);
        // The mouse is placed at half the width and a quarter of the height, over slot 1, straight
        // above the wheel's middle.
        PlayerInput.Frame frame = PlayerInput.frame(host(), wheel.field_146294_l / 2, wheel.field_146295_m / 4);
        // Each of the numbers 1 to 12 must appear in the text drawn that frame.
        for (int slot = 1; slot <= 12; slot++) assertTrue(frame.text().contains(String.valueOf(slot)), frame.text().toString());
        assertTrue(frame.text().containsAll(List.of("Home", "Add", "Remove", "Edit", "Look")), frame.text().toString());
        assertSame(Items.field_151122_aG, frame.items().get(0).func_77973_b());
        // NaN for x keeps the stored 12; the 23-character name is cut to 15.
        assertTrue(PortalGunData.editFavorite(gun, 0, "A very long name indeed", Double.NaN, 70, 0, null));
        assertEquals(12, PortalGunData.favorite(gun, 0).x(), 1e-9);
        assertEquals(15, PortalGunData.favorite(gun, 0).name().length());
        // Editing empty slot 5 fails and does not create a favourite there.
        assertFalse(PortalGunData.editFavorite(gun, 5, "x", 0, 0, 0, null));
        assertNull(PortalGunData.favorite(gun, 5));

        // Row 30, index 1 removes the selected favourite.
        clickPlaced(openWheel(gun), true, 30, 1);
        host().awaitServerTicks(3);
        assertNull(PortalGunData.favorite(gun, 0));
        closeWheel();
    }

    @Test
    void wheelClosesOnKeyUpUnlessStayOpenIsOn() throws Exception {
        ItemStack gun = gun(0);
        Host h = host();
        holdSynced(h, gun);
        h.minecraft().func_147108_a(null);
        int key = EquipmentClientInput.EQUIPMENT_SETTINGS.func_151463_i();
        // The key held down with no screen open opens the wheel on the next client tick.
        h.key(key, true);
        h.clientTick();
        assertInstanceOf(PortalGunWheelScreen.class, h.minecraft().field_71462_r);
        // Releasing the key closes the wheel when stay-open is off.
        h.key(key, false);
        h.clientTick();
        assertNull(h.minecraft().field_71462_r);

        // Held open again, the stay-open toggle is clicked: the key's release leaves the wheel up.
        h.key(key, true);
        h.clientTick();
        // Row 8, index 1 is the stay-open toggle; clicking it while the key is held keeps the
        // wheel up on release.
        clickPlaced(assertInstanceOf(PortalGunWheelScreen.class, h.minecraft().field_71462_r), true, 8, 1);
        h.key(key, false);
        h.clientTick();
        assertInstanceOf(PortalGunWheelScreen.class, h.minecraft().field_71462_r);
        // Three server ticks let the toggle's packet reach the server before the gun is read.
        h.awaitServerTicks(3);
        assertTrue(PortalGunData.stayOpen(gun));
        closeWheel();
    }

    @Test
    void dataRules() {
        // Yaw 0 and pitch 0 face SOUTH; yaw -90 faces EAST; a pitch of -60 looks UP.
        assertEquals(ForgeDirection.SOUTH, PortalGunDestination.facingOf(0, 0));
        assertEquals(ForgeDirection.EAST, PortalGunDestination.facingOf(-90, 0));
        assertEquals(ForgeDirection.UP, PortalGunDestination.facingOf(0, -60));
        PortalGunDestination d = new PortalGunDestination("x", 0, "o", 1, 2, 3, ForgeDirection.DOWN);
        // DOWN survives write and read only as NORTH.
        assertEquals(ForgeDirection.NORTH, PortalGunDestination.read(d.write()).facing());
        assertEquals("Home", PortalGunData.cleanName("  Home  "));
        // 12 is past the last slot, so slot numbers run below 12.
        assertFalse(PortalGunData.validSlot(12));
        // A shot that is not at a favourite costs the maximum even at distance 1.
        assertEquals(ItemConfig.portal_gun.maxShimmerPerShot, PortalGun.shimmerCost(false, 1));
        // A negative distance costs nothing, while 1e6 blocks is capped at the maximum.
        assertEquals(0, PortalGun.shimmerCost(true, -5));
        assertEquals(ItemConfig.portal_gun.maxShimmerPerShot, PortalGun.shimmerCost(true, 1e6));
    }

    /** Opens the wheel with its key, the gun in the client player's hand, and returns it. */
    private static PortalGunWheelScreen openWheel() {
        // An empty gun is enough, since opening the wheel needs no shimmer.
        return openWheel(gun(0));
    }

    private static PortalGunWheelScreen openWheel(ItemStack gun) {
        Host h = host();
        // In the world with no screen open.
        h.minecraft().func_147108_a(null);
        // The gun must be in the client player's hand, since the key handler runs on the client.
        holdSynced(h, gun);
        int key = EquipmentClientInput.EQUIPMENT_SETTINGS.func_151463_i();
        h.key(key, true);
        h.key(key, false);
        // One client tick handles both the press and the release queued before it.
        h.clientTick();
        return assertInstanceOf(PortalGunWheelScreen.class, h.minecraft().field_71462_r);
    }

    private static void closeWheel() {
        host().minecraft().func_147108_a(null);
        // The hand is emptied after closing so the next test's key presses start from no gun.
        holdSynced(host(), null);
    }

    /** Puts the stack in the server player's hand; the client player's copy follows with the server's slot packets. */
    private static void holdSynced(Host h, ItemStack stack) {
        // Runs on the server so the hand change does not race the server's tick.
        h.runOnServer(() -> {
            h.player().field_71071_by.field_70461_c = 0;
            h.player().field_71071_by.field_70462_a[0] = stack;
        });
        // Two server ticks give the slot packets time to arrive; the client tick then applies
        // them.
        h.awaitServerTicks(2);
        h.clientTick();
    }

    /** Clicks the wheel's button placed below it at {@code row} (24 the look cycle, 46 the look screen). */
    private static void clickBelow(WheelScreen wheel, int row) throws ReflectiveOperationException {
        // Index 0 of the buttons placed below at that row.
        clickPlaced(wheel, false, row, 0);
    }

    /** Clicks the {@code index}th button placed above or below the wheel at {@code row}. */
    private static void clickPlaced(WheelScreen wheel, boolean above, int row, int index) throws ReflectiveOperationException {
        // placed is not public, so reflection reads the screen's list of placed widgets.
        Field placed = WheelScreen.class.getDeclaredField("placed");
        placed.setAccessible(true);
        List<ButtonWidget<?>> buttons = new ArrayList<>();
        for (WheelScreen.Placed p : (List<WheelScreen.Placed>) placed.get(wheel))
            if (p.above() == above && p.offset() == row) buttons.add((ButtonWidget<?>) p.widget());
        PlayerInput.click(host(), buttons.get(index), 0);
        // Three server ticks let any packet the button sent be handled before the caller checks.
        host().awaitServerTicks(3);
    }

    private static IWidget last(Widget<?> parent) {
        // The last child; a parent with no children throws IndexOutOfBoundsException.
        return parent.getChildren().get(parent.getChildren().size() - 1);
    }

    /** Clicks a text field, clears it with backspace and types {@code text} ('\r' is Enter). */
    private static void type(IWidget field, String text) {
        PlayerInput.click(host(), field, 0);
        // Twenty backspaces clear up to twenty characters, enough for the values these tests type
        // over.
        for (int i = 0; i < 20; i++) PlayerInput.press(host(), org.lwjgl.input.Keyboard.KEY_BACK);
        PlayerInput.type(host(), text);
    }

    private static String file(Class<?> config) throws java.io.IOException {
        // Reads the config as saved on disk, so the asserts check what was written rather than the
        // field in memory.
        return Files.readString(ConfigurationManager.getConfig(config).toPath());
    }

    /** The motes spawned while {@code draw} runs. */
    private static List<FxMoteRenderer.Mote> motes(Runnable draw) throws ReflectiveOperationException {
        // MOTES is a private static field, so it is read by reflection from the class itself, with
        // a null instance.
        Field field = FxMoteRenderer.class.getDeclaredField("MOTES");
        field.setAccessible(true);
        ArrayDeque<FxMoteRenderer.Mote> all = (ArrayDeque<FxMoteRenderer.Mote>) field.get(null);
        // An identity map compares motes as objects, so a new mote equal to an old one still
        // counts as new.
        Map<Object, Boolean> before = new IdentityHashMap<>();
        all.forEach(m -> before.put(m, true));
        draw.run();
        List<FxMoteRenderer.Mote> out = new ArrayList<>(all);
        // Drops motes present before draw ran; motes removed during draw are not reported either.
        out.removeIf(before::containsKey);
        return out;
    }

    @Test
    void wheelButtonCyclesThePortalLookAndSavesIt() throws Exception {
        PortalGunWheelScreen wheel = openWheel();
        // The starting look is kept so finally can restore it whatever the test did.
        PortalGunPortalEffect start = ClientConfig.portalGunPortalEffect;
        try {
            // Row 24 below the wheel is the look cycle button.
            clickBelow(wheel, 24);
            assertSame(start.next(), ClientConfig.portalGunPortalEffect);
            // The new look is written to the client config file at once.
            assertTrue(file(ClientConfig.class).contains("portalGunPortalEffect=" + start.next().name()));
            // Three more clicks, four in all, bring the look back to its start, so the cycle has
            // four looks.
            for (int i = 1; i < 4; i++) clickBelow(wheel, 24);
            assertSame(start, ClientConfig.portalGunPortalEffect);
            // The last look, GOLDEN_SWIRL, wraps around to PIXEL_SWIRL.
            assertSame(PortalGunPortalEffect.PIXEL_SWIRL, PortalGunPortalEffect.GOLDEN_SWIRL.next());
        } finally {
            ClientConfig.portalGunPortalEffect = start;
            closeWheel();
        }
    }

    @Test
    void lookScreenSavesItsFirstChangeAndResetRestoresDefaultsInBothConfigs() throws Exception {
        // Row 46 below the wheel opens the look screen.
        clickBelow(openWheel(), 46);
        ModularScreen look = ModularScreen.getCurrent();
        try {
            assertInstanceOf(PortalGunLookScreen.class, look);
            // The game's current screen wraps that same ModularScreen.
            assertSame(look, ((IMuiScreen) host().minecraft().field_71462_r).getScreen());
            // Its settings read by their language keys, the library's too.
            List<String> text = PlayerInput.frame(host(), 0, 0).text();
            assertTrue(text.containsAll(List.of("Portal gun trail width", "Max world motes")), text.toString());
            // The first change since the start, the trail width slider clicked at its far end, is saved at once.
            StepSlider width = G3Host.shown(look.getMainPanel(), StepSlider.class).get(0);
            // A click one pixel inside the slider's right end, two pixels below its top, sets the
            // width to its maximum of 0.1.
            PlayerInput.click(host(), width.getArea().x + width.getArea().width - 1, width.getArea().y + 2, 0);
            assertEquals(0.1, ClientConfig.portalGunTrailWidth, 1e-9);
            // That first change is saved immediately, in the same text the field now holds.
            assertTrue(file(ClientConfig.class).contains("portalGunTrailWidth=" + ClientConfig.portalGunTrailWidth));
            // These three are changed in memory only, so that reset has something to restore in
            // both configs.
            ClientConfig.enablePortalGunSparks = false;
            ClientConfig.portalGunCloseTicks = 3;
            GTNLLibConfig.maxWorldMotes = 5;
            List<IWidget> children = look.getMainPanel().getChildren();
            // The last child of the main panel is the reset button.
            PlayerInput.click(host(), children.get(children.size() - 1), 0);
            // Defaults: trail width 0.03, sparks on, 9 close ticks, 1024 world motes.
            assertEquals(0.03, ClientConfig.portalGunTrailWidth, 1e-9);
            assertTrue(ClientConfig.enablePortalGunSparks);
            assertEquals(9, ClientConfig.portalGunCloseTicks);
            assertEquals(1024, GTNLLibConfig.maxWorldMotes);
            assertTrue(file(ClientConfig.class).contains("portalGunTrailWidth=0.03"));
            assertTrue(file(GTNLLibConfig.class).contains("maxWorldMotes=1024"));
        } finally {
            // The look screen is closed before the wheel so neither stays open into the next test.
            if (look != null) look.close();
            closeWheel();
        }
    }

    @Test
    void portalRendererThrowsTheChosenLooksOpeningDotsOnce() throws Exception {
        PortalGunPortalEffect start = ClientConfig.portalGunPortalEffect;
        // GOLDEN_SWIRL is set before the shot so both ends draw its opening dots.
        ClientConfig.portalGunPortalEffect = PortalGunPortalEffect.GOLDEN_SWIRL;
        try {
            // A pair opened by a shot, its far end 40 blocks east, arrives on the client; the next frame draws both
            // through their renderer, each throwing its opening dots once.
            ItemStack gun = gun(1000);
            PortalGunData.setFavorite(gun, 0, new PortalGunDestination("", 0, "", 40.5, 64, 0.5, ForgeDirection.NORTH));
            rightClick(hold(gun), gun);
            host().awaitServerTicks(ItemConfig.portal_gun.airOpenTicks + 3);
            host().clientTick();
            List<EntityPortalGunPortal> pair = new ArrayList<>();
            // Both ends are counted from the client's world, so both are in tracking range.
            for (Entity e : host().minecraft().field_71441_e.field_72996_f) if (e instanceof EntityPortalGunPortal p) pair.add(p);
            assertEquals(2, pair.size());
            // Dots already due at the portal's age on the client are dropped.
            int expected = 0;
            for (EntityPortalGunPortal portal : pair) {
                for (PortalGunPortalFx.Dot dot : PortalGunPortalFx.dots(PortalGunPortalEffect.GOLDEN_SWIRL, portal.func_145782_y())) {
                    // Dots born at or after the portal's field_70173_aa are still due; the count
                    // is the number of motes the frame should throw.
                    if (dot.born() >= portal.field_70173_aa) expected++;
                }
            }
            // The frame at partial tick 0 throws each portal's due dots.
            List<FxMoteRenderer.Mote> dots = motes(() -> host().renderFrame(0));
            assertEquals(expected, dots.size());
            for (FxMoteRenderer.Mote m : dots) assertEquals(0xFFCC33, m.glow);
            // One end near x 0.5 and the other near x 40.5 each throw dots, so both ends were
            // drawn.
            assertTrue(dots.stream().anyMatch(m -> m.at.x() > 38) && dots.stream().anyMatch(m -> m.at.x() < 3));
            // A second frame throws none: the dots are thrown once per portal.
            assertTrue(motes(() -> host().renderFrame(0.5f)).isEmpty());
        } finally {
            ClientConfig.portalGunPortalEffect = start;
            // The pair is closed so it does not stay open for later tests.
            host().runOnServer(() -> all(host.world(), EntityPortalGunPortal.class).forEach(EntityPortalGunPortal::close));
        }
        // A free block above lifts GOLDEN/PIXEL (36/32 half-height) by 1/8; sheets step one frame a tick.
        assertEquals(0.125, PortalGunPortalRender.lift(PortalGunPortalEffect.PIXEL_SWIRL, true), 1e-9);
        // At time 25.5 the PIXEL_SWIRL sheet is on frame 1.
        assertEquals(1, PortalGunPortalRender.sheetFrame(PortalGunPortalEffect.PIXEL_SWIRL, 25.5f));
        PortalGunPortalFx.Shape door = PortalGunPortalFx.shape(PortalGunPortalEffect.ELECTRIC_DOOR, 10, 0);
        assertTrue(door.rect());
        // The electric door is a rectangle with a half width of 0.5625, that is 9/16 of a block.
        assertEquals(0.5625, door.halfWidth(), 1e-6);
        // At the arguments 6 and 1 the PIXEL_SWIRL shape has size 0.
        assertEquals(0, PortalGunPortalFx.shape(PortalGunPortalEffect.PIXEL_SWIRL, 6, 1).size(), 1e-6);
    }

    @Test
    void orbTrailLandsWithAFlashAndSparksWhenTheOrbDies() throws Exception {
        // A fired orb reaches the client: a frame draws it and its trail follows; once it has died on the server
        // and left the client's world, the next frame lands the trail.
        ItemStack gun = gun(1000);
        PortalGunData.setFavorite(gun, 0, new PortalGunDestination("", 0, "", 40.5, 64, 0.5, ForgeDirection.NORTH));
        EntityPortalGunOrb orb = rightClick(hold(gun), gun).get(0);
        // One server tick and a client tick bring the orb into the client's world.
        host().awaitServerTicks(1);
        host().clientTick();
        // This frame draws the orb and starts its trail.
        host().renderFrame(0);
        // The orb is passed to func_70106_y on the server, ending it there.
        host().runOnServer(orb::func_70106_y);
        // One server tick and a client tick remove the orb from the client's world.
        host().awaitServerTicks(1);
        host().clientTick();
        List<FxMoteRenderer.Mote> landed = motes(() -> host().renderFrame(0));
        // Landing throws one flash and then the configured number of sparks.
        assertEquals(1 + ClientConfig.portalGunSparkCount, landed.size());
        assertEquals(FxMoteRenderer.Kind.FLASH, landed.get(0).kind);
        // The mask keeps the low 24 bits of the look's glow colour, the part the mote's glow is
        // compared on.
        assertEquals(ClientConfig.portalGunPortalEffect.glowColor & 0xFFFFFF, landed.get(0).glow);
        // Landed once: the trail is gone.
        assertTrue(motes(() -> host().renderFrame(0)).isEmpty());

        // With 0.7 as the second value, muzzleWeight gives 0.5 at 0.35 and at 2.1, and 0 at 3.5.
        assertEquals(0.5, PortalGunOrbTrail.muzzleWeight(0.35, 0.7), 1e-9);
        assertEquals(0.5, PortalGunOrbTrail.muzzleWeight(2.1, 0.7), 1e-9);
        assertEquals(0, PortalGunOrbTrail.muzzleWeight(3.5, 0.7), 1e-9);
    }

    @Test
    void gunItemsHaveTheirRenderersAndTheLookRules() throws Exception {
        host();
        IItemRenderer.ItemRenderType hand = IItemRenderer.ItemRenderType.EQUIPPED_FIRST_PERSON;
        // The standard gun has a renderer for the first-person hand.
        IItemRenderer tech = MinecraftForgeClient.getItemRenderer(gun(0), hand);
        assertInstanceOf(ItemPortalGunRender.class, tech);
        IItemRenderer c137 = MinecraftForgeClient.getItemRenderer(GTNLItemList.PortalGunC137.get(1), hand);
        assertInstanceOf(ItemPortalGunRender.class, c137);
        // Each edition gets its own renderer instance.
        assertNotSame(tech, c137);
        // No renderer is registered for the map type.
        assertNull(MinecraftForgeClient.getItemRenderer(gun(0), IItemRenderer.ItemRenderType.FIRST_PERSON_MAP));
        // A frame draws the held gun in first person through its renderer.
        InventoryPlayer inventory = host().clientPlayer().field_71071_by;
        // The gun is put straight into the client player's selected slot, without the server, so
        // the frame draws it in hand.
        inventory.field_70462_a[inventory.field_70461_c] = gun(50);
        try {
            host().renderFrame(0.5F);
        } finally {
            // Emptied in finally so later frames do not draw a stray gun.
            inventory.field_70462_a[inventory.field_70461_c] = null;
        }

        // A half-full tank reads as a level of 0.5.
        assertEquals(0.5f, ItemPortalGunRender.fluidLevel(gun(ItemConfig.portal_gun.shimmerCapacity / 2)), 1e-6);
        // At 1000 the screen is on frame 2, and at 375 the core's pulse is at its full value of 1.
        assertEquals(2, ItemPortalGunRender.screenFrame(1000));
        assertEquals(1.0f, ItemPortalGunRender.corePulse(375), 1e-6);
        // Core arcs: three, each from a corner of the turned core to a wall of its room.
        double[] room = { 0.1, 0.14, 0.1 };
        List<PortalGunCoreArcs.Arc> arcs = PortalGunCoreArcs.arcs(1234, 0.04, room,
            PortalGunCoreArcs.angles(1234), new double[3]);
        assertEquals(3, arcs.size());
        for (PortalGunCoreArcs.Arc arc : arcs) {
            double[] from = arc.points()[0], to = arc.points()[arc.points().length - 1];
            // Each arc starts at a corner of a cube with half size 0.04, which lies 0.04 times √3,
            // about 0.0693, from the centre.
            assertEquals(0.04 * Math.sqrt(3), Math.sqrt(from[0] * from[0] + from[1] * from[1] + from[2] * from[2]), 1e-9);
            // Each arc ends on a wall: one coordinate equals the room's half size on that axis.
            assertTrue(Math.abs(to[0]) == room[0] || Math.abs(to[1]) == room[1] || Math.abs(to[2]) == room[2]);
        }
    }

    @Test
    void portalTenBlocksAwayDrawsItsLayers() {
        PortalGunPortalEffect start = ClientConfig.portalGunPortalEffect;
        // PIXEL_SWIRL is set so the frame must bind that look's sheet.
        ClientConfig.portalGunPortalEffect = PortalGunPortalEffect.PIXEL_SWIRL;
        try {
            // A pair opened by a shot, its far end 40 blocks east; the player then stands 10 blocks north of the near end.
            ItemStack gun = gun(1000);
            PortalGunData.setFavorite(gun, 0, new PortalGunDestination("", 0, "", 40.5, 64, 0.5, ForgeDirection.NORTH));
            rightClick(hold(gun), gun);
            host().awaitServerTicks(ItemConfig.portal_gun.airOpenTicks + 3);
            EntityPortalGunPortal near = host().callOnServer(() -> all(host.world(), EntityPortalGunPortal.class)).stream()
                .filter(e -> e.field_70165_t < 20).findFirst().orElseThrow();
            // Ten blocks toward negative z, which is north, of the near end, at its height.
            PlayerInput.aim(host(), near.field_70165_t, near.field_70163_u, near.field_70161_v - 10, 0.0F, 0.0F);
            // OPEN_TICKS client ticks let the portal finish opening on the client before it is
            // drawn.
            for (int i = 0; i < EntityPortalGunPortal.OPEN_TICKS; i++) host().clientTick();
            // Open on the client, a frame draws its layers with the look's sheet, which a fresh texture manager keeps.
            assertNotNull(PlayerInput.texturesBound(host(), () -> host().renderFrame(0))
                .func_110581_b(new ResourceLocation("sciencenotleisure", PortalGunPortalEffect.PIXEL_SWIRL.texturePath())));
        } finally {
            ClientConfig.portalGunPortalEffect = start;
            host().runOnServer(() -> all(host.world(), EntityPortalGunPortal.class).forEach(EntityPortalGunPortal::close));
        }
    }

    @Test
    void theInventoryScreenDrawsTheGunThroughItsInventoryLookAndAStacksSize() {
        Host h = host();
        h.minecraft().func_147108_a(null);
        // hold(null) sets the player up with an empty hand.
        EntityPlayerMP p = hold(null);
        h.runOnServer(() -> {
            // The gun goes in slot 1 and a full stack of 64 sticks in slot 2.
            p.field_71071_by.field_70462_a[1] = gun(500);
            p.field_71071_by.field_70462_a[2] = new ItemStack(Items.field_151055_y, 64);
        });
        // Two server ticks and a client tick bring the slots to the client.
        h.awaitServerTicks(2);
        h.clientTick();
        // The player opens the inventory with E: its slots draw the gun through its INVENTORY look and the sticks' count.
        List<String> drawn = new ArrayList<>();
        // recordFont collects the strings the font draws into the list and returns the earlier
        // font, which finally puts back.
        FontRenderer font = PlayerInput.recordFont(h, drawn);
        try {
            // E opens the inventory screen, which the next frame draws.
            PlayerInput.press(h, org.lwjgl.input.Keyboard.KEY_E);
            assertNotNull(PlayerInput.texturesBound(h, () -> h.renderFrame(0))
                .func_110581_b(new ResourceLocation("sciencenotleisure:models/portal_gun/base.png")));
            // The sticks' count is drawn as the string "64".
            assertTrue(drawn.contains("64"), drawn.toString());
        } finally {
            h.minecraft().field_71466_p = font;
            // The inventory is closed so later tests start with no screen.
            PlayerInput.closeScreen(h);
        }
    }

    @Test
    void tossedGunIsDrawnOnTheGroundByItsRendererAndPickedUpAgain() {
        Host h = host();
        h.minecraft().func_147108_a(null);
        EntityPlayerMP p = hold(gun(0));
        // In the air over a floor three blocks down, away from what other tests leave.
        h.runOnServer(() -> {
            // Six blocks of floor at x 300, y 117, z 0 to 5 catch the thrown gun.
            for (int z = 0; z < 6; z++) h.world().func_147449_b(300, 117, z, Blocks.field_150346_d);
        });
        PlayerInput.aim(h, 300.5D, 120.0D, 0.5D, 0.0F, 0.0F);
        h.awaitServerTicks(2);
        h.clientTick();
        // Q throws the gun: the client's world gets it, stack and all, and a frame draws it through its ENTITY look.
        PlayerInput.press(h, org.lwjgl.input.Keyboard.KEY_Q);
        h.clientTick();
        h.awaitServerTicks(2);
        h.clientTick();
        EntityItem seen = (EntityItem) h.minecraft().field_71441_e.field_72996_f.stream()
            .filter(e -> e instanceof EntityItem i && i.func_92059_d().func_77973_b() instanceof PortalGun).findFirst().orElseThrow();
        // The client player's hand is empty after the throw.
        assertNull(h.clientPlayer().func_70694_bm());
        assertNotNull(PlayerInput.texturesBound(h, () -> h.renderFrame(0))
            .func_110581_b(new ResourceLocation("sciencenotleisure:models/portal_gun/base.png")));
        // Landed on the floor, it is picked up once the player walks onto it and its pick-up delay has run out.
        EntityItem item = (EntityItem) h.callOnServer(() -> h.world().func_73045_a(seen.func_145782_y()));
        h.awaitServerTicks(10);
        // After ten ticks for the gun to land, the player is put at the item's x and z at y 118,
        // on the floor's top.
        PlayerInput.aim(h, item.field_70165_t, 118.0D, item.field_70161_v, 0.0F, 0.0F);
        // Forty ticks cover the pick-up delay and the pick-up itself.
        h.awaitServerTicks(40);
        h.clientTick();
        assertTrue(item.field_70128_L);
        assertNull(h.minecraft().field_71441_e.func_73045_a(seen.func_145782_y()));
        // The gun is back in slot 0 of the server player's inventory.
        assertSame(PortalGunLoader.portalGun, p.field_71071_by.field_70462_a[0].func_77973_b());
    }
}
