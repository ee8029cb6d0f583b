/*
 * Holds this client's screen theme choices in the client file, with one static field per screen
 * family. The class has no @Sync, so each player's choice stays local. The first three fields use
 * EquipmentScreenTheme, which includes an EQUIPMENT constant. The wireless card and mini terminal
 * fields use ScreenTheme from the GUI library. Each @DefaultEnum name must match its field
 * initializer's constant, so the field holds the same default before and after loading.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultEnum;
import com.gtnewhorizon.gtnhlib.config.Config.LangKey;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnllib.gui.theme.ScreenTheme;
import com.evrerio.gtnl.utils.enums.EquipmentScreenTheme;

@Config(modid = "sciencenotleisure", category = "screen_theme", configSubDirectory = "GTNotLeisure", filename = "client")
@LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Comment("Themes of GTNL screens; only changes what this client sees")
public class ScreenThemeConfig {

    /**
     * Each field here has an explicit lang key instead of the pattern-built one. This gives
     * snake_case names such as portal_gun and wireless_card for camelCase fields.
     */
    @LangKey("gtnl.gui.config.screen_theme.celestweave")
    @Comment("Theme of the Celestweave armor screens, the equipment wheel and the equipment sound screen. "
            + "EQUIPMENT: the equipment theme; "
            + "DEFAULT: the ModularUI 2 default theme; "
            + "AE2_LIGHT: the light AE2 1.21 theme; "
            + "AE2_DARK: the dark AE2 1.21 theme; "
            + "AE2_DARK_PURPLE: the dark AE2 1.21 theme with purple highlights")
    @DefaultEnum("EQUIPMENT")
    public static EquipmentScreenTheme celestweave = EquipmentScreenTheme.EQUIPMENT;

    /**
     * Changing this can also change the equipment wheel when no Celestweave armor is in it, so
     * that screen's theme depends on two fields.
     */
    @LangKey("gtnl.gui.config.screen_theme.railgun")
    @Comment("Theme of the electromagnetic railgun screens; the equipment wheel follows it when no Celestweave armor is in it. "
            + "EQUIPMENT: the equipment theme; "
            + "DEFAULT: the ModularUI 2 default theme; "
            + "AE2_LIGHT: the light AE2 1.21 theme; "
            + "AE2_DARK: the dark AE2 1.21 theme; "
            + "AE2_DARK_PURPLE: the dark AE2 1.21 theme with purple highlights")
    @DefaultEnum("EQUIPMENT")
    public static EquipmentScreenTheme railgun = EquipmentScreenTheme.EQUIPMENT;

    @LangKey("gtnl.gui.config.screen_theme.portal_gun")
    @Comment("Theme of the portal gun screens. "
            + "EQUIPMENT: the equipment theme; "
            + "DEFAULT: the ModularUI 2 default theme; "
            + "AE2_LIGHT: the light AE2 1.21 theme; "
            + "AE2_DARK: the dark AE2 1.21 theme; "
            + "AE2_DARK_PURPLE: the dark AE2 1.21 theme with purple highlights")
    @DefaultEnum("EQUIPMENT")
    public static EquipmentScreenTheme portalGun = EquipmentScreenTheme.EQUIPMENT;

    /**
     * The defaults differ from the three equipment screens: AE2_LIGHT here and DEFAULT for the
     * mini terminal, instead of EQUIPMENT.
     */
    @LangKey("gtnl.gui.config.screen_theme.wireless_card")
    @Comment("Theme of the wireless frequency card screen. "
            + "DEFAULT: the ModularUI 2 default theme; "
            + "AE2_LIGHT: the light AE2 1.21 theme; "
            + "AE2_DARK: the dark AE2 1.21 theme; "
            + "AE2_DARK_PURPLE: the dark AE2 1.21 theme with purple highlights")
    @DefaultEnum("AE2_LIGHT")
    public static ScreenTheme wirelessCard = ScreenTheme.AE2_LIGHT;

    /**
     * On this screen DEFAULT keeps the terminal's own AE2-textured look, rather than the ModularUI
     * 2 default theme that the same name means for the wireless card.
     */
    @LangKey("gtnl.gui.config.screen_theme.mini_terminal")
    @Comment("Theme of the ME mini portable terminal. "
            + "DEFAULT: its original look with the AE2 textures; "
            + "AE2_LIGHT: the light AE2 1.21 theme; "
            + "AE2_DARK: the dark AE2 1.21 theme; "
            + "AE2_DARK_PURPLE: the dark AE2 1.21 theme with purple highlights")
    @DefaultEnum("DEFAULT")
    public static ScreenTheme miniTerminal = ScreenTheme.DEFAULT;
}
