package com.evrerio.gtnl.common.gui.equipment;

import com.cleanroommc.modularui.api.IThemeApi;
import com.cleanroommc.modularui.theme.ThemeBuilder;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeKey;
import com.cleanroommc.modularui.utils.Color;
import com.cleanroommc.modularui.utils.JsonBuilder;
import com.cleanroommc.modularui.utils.JsonHelper;
import com.google.gson.JsonObject;
import com.gtnllib.client.hud.HudColor;
import com.gtnllib.gui.theme.AE2Theme;
import com.gtnllib.gui.theme.LivePalette;
import com.gtnllib.gui.theme.MetalSkin;
import com.gtnllib.gui.theme.PaletteThemes;
import com.gtnllib.gui.theme.ThemePalette;
import com.gtnllib.gui.theme.ThemeStyle;
import com.gtnllib.gui.wheel.WheelStyle;
import com.gtnllib.gui.widget.LayoutTheme;
import com.evrerio.gtnl.config.ClientConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.modularui2.GTGuiThemes;

import org.jetbrains.annotations.Nullable;

/**
 * The equipment palette and its theme, registered on top of {@code gregtech:standard}, together with
 * the extra colours ({@link Colors}) that equipment screens and the HUD editor read from it.
 */
@SideOnly(Side.CLIENT)
public class EquipmentTheme {

    /**
     * Theme id under which the palette is registered, and the key passed to PaletteThemes when
     * asking for the selected theme.
     */
    public static final String ID = "gtnl:equipment";

    // Colours as signed ARGB ints.
    private static final int ACCENT = -2136672;
    private static final int ACCENT_DIM = -2132843104;
    private static final int HOVER = 652174752;
    private static final int TEXT = -1;
    private static final int HINT = -7696490;

    private static final int PANEL_TOP = -14934236;
    private static final int PANEL_BOTTOM = -15263459;
    private static final int CARD = 1073741824;
    private static final int CARD_EDGE = 536870911;

    private static final int BUTTON = -13289152;
    private static final int BUTTON_HOVER = -1595972192;
    private static final int TAB_HOVER = 1356817824;

    private static final int WELL = -15460838;
    private static final int WELL_EDGE = -13289152;
    private static final int SLOT_HOVER = 1356817824;

    private static final int TRACK = -16053234;
    private static final int SWITCH_OFF = -13289152;
    private static final int KNOB = -2170910;
    private static final int KNOB_OFF = -8814972;

    private static final int TEXT_ON = -986637;
    private static final int TEXT_DIM = -10394003;
    private static final int TEXT_OFF = -5920852;

    private static final int CURSOR = -14362;
    private static final int CURSOR_TEXT = -11923408;

    private static final int TICK = 1090519039;
    private static final int MILESTONE = -1711276033;
    private static final int DANGER = -1750963;

    /** The full equipment palette. */
    public static final ThemePalette PALETTE = new ThemePalette(
        ACCENT, ACCENT_DIM, HOVER, TEXT, HINT,
        PANEL_TOP, PANEL_BOTTOM, CARD, CARD_EDGE,
        BUTTON, BUTTON_HOVER, TAB_HOVER,
        WELL, WELL_EDGE, SLOT_HOVER,
        TRACK, SWITCH_OFF, KNOB, KNOB_OFF,
        TEXT_ON, TEXT_DIM, TEXT_OFF,
        CURSOR, CURSOR_TEXT,
        TICK, MILESTONE,
        DANGER);

    /**
     * Built from PALETTE during class init, so it must stay below PALETTE. Otherwise the palette
     * would still be null here.
     */
    public static final WidgetThemeKey<Colors> COLORS = registerColors(new Colors(PALETTE));

    private static final int DEFAULT_ACCENT = -13667672;
    private static final int DEFAULT_ACCENT_DIM = -2144374104;
    private static final int DEFAULT_HINT = -7631989;
    private static final int DEFAULT_TEXT = -12566464;
    /**
     * Returned for a null theme id, so screens without a theme still get every colour field.
     */
    private static final Colors DEFAULT_COLORS = new Colors(DEFAULT_ACCENT, DEFAULT_ACCENT_DIM, DEFAULT_HINT, DEFAULT_TEXT);

    /** The palette of the selected theme, following the glow colour option in the client config. */
    public static final LivePalette LIVE = PaletteThemes.live(
        EquipmentTheme::selected,
        () -> ClientConfig.enableEquipmentThemeGlowColor);

    /** Register the theme with ModularUI and hand its colours to the HUD editor. */
    public static void register() {
        // The colour hook is added before the theme is registered on the next line, so addColors
        // has been handed to PaletteThemes by then.
        PaletteThemes.extend(EquipmentTheme::addColors);
        PaletteThemes.register(ID, GTGuiThemes.STANDARD.getId(), PALETTE, ThemeStyle.DEFAULT, MetalSkin.SKIN);
        shareWithHudEditor();
    }

