// Stand-in for ModularUI 2's ITheme: only what this mod calls.
package com.cleanroommc.modularui.api;

import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.theme.WidgetThemeKey;

public interface ITheme {

    String getId();

    <T extends WidgetTheme> WidgetThemeEntry<T> getWidgetTheme(WidgetThemeKey<T> key);
}
