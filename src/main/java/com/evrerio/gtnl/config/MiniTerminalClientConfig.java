/*
 * Keeps the ME mini terminal's floating window rectangle and its shift-click setting in the client
 * config file, hidden from the auto GUI. restore passes the saved rectangle, or null when
 * customWindow is false, into a MiniTerminalLayout. saveWindow reads the layout back and writes
 * the file only when the value has changed. toggleShiftClick flips its flag and saves at once.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowGeometry;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalLayout;

import java.util.Objects;

@Config(modid = "sciencenotleisure", category = "mini_terminal", configSubDirectory = "GTNotLeisure", filename = "client")
@Config.ExcludeFromAutoGui
@Config.Comment("Window state of the ME mini portable terminal")
public class MiniTerminalClientConfig {

    @Config.Comment("Use the saved mini terminal rectangle instead of anchoring it beside the inventory.")
    @Config.DefaultBoolean(false)
    public static boolean customWindow;

    @Config.DefaultInt(0)
    public static int x;

    @Config.DefaultInt(0)
    public static int y;

    /**
     * Minimum 57; the default 111 matches the reset value in saveWindow.
     */
    @Config.DefaultInt(111)
    @Config.RangeInt(min = 57)
    public static int width = 111;

    /**
     * Minimum 94; the default 166 matches the reset value in saveWindow.
     */
    @Config.DefaultInt(166)
    @Config.RangeInt(min = 94)
    public static int height = 166;

    @Config.DefaultBoolean(false)
    public static boolean snappedWidth;

    @Config.DefaultBoolean(false)
    public static boolean snappedHeight;

    @Config.Comment("Inventory Shift click, Space click and Bogo transfer shortcuts insert into ME while the mini terminal is expanded.")
    @Config.DefaultBoolean(false)
    public static boolean shiftClickToME;

    public static void restore(MiniTerminalLayout layout) {
        layout.restorePreference(windowPreference());
    }

    /**
     * Returns null when customWindow is false, so the layout falls back to anchoring beside the
     * inventory.
     */
    private static FloatingWindowGeometry.Preference windowPreference() {
        return customWindow ? new FloatingWindowGeometry.Preference(
            x,
            y,
            width,
            height,
            snappedWidth,
            snappedHeight) : null;
    }

    public static void saveWindow(MiniTerminalLayout layout) {
        var preference = layout.preference();
        // Objects.equals also treats two nulls as equal, which skips writing the file when nothing
        // has changed.
        if (Objects.equals(preference, windowPreference())) return;
        // A null preference resets every field to its default, for example width 111 and height
        // 166, so the stored values match what windowPreference would rebuild.
        customWindow = preference != null;
        x = customWindow ? preference.x() : 0;
        y = customWindow ? preference.y() : 0;
        width = customWindow ? preference.width() : 111;
        height = customWindow ? preference.height() : 166;
        snappedWidth = customWindow && preference.snappedWidth();
        snappedHeight = customWindow && preference.snappedHeight();
        save();
    }

    public static void toggleShiftClick() {
        shiftClickToME = !shiftClickToME;
        save();
    }

    /**
     * Writes every field of this class through ConfigRegistry, not only the ones that changed.
     */
    private static void save() {
        ConfigRegistry.save(MiniTerminalClientConfig.class);
    }
}
