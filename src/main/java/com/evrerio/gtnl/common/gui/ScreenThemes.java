/*
 * Maps each equipment screen to the GUI theme id its config selects: celestweave, railgun and
 * portal gun pass their configured enum through of, while wireless card and mini terminal read the
 * theme id straight from their config entry.
 */
package com.evrerio.gtnl.common.gui;

import com.gtnllib.gui.theme.ScreenTheme;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.config.ScreenThemeConfig;
import com.evrerio.gtnl.utils.enums.EquipmentScreenTheme;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.jetbrains.annotations.Nullable;

/**
 * Marked client-only, so only client-side code should call it.
 */
@SideOnly(Side.CLIENT)
public class ScreenThemes {

    private ScreenThemes() {}

    @Nullable
    public static String celestweave() {
        return of(ScreenThemeConfig.celestweave);
    }

    @Nullable
    public static String railgun() {
        return of(ScreenThemeConfig.railgun);
    }

    @Nullable
    public static String portalGun() {
        return of(ScreenThemeConfig.portalGun);
    }

    @Nullable
    public static String wirelessCard() {
        return ScreenThemeConfig.wirelessCard.themeId;
    }

    @Nullable
    public static String miniTerminal() {
        return ScreenThemeConfig.miniTerminal.themeId;
    }

    @Nullable
    public static String of(EquipmentScreenTheme theme) {
        // EQUIPMENT defers to the theme EquipmentTheme currently reports, and every other constant
        // takes the id of the same-named ScreenTheme; a null argument throws NullPointerException
        // from the switch.
        return switch (theme) {
            case EQUIPMENT -> EquipmentTheme.selected();
            case DEFAULT -> ScreenTheme.DEFAULT.themeId;
            case AE2_LIGHT -> ScreenTheme.AE2_LIGHT.themeId;
            case AE2_DARK -> ScreenTheme.AE2_DARK.themeId;
            case AE2_DARK_PURPLE -> ScreenTheme.AE2_DARK_PURPLE.themeId;
        };
    }
}
