// Stand-in for the gtnllib library's StepSlider: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.Widget;

import net.minecraft.client.gui.FontRenderer;

public class StepSlider extends Widget<StepSlider> implements Interactable {

    private static final int TRACK_HEIGHT = 2, KNOB_WIDTH = 4;

    private DoubleSupplier getter = () -> 0;
    private DoubleConsumer setter = value -> {};
    private double min = 0, max = 1;
    private int steps = 1, milestones;
    private DoubleFunction<String> format = whole();
    private BooleanSupplier active = () -> true;
    private int tagWidth;
    private Runnable onRelease = () -> {};

    public static DoubleFunction<String> whole() {
        return value -> Long.toString(Math.round(value));
    }

    public static DoubleFunction<String> decimals(int places) {
        return value -> String.format("%." + places + "f", value);
    }

    public StepSlider value(DoubleSupplier getter, DoubleConsumer setter) {
        this.getter = getter;
        this.setter = setter;
        return this;
    }

    public StepSlider range(double min, double max, int steps) {
        this.min = min;
        this.max = max;
        this.steps = Math.max(1, steps);
        return this;
    }

    public StepSlider milestones(int every) {
        this.milestones = every;
        return this;
    }

    public StepSlider format(DoubleFunction<String> format) {
        this.format = format;
        return this;
    }

    public StepSlider activeWhen(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    public StepSlider tagWidth(int tagWidth) {
        this.tagWidth = tagWidth;
        return this;
    }

    public StepSlider onRelease(Runnable onRelease) {
        this.onRelease = onRelease;
        return this;
    }

    /**
     * Its track left of the value tag, with a knob where the value lies between the ends, then the value's text in
     * the tag; inactive, it is drawn faded.
     */
    @Override
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        WidgetTheme theme = getActiveWidgetTheme(widgetTheme, isHovering());
        FontRenderer font = context.getFontRenderer();
        int alpha = active.getAsBoolean() ? 0xFF000000 : 0x80000000;
        int color = theme.getColor() & 0xFFFFFF | alpha, text = theme.getTextColor() & 0xFFFFFF | alpha;
        int track = Math.max(1, getArea().width - tagWidth), height = getArea().height;
        GuiDraw.drawRect(0, (height - TRACK_HEIGHT) / 2F, track, TRACK_HEIGHT, color);
        double at = max > min ? Math.clamp((getter.getAsDouble() - min) / (max - min), 0.0, 1.0) : 0;
        GuiDraw.drawRect((float) (at * (track - KNOB_WIDTH)), 0, KNOB_WIDTH, height, text);
        String value = format.apply(getter.getAsDouble());
        GuiDraw.drawText(value, getArea().width - font.func_78256_a(value), (height - font.field_78288_b) / 2F + 1, 1,
            text, theme.getTextShadow());
    }

    /** A left click on the track sets the step under the mouse; dragging moves it; the release ends the change. */
    @Override
    public Result onMousePressed(int mouseButton) {
        if (mouseButton != 0 || !active.getAsBoolean()) return Result.IGNORE;
        slideTo(getContext().getMouseX());
        return Result.SUCCESS;
    }

    @Override
    public void onMouseDrag(int mouseButton, long timeSinceClick) {
        if (mouseButton == 0 && active.getAsBoolean()) slideTo(getContext().getMouseX());
    }

    @Override
    public boolean onMouseRelease(int mouseButton) {
        onRelease.run();
        return true;
    }

    // The track takes the width left of the value tag.
    private void slideTo(int x) {
        int track = Math.max(1, getArea().width - tagWidth);
        double step = Math.round(Math.clamp((double) x / track, 0.0, 1.0) * steps);
        setter.accept(min + step * (max - min) / steps);
    }
}
