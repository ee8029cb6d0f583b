// Stand-in for ModularUI 2's StyledText: only what this mod calls.
package com.cleanroommc.modularui.drawable.text;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.utils.Alignment;

import java.util.function.Supplier;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.EnumChatFormatting;

public class StyledText implements IKey {

    private final Supplier<String> text;
    private String formatting = "";
    private Alignment alignment = Alignment.Center;
    private Integer color;
    private Boolean shadow;
    private float scale = 1f;

    public StyledText(Supplier<String> text) {
        this.text = text;
    }

    @Override
    public String get() {
        return formatting + text.get();
    }

    @Override
    public StyledText alignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    @Override
    public StyledText color(int color) {
        this.color = color;
        return this;
    }

    @Override
    public StyledText shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    @Override
    public StyledText scale(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    public StyledText style(EnumChatFormatting... formatting) {
        StringBuilder prefix = new StringBuilder();
        for (EnumChatFormatting format : formatting) prefix.append(format);
        this.formatting = prefix.toString();
        return this;
    }

    /** The text through the font renderer, placed in the box by its alignment, in its colour or the theme's. */
    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        String text = get();
        FontRenderer font = context.getFontRenderer();
        float textWidth = font.func_78256_a(text) * scale, textHeight = font.field_78288_b * scale;
        int textColor = color != null ? color : widgetTheme == null ? 0xFF404040 : widgetTheme.getTextColor();
        boolean textShadow = shadow != null ? shadow : widgetTheme != null && widgetTheme.getTextShadow();
        // This stub's drawText takes the scale but draws at the font's normal size, while the
        // offsets above use the scaled size; ModularUI draws the text scaled.
        GuiDraw.drawText(text, x + (width - textWidth) * alignment.x, y + (height - textHeight) * alignment.y, scale,
            textColor, textShadow);
    }
}
