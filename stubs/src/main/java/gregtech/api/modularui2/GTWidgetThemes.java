// Stand-in for GregTech 5's GTWidgetThemes: only what this mod calls.
package gregtech.api.modularui2;

import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeKey;

public final class GTWidgetThemes {

    public static final WidgetThemeKey<WidgetTheme> DISPLAY_TEXT_WHITE = new WidgetThemeKey.Builder<>(
        "gregtech:displayTextWhite", WidgetTheme.class).register();

    private GTWidgetThemes() {}
}
