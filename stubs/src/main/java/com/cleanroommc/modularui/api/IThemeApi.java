// Stand-in for ModularUI 2's IThemeApi: only what this mod calls.
package com.cleanroommc.modularui.api;

import com.cleanroommc.modularui.theme.ThemeAPI;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeKey;

public interface IThemeApi {

    static IThemeApi get() {
        return ThemeAPI.INSTANCE;
    }

    ITheme getTheme(String id);

    <T extends WidgetTheme> WidgetThemeKey.Builder<T> widgetThemeKeyBuilder(String id, Class<T> type);
}
