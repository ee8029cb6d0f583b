/*
 * Builds a client-side ModularUI screen of equipment sound settings. The panel's size and the
 * placement of the title, cards and hint are suppliers that read an Arrangement, so they follow
 * whatever its last fit decided. Arrangement measures label widths and card footprints once. Each
 * resize only chooses between a row of cards and a single column, and re-wraps the hint. Each card
 * row binds a SlideSwitch to a channel's enabled flag and a StepSlider to its volume. The config
 * is saved on each toggle, on slider release and when the screen closes.
 */
package com.evrerio.gtnl.common.gui.equipment;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.factory.ClientGUI;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.sizer.Unit;
import com.cleanroommc.modularui.widgets.ScrollingTextWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.layout.LayoutMath;
import com.gtnllib.gui.layout.Size;
import com.gtnllib.gui.widget.CloseButton;
import com.gtnllib.gui.widget.Divider;
import com.gtnllib.gui.widget.LayoutTheme;
import com.gtnllib.gui.widget.SlideSwitch;
import com.gtnllib.gui.widget.StepSlider;
import com.evrerio.gtnl.common.equipment.EquipmentSound;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.config.EquipmentSoundConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Equipment Sound settings: a master switch per group, per-sound switches, and a volume slider for each.
 * <p>
 * The group cards sit side by side, or stack into one column when the screen is too small for the row.
 */
@SideOnly(Side.CLIENT)
public class EquipmentSoundScreen extends ModularScreen {

    /**
     * The accent rule is drawn TITLE_RULE pixels above the bottom of the TITLE_HEIGHT band, and
     * TEXT_HEIGHT is the height budgeted per line of text.
     */
    private static final int TITLE_HEIGHT = 20;
    private static final int TITLE_RULE = 8;
    private static final int TEXT_HEIGHT = 10;
    /** Minimum width of the label column. */
    private static final int LABEL_WIDTH = 96;
    private static final int SLIDER_WIDTH = 92;
    /** Width reserved for the slider's value tag. */
    private static final int TAG_WIDTH = 19;
    /**
     * The slider covers 0 to 1 in STEPS steps, so with 20 each step is 0.05, which the format
     * shows as 5%.
     */
    private static final int STEPS = 20;
    private static final int MILESTONE_EVERY = 5;
    private static final String HINT = "item.gtnl.equipment.gui.sound.hint";

    /**
     * Shared by every layout supplier in the panel and by onResize, which refits it.
     */
    private final Arrangement arrangement;

    public EquipmentSoundScreen() {
        // The arrangement is built here rather than in the private constructor because it must be
        // passed to panel() inside the super call, before any field can be set.
        this(new Arrangement(EquipmentTheme.layout(ScreenThemes.celestweave())));
    }

    private EquipmentSoundScreen(Arrangement arrangement) {
        // The panel is built before the first resize, so its suppliers must read the arrangement
        // lazily instead of copying sizes now.
        super("sciencenotleisure", panel(arrangement, EquipmentTheme.colors(ScreenThemes.celestweave())));
        this.arrangement = arrangement;
        useTheme(ScreenThemes.celestweave());
    }

    /**
     * Opens the panel.
     */
    public static void open() {
        ClientGUI.open(new EquipmentSoundScreen());
    }

