/*
 * Drives the mod's chat commands end to end through CoreHost.command, which types a line as the
 * player and returns the newest chat line, so each check compares that reply or reads the
 * server-side data the command changed through CoreHost.server. A malformed argument is answered
 * with the command's usage line and leaves the state as it was, which several tests check by
 * reading the value again. The host is booted once and shared, so every test that changes the tick
 * rate puts 20 back in a finally block, even when an assertion fails.
 */
package com.evrerio.gtnl.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.api.TickrateAPI;
import com.evrerio.gtnl.api.stellar.StellarIrisUpgradeCatalog;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.stellar.StellarIrisWorldSavedData;
import com.evrerio.gtnl.common.steam.GlobalSteamWorldSavedData;

/** The commands registered at the start, typed in chat as the player. */
class CommandsTest {

    @Test
    void commandsAreRegisteredAtStart() {
        // This chain yields the set the registered command names are checked against; despite the
        // variable's name, it holds names, not a server.
        var server = CoreHost.host().server().func_71187_D().func_71555_a().keySet();
        for (String name : new String[] { "tickrate", "steam_network", "stellar_iris", "energy_network", "gtnl_playsound", "sudo" }) {
            assertTrue(server.contains(name), name);
        }
        // A client command answers on the client; the server does not know it.
        assertTrue(!server.contains("spoce"));
        // With no argument /spoce replies Spoce!, while an extra argument makes it answer with the
        // bare /spoce line instead.
        assertEquals("Spoce!", CoreHost.command("/spoce"));
        assertEquals("/spoce", CoreHost.command("/spoce now"));
    }

    // A player in creative takes no common damage, yet /kill kills it.
    @Test
    void killKillsAPlayerInCreative() {
        // Maker is a second player, so the /kill below is typed by the host player against someone
        // else.
        EntityPlayerMP maker = CoreHost.server(() -> G3Host.joined("Maker"));
        // The flag is set on the server thread before the command runs; the comment above calls
        // this state creative.
        CoreHost.run(() -> maker.field_71075_bZ.field_75102_a = true);
        CoreHost.command("/kill Maker");
        CoreHost.run(() -> {
            // A func_110143_aJ at or below zero is what the test takes as killed; the same server
            // task then passes Maker to func_72367_e.
            assertTrue(maker.func_110143_aJ() <= 0.0F);
            CoreHost.host().server().func_71203_ab().func_72367_e(maker);
        });
    }

    @Test
    void tickrateChangesHowFastTheServerTicks() {
        // The configured default (20) was applied at init.
        assertEquals(20.0F, TickrateAPI.getServerTickrate());
        // With no argument the command only reports the current rate.
        assertEquals("The tick rate is 20.0 ticks per second.", CoreHost.command("/tickrate"));
        try {
            // One command changes both the server's and the client's rate, as the next two asserts
            // check.
            assertEquals("The tick rate is now 100.0 ticks per second.", CoreHost.command("/tickrate 100"));
            assertEquals(100.0F, TickrateAPI.getServerTickrate());
            assertEquals(100.0F, TickrateAPI.getClientTickrate());
            // At 100 ticks a second, 20 ticks take about 0.2 s; the 0.8 s bound leaves room for a
            // slow machine yet would still fail at 20/s, where the same 20 ticks take a full
            // second.
            long start = System.nanoTime();
            CoreHost.host().awaitServerTicks(20);
            assertTrue(System.nanoTime() - start < 800_000_000L, "20 ticks at 100/s take about 0.2 s");
            String usage = "/tickrate [0.1-1000.0]";
            // A non-numeric value, one outside 0.1 to 1000 such as 5000, and an extra argument
            // each get the usage line, and the rate stays at 100.
            assertEquals(usage, CoreHost.command("/tickrate abc"));
            assertEquals(usage, CoreHost.command("/tickrate 5000"));
            assertEquals(usage, CoreHost.command("/tickrate 1 2"));
            assertEquals(100.0F, TickrateAPI.getServerTickrate());
        } finally {
            CoreHost.command("/tickrate 20");
        }
    }

