/*
 * Builds a client-side screen of sliders and toggles that edit the portal gun's visual and effect
 * settings in ClientConfig, plus one GTNLLibConfig field. sections() defines the rows in named
 * groups. panel() turns them into a scrolling list of header rows and control rows, and gives each
 * row save() as its callback. The reset button resets every control and then saves. Panel and list
 * heights are suppliers that read the static screenHeight, which onResize keeps current, so the
 * layout shrinks to fit small windows.
 */
package com.evrerio.gtnl.common.gui.portalgun;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IParentWidget;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.factory.ClientGUI;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.sizer.Unit;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.ScrollingTextWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.gtnllib.config.GTNLLibConfig;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.settings.SettingControls;
import com.gtnllib.gui.widget.CloseButton;
import com.gtnllib.gui.widget.LayoutTheme;
import com.gtnllib.gui.widget.StepSlider;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.config.ClientConfig;
import com.evrerio.gtnl.config.ConfigRegistry;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleFunction;

@SideOnly(Side.CLIENT)
public class PortalGunLookScreen extends ModularScreen {

    /**
     * Prefix for every language key used here; section titles and "title", "hint" and "reset" are
     * appended, e.g. "item.gtnl.portal_gun.look.trail".
     */
    private static final String LANG = "item.gtnl.portal_gun.look.";
    private static final int WIDTH = 280;
    private static final int TEXT_HEIGHT = 10;
    private static final int SLIDER_WIDTH = 96;
    private static final int SCREEN_MARGIN = 16;
    /**
     * Shared formatter for the sliders whose step is a whole number.
     */
    private static final DoubleFunction<String> WHOLE = StepSlider.whole();

    /**
     * One titled group: rendered as a header row keyed by LANG + title, followed by one row per
     * control in list order.
     */
    private record Section(String title, List<SettingControls.Control> controls) {}

    /**
     * Starts at Integer.MAX_VALUE so that, before any onResize, the Math.min in the height
     * suppliers picks the content-driven height. It is static, so every instance reads the last
     * size seen.
     */
    private static int screenHeight = Integer.MAX_VALUE;

    /**
     * Private so open() is the only way in; the panel is built here before the theme is applied.
     */
    private PortalGunLookScreen() {
        super("sciencenotleisure", panel());
        useTheme(ScreenThemes.portalGun());
    }

    /**
     * Opens the portal gun's visual options screen on the client.
     */
    public static void open() {
        ClientGUI.open(new PortalGunLookScreen());
    }

    /**
     * Binds a slider to the ClientConfig field with the given name; step is the slider increment
     * and format renders the value.
     */
    private static SettingControls.Control slider(String name, double step, DoubleFunction<String> format) {
        return SettingControls.slider(null, ClientConfig.class, name, step, format);
    }

    /**
     * Binds an on/off control to the named ClientConfig field.
     */
    private static SettingControls.Control toggle(String name) {
        return SettingControls.toggle(null, ClientConfig.class, name);
    }

    /**
     * Returns new Control objects on every call. restoreDefaults relies on this: it resets freshly
     * built controls bound to the same fields, not the widgets on screen. The last group binds a
     * GTNLLibConfig field, which is why save() writes both classes.
     */
    private static List<Section> sections() {
        return Arrays.asList(
            new Section(
                "trail",
                Arrays.asList(
                    slider("portalGunTrailWidth", 0.005D, StepSlider.decimals(3)),
                    slider("portalGunTrailSpray", 0.0025D, StepSlider.decimals(4)),
                    slider("portalGunTrailGravity", 0.001D, StepSlider.decimals(3)),
                    slider("portalGunTrailDotSize", 0.002D, StepSlider.decimals(3)),
                    slider("portalGunTrailCount", 1D, WHOLE),
                    slider("portalGunTrailDensity", 1D, WHOLE),
                    slider("portalGunTrailFallDelay", 0.25D, StepSlider.decimals(2)),
                    slider("portalGunTrailCutRange", 0.25D, StepSlider.decimals(2)),
                    slider("portalGunTrailCutTicks", 1D, WHOLE))),
            new Section(
                "effects",
                Arrays.asList(
                    toggle("enablePortalGunPuffs"),
                    toggle("enablePortalGunRings"),
                    toggle("enablePortalGunSparks"),
                    slider("portalGunSparkCount", 4D, WHOLE))),
            new Section(
                "open_dots",
                Arrays.asList(
                    slider("portalGunOpenSpread", 0.005D, StepSlider.decimals(3)),
                    slider("portalGunOpenSpray", 0.0025D, StepSlider.decimals(4)),
                    slider("portalGunOpenJet", 0.01D, StepSlider.decimals(2)),
                    slider("portalGunOpenDrag", 0.01D, StepSlider.decimals(2)),
                    slider("portalGunOpenGravity", 0.001D, StepSlider.decimals(3)),
                    slider("portalGunOpenDotSize", 0.001D, StepSlider.decimals(3)),
                    slider("portalGunOpenHover", 0.5D, StepSlider.decimals(1)),
                    slider("portalGunOpenCount", 1D, WHOLE),
                    slider("portalGunOpenDensity", 1D, WHOLE),
                    toggle("enablePortalGunOpenWholeFace"))),
            new Section(
                "arcs",
                Arrays.asList(
                    slider("portalGunOpenArcRate", 0.5D, StepSlider.decimals(1)),
                    slider("portalGunOpenArcTicks", 0.5D, StepSlider.decimals(1)),
                    slider("portalGunArcForkChance", 0.05D, StepSlider.decimals(2)),
                    slider("portalGunOpenArcBend", 0.05D, StepSlider.decimals(2)),
                    slider("portalGunOpenArcRise", 0.05D, StepSlider.decimals(2)),
                    slider("portalGunArcHop", 0.5D, StepSlider.decimals(1)),
                    slider("portalGunArcWidth", 0.001D, StepSlider.decimals(3)),
                    slider("portalGunRingArcRate", 0.5D, StepSlider.decimals(1)),
                    slider("portalGunCenterArcRate", 0.5D, StepSlider.decimals(1)))),
            new Section(
                "pass",
                Arrays.asList(
                    slider("portalGunPassJelly", 0.01D, StepSlider.decimals(2)),
                    slider("portalGunPassDotCount", 1D, WHOLE),
                    slider("portalGunClosePop", 0.05D, StepSlider.decimals(2)),
                    slider("portalGunCloseTicks", 1D, WHOLE))),
            new Section(
                "held",
                Arrays.asList(
                    slider("portalGunHeldPitch", 1D, WHOLE),
                    slider("portalGunHeldYaw", 1D, WHOLE),
                    slider("portalGunHeldForward", 0.01D, StepSlider.decimals(2)))),
            new Section("others", Arrays.asList(
                toggle("enablePortalGunShowOthersFx"),
                SettingControls.slider(null, GTNLLibConfig.class, "maxWorldMotes", 128D, WHOLE))));
    }

