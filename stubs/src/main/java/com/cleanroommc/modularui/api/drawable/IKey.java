// Stand-in for ModularUI 2's IKey: only what this mod calls.
package com.cleanroommc.modularui.api.drawable;

import com.cleanroommc.modularui.drawable.text.StyledText;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widgets.TextWidget;

import java.util.function.Supplier;

import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

public interface IKey extends IDrawable {

    static IKey str(String text) {
        return new StyledText(() -> text);
    }

    static IKey lang(String key) {
        return new StyledText(() -> StatCollector.func_74838_a(key));
    }

    static IKey dynamic(Supplier<String> text) {
        return new StyledText(text);
    }

    String get();

    default StyledText styled() {
        return this instanceof StyledText text ? text : new StyledText(this::get);
    }

    default StyledText alignment(Alignment alignment) {
        return styled().alignment(alignment);
    }

    default StyledText color(int color) {
        return styled().color(color);
    }

    default StyledText shadow(boolean shadow) {
        return styled().shadow(shadow);
    }

    default StyledText scale(float scale) {
        return styled().scale(scale);
    }

    default StyledText style(EnumChatFormatting... formatting) {
        return styled().style(formatting);
    }

    @Override
    default void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        styled().draw(context, x, y, width, height, widgetTheme);
    }

    @Override
    default TextWidget<?> asWidget() {
        return new TextWidget<>(this);
    }
}