    private static ModularPanel panel(Arrangement arrangement, EquipmentTheme.Colors colors) {
        LayoutTheme style = arrangement.style;
        int pad = style.padding;
        ModularPanel panel = new ModularPanel("equipment_sound").width(arrangement::width, Unit.Measure.PIXEL)
            .height(arrangement::height, Unit.Measure.PIXEL);

        // The title width subtracts closeSlot beside both paddings, which keeps the label clear of
        // the right edge where the close button sits in the corner.
        int closeSlot = 11 + style.spacingMedium;
        panel.child(
            Layout.label(IKey.lang("item.gtnl.equipment.gui.sound"), style)
                .pos(pad, pad)
                .width(() -> arrangement.width() - pad * 2 - closeSlot, Unit.Measure.PIXEL)
                .height(TEXT_HEIGHT));
        // The rule's width is recomputed from the current panel width, so it always spans half the
        // inner width in either arrangement.
        panel.child(
            new Divider().color(colors.accent)
                .pos(pad, pad + TITLE_HEIGHT - TITLE_RULE)
                .width(() -> (arrangement.width() - pad * 2) / 2.0, Unit.Measure.PIXEL)
                .height(2));
        panel.child(new CloseButton().corner(pad, style));

        EquipmentSound.Group[] groups = EquipmentSound.Group.values();
        for (int index = 0; index < groups.length; index++) {
            // Each lambda needs its own effectively final copy of the loop index to look up that
            // card's position.
            int card = index;
            panel.child(
                card(EquipmentTheme.titleColor(ScreenThemes.celestweave()), groups[index], arrangement)
                    .left(() -> arrangement.x(card), Unit.Measure.PIXEL)
                    .top(() -> arrangement.y(card), Unit.Measure.PIXEL)
                    .height(() -> arrangement.cardHeight(card), Unit.Measure.PIXEL));
        }

        // The hint box is hintLines times TEXT_HEIGHT tall, matching the lines that chrome()
        // reserves for it.
        panel.child(
            IKey.lang(HINT)
                .color(colors.hint)
                .shadow(false)
                .asWidget()
                .left(pad)
                .top(arrangement::hintTop, Unit.Measure.PIXEL)
                .width(() -> arrangement.width() - pad * 2, Unit.Measure.PIXEL)
                .height(() -> arrangement.hintLines() * TEXT_HEIGHT, Unit.Measure.PIXEL));
        return panel;
    }

    /**
     * The first row is the group's master switch and is always live; each sound row is live only
     * while the master is on. The column height of one rowHeight per line matches the (sounds + 1)
     * rows counted in Arrangement.
     */
    private static ParentWidget<?> card(int titleColor, EquipmentSound.Group group, Arrangement arrangement) {
        LayoutTheme style = arrangement.style;
        Layout rows = Layout.rows(style, arrangement.cardWidth)
            .inset(style.spacingMedium);
        List<IWidget> lines = new ObjectArrayList<>();
        lines.add(row(rows, arrangement, "gtnl.gui.config.sound.all", group.all, () -> true));
        for (EquipmentSound sound : group.sounds()) {
            lines.add(row(rows, arrangement, sound.lang(), sound.channel, () -> group.all.enabled));
        }
        return Layout.card(IKey.lang(group.lang()), titleColor, style, arrangement.cardWidth, 0)
            .child(
                Flow.column()
                    .pos(0, Layout.cardHeader(style))
                    .size(arrangement.cardWidth, lines.size() * style.rowHeight)
                    .children(lines));
    }

    /**
     * The label column uses the measured labelWidth and the slider column uses SLIDER_WIDTH, which
     * together with three medium gaps make up cardWidth.
     */
    private static IWidget row(Layout rows, Arrangement arrangement, String lang, EquipmentSoundConfig.Channel channel,
        BooleanSupplier audible) {
        return rows.line(
            arrangement.style.spacingMedium,
            Arrays.asList(Size.fixed(arrangement.labelWidth), Size.fixed(SLIDER_WIDTH)),
            Arrays.asList(
                new SlideSwitch().value(() -> channel.enabled)
                    .liveWhen(audible)
                    .label(IKey.dynamic(() -> EquipmentGui.tr(lang)))
                    .onMousePressed(button -> {
                        // Only the left button toggles; returning false for other buttons leaves
                        // the press unconsumed.
                        if (button != 0) {
                            return false;
                        }
                        // The toggle is written to the config straight away, so a crash before
                        // close keeps the change.
                        channel.enabled = !channel.enabled;
                        EquipmentSoundConfig.save();
                        return true;
                    }),
                new StepSlider().value(() -> channel.volume, value -> channel.volume = (float) value)
                    .range(0D, 1D, STEPS)
                    .milestones(MILESTONE_EVERY)
                    .format(value -> Math.round(value * 100D) + "%")
                    .activeWhen(() -> channel.enabled && audible.getAsBoolean())
                    .tagWidth(TAG_WIDTH)
                    .onRelease(EquipmentSoundConfig::save)));
    }

    @Override
    public void onResize(int width, int height) {
        // Fitting must happen before super, because the resize lays widgets out from suppliers
        // that read stacked and hintLines.
        arrangement.fit(width, height);
        super.onResize(width, height);
    }

    public void onClose() {
        // Saves the settings when the screen closes.
        EquipmentSoundConfig.save();
    }

    /**
     * Measured once. Resizing only compares the window with stored footprints.
     */
    private static class Arrangement {

        /**
         * The widths and heights arrays are indexed in EquipmentSound.Group.values() order, the
         * same index the panel uses for each card; stacked and hintLines are the only state that
         * fit changes.
         */
        private final LayoutTheme style;
        private final int labelWidth;
        private final int cardWidth;
        private final int[] widths;
        private final int[] heights;
        private final String hint;

