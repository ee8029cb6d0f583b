// Stand-in for ModularUI 2's IThemeApi: only what this mod calls.
package com.cleanroommc.modularui.api;

import com.cleanroommc.modularui.theme.ThemeAPI;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeKey;

public interface IThemeApi {

    /** The widget theme of a widget that names none. */
    WidgetThemeKey<WidgetTheme> FALLBACK = get().widgetThemeKeyBuilder("default", WidgetTheme.class)
        .defaultTheme(new WidgetTheme(18, 18, null, 0xFFFFFFFF, 0xFF404040, false, 0xFFFFFFFF)).register();

    static IThemeApi get() {
        return ThemeAPI.INSTANCE;
    }

    ITheme getTheme(String id);

    <T extends WidgetTheme> WidgetThemeKey.Builder<T> widgetThemeKeyBuilder(String id, Class<T> type);
}