    /** The id of the theme currently selected for equipment screens. */
    public static String selected() {
        return PaletteThemes.selected(ID);
    }

    /** Hand the HUD colour editor the live dim and full accent colours. */
    public static void shareWithHudEditor() {
        // Passed as suppliers, so each read calls colors() again and follows whichever theme is
        // selected at that moment.
        HudColor.editor(() -> colors().accentDim, () -> colors().accent);
    }

    /** The spacing scale for {@code themeId}, or the default one when no theme is given. */
    public static LayoutTheme layout(@Nullable String themeId) {
        // A null id gives the default spacing without looking up any theme.
        return themeId == null
            ? LayoutTheme.DEFAULT
            : LayoutTheme.of(IThemeApi.get().getTheme(themeId));
    }

    /** The colours of the live palette. */
    public static Colors colors() {
        return LIVE.theme().getWidgetTheme(COLORS).getTheme();
    }

    /**
     * The colours for {@code themeId}: the live colours for the selected theme, the theme's own
     * colours for any other id, and the fixed defaults for {@code null}.
     */
    public static Colors colors(@Nullable String themeId) {
        if (themeId == null) return DEFAULT_COLORS;
        // The selected theme is read through LIVE, so the glow colour option in the client config
        // applies to it.
        if (themeId.equals(selected())) return colors();
        return IThemeApi.get().getTheme(themeId).getWidgetTheme(COLORS).getTheme();
    }

    /** The title colour for {@code themeId}: an AE2 variant's text colour, otherwise the accent. */
    public static int titleColor(@Nullable String themeId) {
        // An AE2 variant takes precedence over the palette accent. A non-AE2 id falls through to
        // colors(themeId).
        AE2Theme.Variant castle = AE2Theme.variant(themeId);
        return castle != null ? castle.colors.text() : colors(themeId).accent;
    }

    /** Style a {@link WheelStyle} with the highlight colour of {@code themeId}. */
    public static WheelStyle.Builder wheel(@Nullable String themeId, WheelStyle.Builder style) {
        return style.highlightColor(wheelHighlight(themeId));
    }

    /** The colour the highlighted arc takes in a panel cut in {@code themeId}. */
    public static int wheelHighlight(@Nullable String themeId) {
        AE2Theme.Variant castle = AE2Theme.variant(themeId);
        return castle != null ? castle.highlight : colors(themeId).accent;
    }

    /** Write this mod's colours into the JSON of a theme being assembled. */
    private static void addColors(ThemeBuilder<?> theme, ThemePalette palette) {
        // These JSON keys must match the ACCENT_COLOR, ACCENT_DIM_COLOR and HINT_COLOR constants
        // in Colors, or the parser falls back to the parent's values.
        theme.mergeAdd(COLORS.getFullName(),
            new JsonBuilder()
                .add("accentColor", palette.accent())
                .add("accentDimColor", palette.accentDim())
                .add("hintColor", palette.hint()));
    }

    /**
     * One Colors instance serves as both normal and hover default, so hover never changes these
     * colours.
     */
    private static WidgetThemeKey<Colors> registerColors(Colors defaults) {
        return IThemeApi.get()
            .widgetThemeKeyBuilder("gtnlEquipment", Colors.class)
            .defaultTheme(defaults)
            .defaultHoverTheme(defaults)
            .parser((parent, json, fallback) -> new Colors((Colors) parent, json, fallback))
            .register();
    }

    public static class Colors extends WidgetTheme {

        private static final String ACCENT_COLOR = "accentColor";
        private static final String ACCENT_DIM_COLOR = "accentDimColor";
        private static final String HINT_COLOR = "hintColor";

        public final int accent;
        public final int accentDim;
        public final int hint;

        Colors(ThemePalette palette) {
            // Zero sizes and no background: this widget theme only carries colours.
            super(0, 0, null, Color.WHITE.main, palette.text(), true, Color.WHITE.main);
            this.accent = palette.accent();
            this.accentDim = palette.accentDim();
            this.hint = palette.hint();
        }

        Colors(int accent, int accentDim, int hint, int text) {
            super(0, 0, null, Color.WHITE.main, text, false, Color.WHITE.main);
            this.accent = accent;
            this.accentDim = accentDim;
            this.hint = hint;
        }

        public Colors(Colors parent, JsonObject json, JsonObject fallback) {
            super(parent, json, fallback);
            // Each colour the JSON omits is inherited from the parent theme's value.
            this.accent = JsonHelper.getColor(json, parent.accent, ACCENT_COLOR);
            this.accentDim = JsonHelper.getColor(json, parent.accentDim, ACCENT_DIM_COLOR);
            this.hint = JsonHelper.getColor(json, parent.hint, HINT_COLOR);
        }
    }
}
