// Stand-in for the gtnllib library's LayoutTheme: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.api.ITheme;
import com.gtnllib.gui.theme.ThemeStyle;

public class LayoutTheme {

    public static final LayoutTheme DEFAULT = new LayoutTheme("DEFAULT", ThemeStyle.DEFAULT);

    public final String id;
    public final int padding, rowHeight, spacingSmall, spacingMedium, spacingLarge, buttonHeight;

    public LayoutTheme(String id, ThemeStyle style) {
        this.id = id;
        this.padding = style.padding();
        this.rowHeight = style.rowHeight();
        this.spacingSmall = style.spacingSmall();
        this.spacingMedium = style.spacingMedium();
        this.spacingLarge = style.spacingLarge();
        this.buttonHeight = style.buttonHeight();
    }

    public static LayoutTheme of(ITheme theme) {
        return theme == null ? DEFAULT : new LayoutTheme(theme.getId(), ThemeStyle.DEFAULT);
    }
}
