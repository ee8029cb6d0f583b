/*
 * Persists the floating Yog-Sothoth terminal's window rectangle and collapsed flag in the client
 * file, and keeps them out of the auto GUI. restore hands the saved rectangle to a
 * YogTerminalLayout, or null when no custom window is saved. saveWindow reads the layout's current
 * preference back and writes only when it differs. Both write paths end in ConfigRegistry.save, so
 * each accepted change goes to disk at once.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultInt;
import com.gtnewhorizon.gtnhlib.config.Config.ExcludeFromAutoGui;
import com.gtnewhorizon.gtnhlib.config.Config.RangeInt;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowGeometry;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalLayout;

import java.util.Objects;

@Config(modid = "sciencenotleisure", category = "yog_sothoth_terminal", configSubDirectory = "GTNotLeisure", filename = "client")
@ExcludeFromAutoGui
@Comment("Window state of the Yog-Sothoth terminal")
public class YogTerminalClientConfig {

    @Comment("Use the saved Yog-Sothoth terminal rectangle instead of anchoring it beside the inventory.")
    @DefaultBoolean(false)
    public static boolean customWindow;

    /**
     * x and y only matter while customWindow is true; saveWindow resets them to 0 when the custom
     * window is cleared.
     */
    @DefaultInt(0)
    public static int x;
    @DefaultInt(0)
    public static int y;
    /**
     * 102 by 41 is both the minimum size and the value saveWindow writes back on clearing, so the
     * literals there must match these.
     */
    @DefaultInt(102)
    @RangeInt(min = 102)
    public static int width = 102;
    @DefaultInt(41)
    @RangeInt(min = 41)
    public static int height = 41;
    @DefaultBoolean(false)
    public static boolean snappedWidth;
    @DefaultBoolean(false)
    public static boolean snappedHeight;

    @DefaultBoolean(false)
    public static boolean collapsed;

    public static void restore(YogTerminalLayout layout) {
        layout.restorePreference(windowPreference());
    }

    private static FloatingWindowGeometry.Preference windowPreference() {
        // Returns null whenever customWindow is false, so the stored numbers are ignored even if
        // they are not the defaults.
        return customWindow
                ? new FloatingWindowGeometry.Preference(x, y, width, height, snappedWidth, snappedHeight)
                : null;
    }

    public static void saveWindow(YogTerminalLayout layout) {
        FloatingWindowGeometry.Preference preference = layout.preference();
        // Objects.equals covers null on either side and otherwise uses Preference.equals. An
        // unchanged window skips the disk write. Example: the layout returns null and customWindow
        // is already false, so both sides are null and nothing is saved.
        if (Objects.equals(preference, windowPreference())) {
            return;
        }

        // customWindow is set first because every following line branches on it. A null preference
        // resets every field to its default, so a later restore returns null.
        customWindow = preference != null;
        x = customWindow ? preference.x() : 0;
        y = customWindow ? preference.y() : 0;
        width = customWindow ? preference.width() : 102;
        height = customWindow ? preference.height() : 41;
        // The && short-circuits, so the snapped flags are never read from a null preference.
        snappedWidth = customWindow && preference.snappedWidth();
        snappedHeight = customWindow && preference.snappedHeight();
        save();
    }

    /**
     * Saves on every call, even when the value is unchanged, unlike saveWindow.
     */
    public static void setCollapsed(boolean value) {
        collapsed = value;
        save();
    }

    private static void save() {
        ConfigRegistry.save(YogTerminalClientConfig.class);
    }
}
