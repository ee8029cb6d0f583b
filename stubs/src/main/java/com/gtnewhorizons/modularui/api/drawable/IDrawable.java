// Stand-in for ModularUI 1's IDrawable: only what this mod calls.
package com.gtnewhorizons.modularui.api.drawable;

public interface IDrawable {

    default void draw(float x, float y, float width, float height, float partialTicks) {}
}
