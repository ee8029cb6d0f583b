// Stand-in for the gtnllib library's ScreenTheme: only what this mod calls.
package com.gtnllib.gui.theme;

public enum ScreenTheme {

    DEFAULT("DEFAULT"),
    AE2_LIGHT(AE2Theme.Variant.LIGHT.themeId),
    AE2_DARK(AE2Theme.Variant.DARK.themeId),
    AE2_DARK_PURPLE(AE2Theme.Variant.DARK_PURPLE.themeId);

    public final String themeId;

    ScreenTheme(String themeId) {
        this.themeId = themeId;
    }
}
