/*
 * Checks that the client config classes for two terminal windows and for quantum crafting mode
 * write their values to their config file and read them back. It compares layouts restored from
 * the config and reads the raw file text through saved. Each test captures the current preferences
 * first and writes them back in a finally block, because the file and the static fields outlive
 * the test. The quantum test also follows the sync from client to server: scheduleSync arms a
 * single send, syncIfScheduled spends it, and the server's state is read after two ticks.
 */
package com.evrerio.gtnl.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import com.gtnewhorizon.gtnhlib.config.ConfigurationManager;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowGeometry.Preference;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalLayout;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalLayout;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;
import com.evrerio.gtnl.config.MiniTerminalClientConfig;
import com.evrerio.gtnl.config.QuantumCraftingClientConfig;
import com.evrerio.gtnl.config.YogTerminalClientConfig;

import appeng.api.networking.security.PlayerSource;

/** The client's window and quantum-mode preferences. */
class CorePrefsTest {

    /** The saved category of a config class, as written on disk. */
    private static String saved(Class<?> config, String category) throws IOException {
        // Reads the whole file ConfigurationManager reports for the class, then cuts from the line
        // "category {" to the first closing brace at the start of a line after it.
        String file = Files.readString(ConfigurationManager.getConfig(config).toPath());
        // If the category is absent, indexOf returns -1 and substring throws, so a missing
        // category fails the test instead of matching text elsewhere in the file.
        int start = file.indexOf(category + " {");
        return file.substring(start, file.indexOf("\n}", start));
    }

    @Test
    void terminalWindowsAreSavedRestoredAndReset() throws IOException {
        // Makes sure the host is booted before any config is read or saved.
        CoreHost.host();
        // The current window layouts and two flags are captured so the finally block can write
        // them back.
        MiniTerminalLayout miniBefore = new MiniTerminalLayout();
        MiniTerminalClientConfig.restore(miniBefore);
        YogTerminalLayout yogBefore = new YogTerminalLayout();
        YogTerminalClientConfig.restore(yogBefore);
        boolean shiftClick = MiniTerminalClientConfig.shiftClickToME, collapsed = YogTerminalClientConfig.collapsed;
        try {
            MiniTerminalLayout moved = new MiniTerminalLayout();
            moved.restorePreference(new Preference(13, 21, 120, 170, false, true));
            // saveWindow must write the 13 of this preference to the file as I:x=13.
            MiniTerminalClientConfig.saveWindow(moved);
            assertTrue(saved(MiniTerminalClientConfig.class, "mini_terminal").contains("I:x=13"));
            MiniTerminalLayout reopened = new MiniTerminalLayout();
            MiniTerminalClientConfig.restore(reopened);
            // Restoring into a fresh layout must give an equal preference, so save and restore
            // round-trip.
            assertEquals(moved.preference(), reopened.preference());
            // An unchanged window writes nothing: a value changed only in memory stays off the disk.
            MiniTerminalClientConfig.shiftClickToME = !shiftClick;
            MiniTerminalClientConfig.saveWindow(reopened);
            // The file still holds the old shiftClickToME although the field was flipped, which
            // shows the unchanged window caused no write.
            assertTrue(saved(MiniTerminalClientConfig.class, "mini_terminal").contains("B:shiftClickToME=" + shiftClick));
            // Put back in memory before the next save, which would otherwise write the flipped
            // value to disk.
            MiniTerminalClientConfig.shiftClickToME = shiftClick;
            // A window without a preference resets the saved rectangle to the defaults.
            MiniTerminalClientConfig.saveWindow(new MiniTerminalLayout());
            // After the reset the fields read customWindow false, x 0, y 0, width 111, height 166,
            // and the file shows the same values.
            assertEquals(List.of(false, 0, 0, 111, 166), List.of(MiniTerminalClientConfig.customWindow,
                MiniTerminalClientConfig.x, MiniTerminalClientConfig.y, MiniTerminalClientConfig.width, MiniTerminalClientConfig.height));
            String mini = saved(MiniTerminalClientConfig.class, "mini_terminal");
            assertTrue(mini.contains("B:customWindow=false") && mini.contains("I:width=111"), mini);

            // The same save, restore and reset cycle, run for the Yog-Sothoth terminal.
            YogTerminalLayout yog = new YogTerminalLayout();
            yog.restorePreference(new Preference(5, 6, 140, 60, true, false));
            YogTerminalClientConfig.saveWindow(yog);
            YogTerminalLayout yogReopened = new YogTerminalLayout();
            YogTerminalClientConfig.restore(yogReopened);
            assertEquals(yog.preference(), yogReopened.preference());
            YogTerminalClientConfig.saveWindow(new YogTerminalLayout());
            // The Yog-Sothoth defaults are customWindow false, x 0, width 102 and height 41; y is
            // not checked here.
            assertEquals(List.of(false, 0, 102, 41), List.of(YogTerminalClientConfig.customWindow,
                YogTerminalClientConfig.x, YogTerminalClientConfig.width, YogTerminalClientConfig.height));
            // setCollapsed writes at once, so the file already holds the inverted value.
            YogTerminalClientConfig.setCollapsed(!collapsed);
            assertTrue(saved(YogTerminalClientConfig.class, "yog_sothoth_terminal").contains("B:collapsed=" + !collapsed));
        } finally {
            // Reset before saving, so the restored window writes the original shiftClickToME as
            // well.
            MiniTerminalClientConfig.shiftClickToME = shiftClick;
            MiniTerminalClientConfig.saveWindow(miniBefore);
            YogTerminalClientConfig.saveWindow(yogBefore);
            YogTerminalClientConfig.setCollapsed(collapsed);
        }
    }

    @Test
    void quantumModeIsSavedAndSentOncePerSchedule() throws IOException {
        EntityPlayerMP player = CoreHost.host().player();
        // The source wraps the host player and is what QuantumCraftingMode.isEnabled is asked
        // about on the server.
        PlayerSource source = new PlayerSource(player, null);
        try {
            // Turning the mode on also writes it to the file.
            QuantumCraftingClientConfig.setQuantumCraftingMode(true);
            assertTrue(saved(QuantumCraftingClientConfig.class, "quantum_crafting").contains("B:useQuantumCraftingMode=true"));
            // A scheduled sync, sent from the client, reaches the server within two ticks.
            QuantumCraftingClientConfig.scheduleSync();
            QuantumCraftingClientConfig.syncIfScheduled();
            CoreHost.host().awaitServerTicks(2);
            assertTrue(CoreHost.server(() -> QuantumCraftingMode.isEnabled(source)));
            // The schedule is spent: the second call sends nothing.
            CoreHost.run(() -> QuantumCraftingMode.setEnabled(player, false));
            QuantumCraftingClientConfig.syncIfScheduled();
            // A disabled preference sends nothing either.
            QuantumCraftingClientConfig.setQuantumCraftingMode(false);
            QuantumCraftingClientConfig.scheduleSync();
            QuantumCraftingClientConfig.syncIfScheduled();
            CoreHost.host().awaitServerTicks(2);
            assertFalse(CoreHost.server(() -> QuantumCraftingMode.isEnabled(source)));
        } finally {
            // Both sides are switched off, the client config and the server state, whatever the
            // test reached.
            QuantumCraftingClientConfig.setQuantumCraftingMode(false);
            CoreHost.run(() -> QuantumCraftingMode.setEnabled(player, false));
        }
    }
}
