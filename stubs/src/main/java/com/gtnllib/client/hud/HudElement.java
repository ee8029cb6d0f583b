// Stand-in for the gtnllib library's HudElement: only what this mod calls.
package com.gtnllib.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

public final class HudElement {

    @FunctionalInterface
    public interface Offset {

        Offset NONE = scale -> 0F;

        float at(float scale);
    }

    @FunctionalInterface
    public interface Renderer {

        void render(HudLayout.Placement place, float partialTicks);
    }

    public record Style(float scale, float opacity) {}

    public static final Style STANDARD_STYLE = new Style(1F, 1F);

    public final String id;
    final float anchorX, anchorY, minX, minY, maxX, maxY;
    final Offset offsetX, offsetY;
    final String lang;
    final Style style;
    final HudColor color;
    final HudTiming timing;
    final BooleanSupplier inUse, active;
    final IntSupplier change;
    final float idleSeconds, idleAlpha;
    final List<HudOption> options;
    final Renderer preview, render;

    private HudElement(Builder b) {
        this.id = b.id;
        this.anchorX = b.anchorX;
        this.anchorY = b.anchorY;
        this.minX = b.minX;
        this.minY = b.minY;
        this.maxX = b.maxX;
        this.maxY = b.maxY;
        this.offsetX = b.offsetX;
        this.offsetY = b.offsetY;
        this.lang = b.lang;
        this.style = b.style;
        this.color = b.color;
        this.timing = b.timing;
        this.inUse = b.inUse;
        this.active = b.active;
        this.change = b.change;
        this.idleSeconds = b.idleSeconds;
        this.idleAlpha = b.idleAlpha;
        this.options = List.copyOf(b.options);
        this.preview = b.preview;
        this.render = b.render;
    }

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public static final class Builder {

        private final String id;
        private float anchorX = 0.5F, anchorY = 0.5F, minX, minY, maxX, maxY;
        private Offset offsetX = Offset.NONE, offsetY = Offset.NONE;
        private String lang;
        private Style style = STANDARD_STYLE;
        private HudColor color;
        private HudTiming timing = HudTiming.ACTIVE;
        private BooleanSupplier inUse = () -> true, active = () -> true;
        private IntSupplier change = () -> 0;
        private float idleSeconds = Float.POSITIVE_INFINITY, idleAlpha = 1F;
        private final List<HudOption> options = new ArrayList<>();
        private Renderer preview = (place, partialTicks) -> {}, render = (place, partialTicks) -> {};

        private Builder(String id) {
            this.id = id;
        }

        public Builder anchor(float x, float y) {
            anchorX = x;
            anchorY = y;
            return this;
        }

        public Builder bounds(float minX, float minY, float maxX, float maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            return this;
        }

        public Builder offset(Offset x, Offset y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public Builder lang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder style(Style style) {
            this.style = style;
            return this;
        }

        public Builder color(HudColor color) {
            this.color = color;
            return this;
        }

        public Builder timing(HudTiming timing) {
            this.timing = timing;
            return this;
        }

        public Builder inUseWhen(BooleanSupplier inUse) {
            this.inUse = inUse;
            return this;
        }

        public Builder activeWhen(BooleanSupplier active) {
            this.active = active;
            return this;
        }

        public Builder changeWhen(IntSupplier change) {
            this.change = change;
            return this;
        }

        public Builder idle(float seconds, float alpha) {
            idleSeconds = seconds;
            idleAlpha = alpha;
            return this;
        }

        public Builder option(HudOption option) {
            options.add(option);
            return this;
        }

        public Builder preview(Renderer preview) {
            this.preview = preview;
            return this;
        }

        public Builder render(Renderer render) {
            this.render = render;
            return this;
        }

        public HudElement build() {
            return new HudElement(this);
        }
    }
}
