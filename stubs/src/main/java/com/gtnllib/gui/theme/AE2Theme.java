// Stand-in for the gtnllib library's AE2Theme: only what this mod calls.
package com.gtnllib.gui.theme;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.widget.Widget;
import com.gtnllib.gui.widget.AE2ButtonDrawable;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/**
 * Names three theme variants with colour sets and per-variant texture frames; frames and drawable
 * factories draw nothing here, and hooks such as useMenuTheme are empty. highlightShadow halves
 * each colour channel, and dropping each channel's low bit before shifting keeps one channel from
 * bleeding into the next: 0x9CD3FF gives 0x4E697F with full alpha. With no variant, legacy
 * textures come from the appliedenergistics2 domain; otherwise they come from the variant folder
 * taken from the id after its "gtnllib:" prefix. Button text is grey when unavailable and light
 * yellow on hover.
 */
public final class AE2Theme {

    public enum Icon {
        EDIT,
        VISIBLE,
        MOVE_TO,
        GEAR,
        PAUSE,
        PLAY,
        REFRESH
    }

    public record Colors(int text, int hoverText, int fieldText, int muted, int edge, int secondary, int line,
        int info, int good, int bad, int warning) {}

    public record Frame(ResourceLocation texture) implements IDrawable {

        public void draw(float x, float y, float width, float height) {}

        @Override
        public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}
    }

    public record TextStyle(int color, boolean shadow, int y) {}

    public enum Variant {

        LIGHT("ae2_light", new Colors(0xFF000000, 0xFF404040, 0xFF000000, 0xFF6F6F6F, 0xFF8B8B8B, 0xFF404040,
            0xFFA0A0A0, 0xFF1F5FA0, 0xFF1E7A1E, 0xFFA02020, 0xFFA06A00), 0xFF9CD3FF),
        DARK("ae2_dark", new Colors(0xFFE0E0E0, 0xFFFFFFFF, 0xFFE0E0E0, 0xFF9A9A9A, 0xFF202020, 0xFFB8B8B8,
            0xFF505050, 0xFF6FB0FF, 0xFF5FD35F, 0xFFFF6060, 0xFFFFC040), 0xFF3A6FA0),
        DARK_PURPLE("ae2_dark_purple", new Colors(0xFFE0E0E0, 0xFFFFFFFF, 0xFFE0E0E0, 0xFF9A9A9A, 0xFF202020,
            0xFFB8B8B8, 0xFF504060, 0xFFB090FF, 0xFF5FD35F, 0xFFFF6060, 0xFFFFC040), 0xFF8A5CC8);

        public final String themeId;
        public final Colors colors;
        public final int highlight, highlightTop, highlightShadow;
        public final Frame panel, inset, textField;

        Variant(String name, Colors colors, int highlight) {
            this.themeId = "gtnllib:" + name;
            this.colors = colors;
            this.highlight = highlight;
            this.highlightTop = highlight | 0xFF000000;
            this.highlightShadow = (highlight & 0xFEFEFE) >> 1 | 0xFF000000;
            this.panel = new Frame(new ResourceLocation("gtnllib", "textures/gui/" + name + "/panel.png"));
            this.inset = new Frame(new ResourceLocation("gtnllib", "textures/gui/" + name + "/inset.png"));
            this.textField = new Frame(new ResourceLocation("gtnllib", "textures/gui/" + name + "/text_field.png"));
        }
    }

    private static final IDrawable NOTHING = (context, x, y, width, height, widgetTheme) -> {};

    private AE2Theme() {}

    public static Variant variant(String themeId) {
        if (themeId == null) return null;
        for (Variant variant : Variant.values()) if (variant.themeId.equals(themeId)) return variant;
        return null;
    }

    public static IDrawable button(Widget<?> widget, BooleanSupplier available, BooleanSupplier selected) {
        return NOTHING;
    }

    public static IDrawable label(Widget<?> widget, Supplier<String> text, BooleanSupplier available,
        BooleanSupplier selected) {
        return NOTHING;
    }

    public static IDrawable iconButton(Widget<?> widget, Supplier<Icon> icon, BooleanSupplier available) {
        return NOTHING;
    }

    public static IDrawable tabButton(Widget<?> widget, Supplier<Icon> icon, BooleanSupplier available) {
        return NOTHING;
    }

    public static IDrawable toggleSwitch(Widget<?> widget, BooleanSupplier on, Supplier<String> label,
        BooleanSupplier available) {
        return NOTHING;
    }

    public static TextStyle buttonText(GuiContext context, AE2ButtonDrawable.State state, int height) {
        int color = !state.available() ? 0xFF8B8B8B : state.hovered() ? 0xFFFFFFA0 : 0xFFE0E0E0;
        return new TextStyle(color, state.available(), (height - 8) / 2);
    }

    public static int switchWidth(String label) {
        Minecraft minecraft = Minecraft.func_71410_x();
        int text = minecraft == null || minecraft.field_71466_p == null ? label.length() * 6
            : minecraft.field_71466_p.func_78256_a(label);
        return text + 4 + 22;
    }

    public static int scrollbarWidth(Variant variant) {
        return variant == null ? 12 : 8;
    }

    public static void useMenuTheme(String themeId, String modid, String name, String[] menus) {}

    public static void sliderHandles(ModularPanel picker, String themeId) {}

    public static ResourceLocation legacyStates(Variant variant) {
        return variant == null ? new ResourceLocation("appliedenergistics2", "textures/guis/states.png")
            : new ResourceLocation("gtnllib", "textures/gui/" + variant.themeId.substring(8) + "/states.png");
    }

    public static ResourceLocation legacyTerminal(Variant variant) {
        return variant == null ? new ResourceLocation("appliedenergistics2", "textures/guis/terminal.png")
            : new ResourceLocation("gtnllib", "textures/gui/" + variant.themeId.substring(8) + "/terminal.png");
    }

    public static void drawLegacyState(Variant variant, int index, float x, float y, float size) {}

    public static void drawSmallScrollbar(Variant variant, int x, int y, int height, int thumbY, boolean enabled) {}
}