    @Test
    void steamNetworkBalances() {
        UUID id = CoreHost.host().player().func_110124_au();
        // Setting 500 first fixes the balance, so adding 250 must reply with 750.
        CoreHost.command("/steam_network Player set 500");
        assertEquals("Player's team holds 750 steam in the global steam network.", CoreHost.command("/steam_network Player add 250"));
        assertEquals(BigInteger.valueOf(750), CoreHost.server(() -> GlobalSteamWorldSavedData.get().getSteam(id)));
        // A change that would go below zero is refused.
        assertEquals("Player's team would go below zero steam; nothing was changed.", CoreHost.command("/steam_network Player add -1000"));
        // Read again to show the refused change left the 750 untouched.
        assertEquals(BigInteger.valueOf(750), CoreHost.server(() -> GlobalSteamWorldSavedData.get().getSteam(id)));
        // The energy command replies with the new EU balance, worded for its own network.
        assertEquals("Player holds 1000 EU in the wireless energy network.", CoreHost.command("/energy_network Player set 1000"));
        String usage = "/steam_network <player> [add|set <steam>]";
        // A non-numeric amount, an unknown action such as take, and no arguments at all each
        // produce the same usage line.
        assertEquals(usage, CoreHost.command("/steam_network Player add lots"));
        assertEquals(usage, CoreHost.command("/steam_network Player take 5"));
        assertEquals(usage, CoreHost.command("/steam_network"));
    }

    @Test
    void stellarIrisUpgrades() {
        UUID id = CoreHost.host().player().func_110124_au();
        // The core was registered by StellarLoader at postInit.
        assertEquals(1, StellarIrisUpgradeCatalog.get(StellarIrisUpgradeCatalog.CORE).maxLevel());
        // A successful set replies with a line naming the upgrade and its new level, and the saved
        // data holds that level.
        assertEquals("  core: level 1", CoreHost.command("/stellar_iris Player set core 1"));
        assertEquals(1, (int) CoreHost.server(() -> StellarIrisWorldSavedData.get().getLevel(id, "core")));
        // Level 2 is above the maxLevel of 1 checked above, so it is refused with the cap in the
        // reply.
        assertEquals("The upgrade core goes up to level 1.", CoreHost.command("/stellar_iris Player set core 2"));
        assertEquals("There is no Stellar Iris upgrade named warp.", CoreHost.command("/stellar_iris Player set warp 1"));
        // A negative level gets the usage line rather than the cap message.
        assertEquals("/stellar_iris <player> [set <upgrade> <level>|reset]", CoreHost.command("/stellar_iris Player set core -1"));
        // reset brings core back to level 0, read from the saved data.
        CoreHost.command("/stellar_iris Player reset");
        assertEquals(0, (int) CoreHost.server(() -> StellarIrisWorldSavedData.get().getLevel(id, "core")));
    }

    @Test
    void sudoAndPlaySound() {
        try {
            // /sudo runs tickrate 40 as Player, and the changed server rate shows the inner
            // command ran.
            CoreHost.command("/sudo Player tickrate 40");
            assertEquals(40.0F, TickrateAPI.getServerTickrate());
        } finally {
            CoreHost.command("/tickrate 20");
        }
        // With no command after the player name, /sudo gives its usage line.
        assertEquals("/sudo <player> <command...>", CoreHost.command("/sudo Player"));
        // Sound, player, volume 0.5 and pitch 2 are all accepted; a non-numeric volume gets the
        // usage line and an unknown player its own message.
        assertEquals("Played the sound random.orb to Player.", CoreHost.command("/gtnl_playsound random.orb Player 0.5 2"));
        assertEquals("/gtnl_playsound <sound> [player] [volume] [pitch]", CoreHost.command("/gtnl_playsound random.orb Player loud"));
        assertEquals("That player cannot be found", CoreHost.command("/gtnl_playsound random.orb Nobody"));
    }
}
