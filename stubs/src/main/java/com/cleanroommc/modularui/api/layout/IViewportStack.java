// Stand-in for ModularUI 2's IViewportStack: only what this mod calls.
package com.cleanroommc.modularui.api.layout;

public interface IViewportStack {

    void translate(float x, float y);

    void scale(float x, float y);

    void rotateZ(float angle);

    int unTransformX(int x, int y);

    int unTransformY(int x, int y);
}