    /**
     * Flattens the groups into one list in section order; nothing is deduplicated.
     */
    private static List<SettingControls.Control> controls(List<Section> sections) {
        List<SettingControls.Control> controls = new ObjectArrayList<>();
        for (Section section : sections) {
            controls.addAll(section.controls);
        }
        return controls;
    }

    /**
     * @return the main panel of the look screen.
     */
    private static ModularPanel panel() {
        LayoutTheme style = EquipmentTheme.layout(ScreenThemes.portalGun());
        int pad = style.padding;
        int inner = WIDTH - pad * 2;
        int color = EquipmentTheme.titleColor(ScreenThemes.portalGun());

        Layout rows = Layout.rows(style, inner).inset(0);
        List<Section> sections = sections();
        // Measured over the controls of all sections at once, so every row gets the same tag
        // column width.
        int tagWidth = SettingControls.tagWidth(controls(sections));
        List<IWidget> lines = new ObjectArrayList<>();
        for (Section section : sections) {
            lines.add(rows.section(IKey.lang(LANG + section.title()), color));
            for (SettingControls.Control control : section.controls())
                lines.add(control.widget(rows, style, SLIDER_WIDTH, tagWidth, PortalGunLookScreen::save));
        }
        // One row of rowHeight per header and per control. With 7 headers and 41 controls, that is
        // 48 rows.
        int content = lines.size() * style.rowHeight;
        // The list starts below the title label plus large spacing.
        int listTop = pad + TEXT_HEIGHT + style.spacingLarge;
        // Space kept at the bottom for the hint line and the reset button, with medium spacing
        // around the hint and the outer pad.
        int footer = style.spacingMedium + TEXT_HEIGHT + style.spacingMedium + style.buttonHeight + pad;

        // Height is re-evaluated through a supplier. The panel takes its natural height but never
        // more than the screen minus SCREEN_MARGIN; on a 240 px screen it is capped at 224.
        ModularPanel panel = new ModularPanel("portal_gun_look").width(WIDTH)
            .height(() -> Math.min(listTop + content + footer, screenHeight - SCREEN_MARGIN), Unit.Measure.PIXEL);

        panel.child(
            Layout.label(IKey.lang(LANG + "title"), style)
                .pos(pad, pad)
                .size(inner - TEXT_HEIGHT - 1 - style.spacingMedium, TEXT_HEIGHT));
        panel.child(new CloseButton().corner(pad, style));

        // The list gets whatever height remains after the title and footer, capped at content, so
        // extra rows scroll instead of pushing the footer off the panel.
        ListWidget<IWidget, ?> list = new ListWidget<>().pos(pad, listTop)
            .width(inner)
            .height(() -> Math.min(content, screenHeight - SCREEN_MARGIN - listTop - footer), Unit.Measure.PIXEL);
        lines.forEach(list::child);
        panel.child(list);
        // Anchored from the bottom so it sits directly above the reset button, whatever the panel
        // height.
        panel.child(
            IKey.lang(LANG + "hint")
                .color(EquipmentTheme.colors(ScreenThemes.portalGun()).hint)
                .shadow(false)
                .asWidget()
                .left(pad)
                .bottom(pad + style.buttonHeight + style.spacingMedium)
                .size(inner, TEXT_HEIGHT));
        panel.child(
            Layout.button(IKey.lang(LANG + "reset"), inner, style, () -> {
                // Defaults are applied first and then written, so the reset persists without
                // waiting for the screen to close.
                restoreDefaults();
                save();
            })
                .left(pad)
                .bottom(pad));

        return panel;
    }

    /** Restores every look and FX option to its default. */
    private static void restoreDefaults() {
        // Uses a new set of controls from sections(); every control in every group is reset,
        // including the GTNLLibConfig one.
        for (SettingControls.Control control : controls(sections()))
            control.reset();
    }

    /** Saves the client and library configs. */
    private static void save() {
        // Both classes are written because the controls span ClientConfig and GTNLLibConfig.
        ConfigRegistry.save(ClientConfig.class, GTNLLibConfig.class);
    }

    @Override
    public void onResize(int width, int height) {
        // Stored before the super call so height suppliers evaluated during the resize see the new
        // size.
        screenHeight = height;
        super.onResize(width, height);
    }

    /**
     * Writes both configs when the screen closes, covering changes made since the last save.
     */
    public void onClose() {
        save();
    }
}
