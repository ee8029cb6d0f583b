// Stand-in for the gtnllib library's WheelStyle: only what this mod calls.
package com.gtnllib.gui.wheel;

public final class WheelStyle {

    public static final WheelStyle DEFAULT = builder().build();

    public final float innerRadius, outerRadius, minInnerRadius;
    public final int highlightColor;

    private WheelStyle(Builder builder) {
        this.innerRadius = builder.innerRadius;
        this.outerRadius = builder.outerRadius;
        this.minInnerRadius = builder.minInnerRadius;
        this.highlightColor = builder.highlightColor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private float innerRadius = 0.12F, outerRadius = 0.3F, minInnerRadius = 0.08F;
        private int highlightColor = 0xFFFFFFFF;

        public Builder radii(float inner, float outer, float minInner) {
            this.innerRadius = inner;
            this.outerRadius = outer;
            this.minInnerRadius = minInner;
            return this;
        }

        public Builder highlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public WheelStyle build() {
            return new WheelStyle(this);
        }
    }
}
