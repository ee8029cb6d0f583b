// Stand-in for ModularUI 2's UITexture: only what this mod calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

import net.minecraft.util.ResourceLocation;

public class UITexture implements IDrawable {

    protected final ResourceLocation location;
    protected final float u0, v0, u1, v1;
    protected final ColorType colorType;
    protected final boolean nonOpaque;
    protected final int colorOverride;
    protected int border;

    public UITexture(ResourceLocation location, float u0, float v0, float u1, float v1, ColorType colorType,
        boolean nonOpaque, int colorOverride) {
        this.location = location;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        this.colorType = colorType;
        this.nonOpaque = nonOpaque;
        this.colorOverride = colorOverride;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static UITexture fullImage(String mod, String path) {
        return builder().location(mod, path).build();
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public UITexture getSubArea(float uStart, float vStart, float uEnd, float vEnd) {
        return new UITexture(location, lerpU(uStart), lerpV(vStart), lerpU(uEnd), lerpV(vEnd), colorType, nonOpaque,
            colorOverride);
    }

    public UITexture withColorOverride(int color) {
        return new UITexture(location, u0, v0, u1, v1, colorType, nonOpaque, color);
    }

    protected float lerpU(float u) {
        return u0 + (u1 - u0) * u;
    }

    protected float lerpV(float v) {
        return v0 + (v1 - v0) * v;
    }

    /**
     * Empty here, so neither the theme colour nor an override ever tints the texture; ModularUI
     * sets the GL colour before drawing.
     */
    protected void applyColor(int color) {}

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        applyColor(colorType.getColor(widgetTheme));
        draw(x, y, width, height);
    }

    public void draw(float x, float y, float width, float height) {
        GuiDraw.drawTexture(location, x, y, x + width, y + height, u0, v0, u1, v1, nonOpaque);
    }

    public void drawSubArea(float x, float y, float width, float height, float uStart, float vStart, float uEnd,
        float vEnd, WidgetTheme widgetTheme) {
        applyColor(colorType.getColor(widgetTheme));
        GuiDraw.drawTexture(location, x, y, x + width, y + height, lerpU(uStart), lerpV(vStart), lerpU(uEnd),
            lerpV(vEnd), nonOpaque);
    }

    public static class Builder {

        private ResourceLocation location;
        private int imageWidth, imageHeight;
        private int x, y, width, height;
        private boolean sub;
        private int border;

        public Builder location(String mod, String path) {
            this.location = new ResourceLocation(mod, "textures/" + path + ".png");
            return this;
        }

        public Builder imageSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder xy(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.sub = true;
            return this;
        }

        public Builder adaptable(int border) {
            this.border = border;
            return this;
        }

        public UITexture build() {
            UITexture texture = sub && imageWidth > 0 && imageHeight > 0
                ? new UITexture(location, (float) x / imageWidth, (float) y / imageHeight,
                    (float) (x + width) / imageWidth, (float) (y + height) / imageHeight, ColorType.DEFAULT, false, 0)
                : new UITexture(location, 0, 0, 1, 1, ColorType.DEFAULT, false, 0);
            // The border is only stored; ModularUI draws an adaptable texture with unstretched
            // borders, while this stub stretches the whole region.
            texture.border = border;
            return texture;
        }
    }
}
