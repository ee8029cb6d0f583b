// Stand-in for the gtnllib library's SlideSwitch: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.function.BooleanSupplier;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.Widget;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.StatCollector;

public class SlideSwitch extends Widget<SlideSwitch> implements Interactable {

    private static final int TRACK_WIDTH = 22, TRACK_HEIGHT = 10, KNOB_WIDTH = 8;

    private BooleanSupplier value = () -> false;
    private BooleanSupplier available = () -> true;
    private BooleanSupplier live = () -> true;
    private IKey label;

    public static int widthFor(LayoutTheme style, int labelWidth) {
        return TRACK_WIDTH + style.spacingMedium + labelWidth + style.padding * 2;
    }

    public SlideSwitch value(BooleanSupplier value) {
        this.value = value;
        return this;
    }

    public SlideSwitch availableWhen(BooleanSupplier available) {
        this.available = available;
        return this;
    }

    public SlideSwitch liveWhen(BooleanSupplier live) {
        this.live = live;
        return this;
    }

    public SlideSwitch label(IKey label) {
        this.label = label;
        return this;
    }

    /**
     * Its track after the padding, the knob at the right end and ON in the track while on, at the left end and OFF
     * while off; then its label after the track. Unavailable or not live, it is drawn faded.
     */
    @Override
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        WidgetTheme theme = getActiveWidgetTheme(widgetTheme, isHovering());
        LayoutTheme style = LayoutTheme.of(context.getTheme());
        FontRenderer font = context.getFontRenderer();
        boolean on = value.getAsBoolean();
        int alpha = available.getAsBoolean() && live.getAsBoolean() ? 0xFF000000 : 0x80000000;
        int color = theme.getColor() & 0xFFFFFF | alpha, text = theme.getTextColor() & 0xFFFFFF | alpha;
        int top = (getArea().height - TRACK_HEIGHT) / 2, textTop = (getArea().height - font.field_78288_b) / 2 + 1;
        GuiDraw.drawRect(style.padding, top, TRACK_WIDTH, TRACK_HEIGHT, color);
        GuiDraw.drawRect(style.padding + (on ? TRACK_WIDTH - KNOB_WIDTH : 0), top, KNOB_WIDTH, TRACK_HEIGHT, text);
        String state = StatCollector.func_74838_a(on ? "options.on" : "options.off");
        GuiDraw.drawText(state, style.padding + (TRACK_WIDTH - font.func_78256_a(state)) / 2F, textTop, 1, text, false);
        if (label != null) {
            GuiDraw.drawText(label.get(), style.padding + TRACK_WIDTH + style.spacingMedium, textTop, 1, text,
                theme.getTextShadow());
        }
    }

    /** A click on the switch goes to its press listeners, which flip the value. */
    @Override
    public Result onMousePressed(int mouseButton) {
        boolean handled = false;
        for (IGuiAction action : getGuiActions()) {
            if (action instanceof IGuiAction.MousePressed pressed && pressed.press(mouseButton)) handled = true;
        }
        return handled ? Result.SUCCESS : Result.IGNORE;
    }
}
