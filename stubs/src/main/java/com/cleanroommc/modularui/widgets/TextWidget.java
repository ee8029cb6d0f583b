// Stand-in for ModularUI 2's TextWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.text.StyledText;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.Widget;

import java.util.function.IntSupplier;

public class TextWidget<W extends TextWidget<W>> extends Widget<W> {

    private final IKey key;
    private Alignment alignment = Alignment.CenterLeft;
    private IntSupplier color;
    private Boolean shadow;

    public TextWidget(IKey key) {
        this.key = key;
    }

    public IKey getKey() {
        return key;
    }

    public W alignment(Alignment alignment) {
        this.alignment = alignment;
        return getThis();
    }

    public W textAlign(Alignment alignment) {
        return alignment(alignment);
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public W color(int color) {
        return color(() -> color);
    }

    public W color(IntSupplier color) {
        this.color = color;
        return getThis();
    }

    public W shadow(boolean shadow) {
        this.shadow = shadow;
        return getThis();
    }

    /** Its text in its alignment, colour and shadow (else the theme's). */
    @Override
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        StyledText text = new StyledText(key::get).alignment(alignment);
        if (color != null) text.color(color.getAsInt());
        if (shadow != null) text.shadow(shadow);
        text.draw(context, 0, 0, getArea().width, getArea().height, getActiveWidgetTheme(widgetTheme, isHovering()));
    }
}