        private boolean stacked;
        private int hintLines = 1;

        /**
         * The widest translated label, including the master label, sets labelWidth, which is never
         * below LABEL_WIDTH. For example, with spacingMedium 4 and labelWidth 96, cardWidth is 12
         * + 96 + 92 = 200. A group with 3 sounds, rowHeight 14 and header 16 is 16 + 4 * 14 + 4 =
         * 76 tall.
         */
        private Arrangement(LayoutTheme style) {
            this.style = style;
            EquipmentSound.Group[] groups = EquipmentSound.Group.values();
            int widest = Layout.textWidth(EquipmentGui.tr("gtnl.gui.config.sound.all"), style);
            for (EquipmentSound.Group group : groups) {
                for (EquipmentSound sound : group.sounds()) {
                    widest = Math.max(widest, Layout.textWidth(EquipmentGui.tr(sound.lang()), style));
                }
            }
            labelWidth = Size.content(SlideSwitch.widthFor(style, widest)).atLeast(LABEL_WIDTH)
                .resolve(0);
            cardWidth = style.spacingMedium * 3 + labelWidth + SLIDER_WIDTH;
            widths = new int[groups.length];
            heights = new int[groups.length];
            for (int i = 0; i < groups.length; i++) {
                widths[i] = cardWidth;
                heights[i] = Layout.cardHeader(style) + (groups[i].sounds()
                    .size() + 1) * style.rowHeight + style.spacingMedium;
            }
            hint = EquipmentGui.tr(HINT);
            // An initial fit against an unbounded screen gives the suppliers valid values before
            // the first onResize.
            fit(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        /**
         * The hint is wrapped at column width first, because the stacking test must know the
         * chrome height of the column layout. Only when the row layout is kept is it re-wrapped at
         * the wider row width.
         */
        private void fit(int screenWidth, int screenHeight) {
            int pad = style.padding;
            int columnLines = Layout.textLines(hint, columnWidth() - pad * 2, style);
            stacked = LayoutMath.stacks(widths, heights, style.spacingLarge, screenWidth - pad * 2, screenHeight - chrome(columnLines));
            hintLines = stacked ? columnLines : Layout.textLines(hint, rowWidth() - pad * 2, style);
        }

        /**
         * Covers top and bottom padding, the title band, the gap above the hint and the hint's
         * lines, which is everything except the cards.
         */
        private int chrome(int lines) {
            return style.padding * 2 + TITLE_HEIGHT + style.spacingMedium + lines * TEXT_HEIGHT;
        }

        private int rowWidth() {
            return style.padding * 2 + LayoutMath.total(widths, style.spacingLarge);
        }

        private int columnWidth() {
            return style.padding * 2 + LayoutMath.widest(widths);
        }

        private int cardsHeight() {
            return stacked ? LayoutMath.total(heights, style.spacingLarge) : LayoutMath.widest(heights);
        }

        private int width() {
            return stacked ? columnWidth() : rowWidth();
        }

        private int height() {
            return chrome(hintLines) + cardsHeight();
        }

        /**
         * In a column every card starts at the padding. In a row, card 2 with widths of 200,
         * padding 6 and spacingLarge 8 starts at 6 + 208 + 208 = 422.
         */
        private int x(int card) {
            int x = style.padding;
            if (!stacked) {
                for (int i = 0; i < card; i++) {
                    x += widths[i] + style.spacingLarge;
                }
            }
            return x;
        }

        /**
         * Cards start below the title band; only a column offsets each one by the heights and gaps
         * of the cards above it.
         */
        private int y(int card) {
            int y = style.padding + TITLE_HEIGHT;
            if (stacked) {
                for (int i = 0; i < card; i++) {
                    y += heights[i] + style.spacingLarge;
                }
            }
            return y;
        }

        /**
         * In a row every card is stretched to the tallest card's height, so their bottoms line up.
         */
        private int cardHeight(int card) {
            return stacked ? heights[card] : LayoutMath.widest(heights);
        }

        /**
         * The hint sits one medium gap below the cards, the same gap chrome() counts, so hintTop
         * plus the hint height plus padding equals height().
         */
        private int hintTop() {
            return style.padding + TITLE_HEIGHT + cardsHeight() + style.spacingMedium;
        }

        private int hintLines() {
            return hintLines;
        }
    }
}
