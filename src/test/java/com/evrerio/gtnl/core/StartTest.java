/*
 * Tests the mod's startup. The content-loading phases run once and in order, and a compat entry
 * activates only when every listed mod is loaded. Start hooks set the text namespace and wrap the
 * beam former's renderer, and configs are written, with an old single config migrated into the
 * split files. Steam balances round-trip through NBT, with bad entries reported. Most tests first
 * call CoreHost.host() to start the game, so they share the state it leaves.
 */
package com.evrerio.gtnl.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.gtnewhorizon.gtnhlib.util.data.IMod;
import com.gtnllib.text.TextEffectFormat;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityBeamFormer;
import com.evrerio.gtnl.common.steam.SteamBalanceCodec;
import com.evrerio.gtnl.config.ConfigMigration;
import com.evrerio.gtnl.loader.CompatLoader;
import com.evrerio.gtnl.loader.ContentLoaders;

import appeng.client.render.TESRWrapper;
import gregtech.api.enums.Mods;

/** The loading phases, compat activation, start hooks and configs. */
class StartTest {

    @Test
    void phasesRunOnceInOrderAndNameTheFailingLoader() {
        // Once the host has started, the phase is LOAD_COMPLETE, so running init again must fail
        // with a message naming PRE_INIT, the phase it needs.
        CoreHost.host();
        assertEquals(ContentLoaders.Phase.LOAD_COMPLETE, ContentLoaders.phase());
        IllegalStateException again = assertThrows(IllegalStateException.class, ContentLoaders::init);
        assertEquals("GTNL content loading ran INIT while in phase LOAD_COMPLETE; it must run in phase PRE_INIT", again.getMessage());
        // With a null event some loader throws a NullPointerException, which comes back as an
        // IllegalStateException naming that loader and the hook, with the original kept as its
        // cause.
        IllegalStateException failed = assertThrows(IllegalStateException.class, () -> ContentLoaders.serverStarting(null));
        assertTrue(failed.getMessage().matches("GTNL content loader \\w+ failed in serverStarting"), failed.getMessage());
        assertInstanceOf(NullPointerException.class, failed.getCause());
    }

    @Test
    void compatEntriesNeedEveryModPresent() {
        IMod absent = new IMod() {

            public boolean isModLoaded() {
                return false;
            }

            public String getID() {
                return "absent";
            }
        };
        // Waila alone counts as loaded here, but adding a mod that reports itself absent makes the
        // entry inactive, so every listed mod must be present.
        assertTrue(new CompatLoader.Entry(Mods.Waila, () -> null).modsLoaded());
        assertFalse(new CompatLoader.Entry(Mods.Waila, () -> null, absent).modsLoaded());
        // A null mod is rejected when the entry is built, not later when modsLoaded runs.
        assertThrows(NullPointerException.class, () -> new CompatLoader.Entry(Mods.Waila, () -> null, (IMod) null));
    }

    @Test
    void startHooksAreRegistered() throws ReflectiveOperationException {
        CoreHost.host();
        Field namespace = TextEffectFormat.class.getDeclaredField("legacyNamespace");
        namespace.setAccessible(true);
        assertEquals("sciencenotleisure", namespace.get(null));
        // Looking up the renderer for the beam former's tile class returns AE's wrapper, which
        // shows the start hook registered it.
        assertInstanceOf(TESRWrapper.class, TileEntityRendererDispatcher.field_147556_a.func_147546_a(TileEntityBeamFormer.class));
    }

    @Test
    void configsAreWrittenAndOldOnesMigrated(@TempDir Path dir) throws Exception {
        CoreHost.host();
        String general = Files.readString(Path.of("run", "config", "GTNotLeisure", "general.cfg"));
        assertTrue(general.contains("tickrate {"), general);
        assertTrue(general.contains("defaultTickrate"), general);

        File old = dir.resolve("GTNotLeisure").toFile();
        old.mkdirs();
        Files.writeString(new File(old, "GTNotLeisure.cfg").toPath(), "general {\n    debug {\n        B:enableDebugMode=true\n    }\n}\n");
        Files.writeString(new File(old, "general.cfg").toPath(), "");
        // The debug setting from the old combined file is carried into the empty general.cfg, and
        // the old file is renamed with a .bak suffix.
        ConfigMigration.migrate(dir.toFile(), false);
        assertTrue(Files.readString(new File(old, "general.cfg").toPath()).contains("enableDebugMode=true"));
        assertTrue(new File(old, "GTNotLeisure.cfg.bak").isFile());
        assertFalse(new File(old, "GTNotLeisure.cfg").exists());
    }

    @Test
    void steamBalancesDecodeAndReportBadEntries() {
        // One valid balance is encoded, then a compound is appended whose team string is not a
        // UUID and whose steam is one byte. Decoding keeps only the valid balance and passes the
        // bad compound to the callback.
        NBTTagList list = SteamBalanceCodec.encode(java.util.Map.of(new java.util.UUID(1, 2), java.math.BigInteger.TEN));
        NBTTagCompound bad = new NBTTagCompound();
        bad.func_74778_a(SteamBalanceCodec.TEAM_TAG, "bad");
        bad.func_74773_a(SteamBalanceCodec.STEAM_TAG, new byte[] { 1 });
        list.func_74742_a(bad);
        List<NBTTagCompound> invalid = new ArrayList<>();
        assertEquals(java.util.Map.of(new java.util.UUID(1, 2), java.math.BigInteger.TEN), SteamBalanceCodec.decode(list, invalid::add));
        assertEquals(List.of(bad), invalid);
    }
}
