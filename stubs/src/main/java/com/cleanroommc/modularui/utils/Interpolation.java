// Stand-in for ModularUI 2's Interpolation: only what this mod calls.
package com.cleanroommc.modularui.utils;

public enum Interpolation {

    LINEAR {

        @Override
        public float interpolate(float a, float b, float t) {
            return a + (b - a) * t;
        }
    },
    QUAD_OUT {

        @Override
        public float interpolate(float a, float b, float t) {
            return a + (b - a) * (1 - (1 - t) * (1 - t));
        }
    };

    public abstract float interpolate(float a, float b, float t);
}
