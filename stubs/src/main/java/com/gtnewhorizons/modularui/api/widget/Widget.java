// Stand-in for ModularUI 1's Widget: only what this mod calls.
package com.gtnewhorizons.modularui.api.widget;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;

public abstract class Widget {

    private Pos2d pos = new Pos2d(0, 0);
    private Size size = new Size(0, 0);
    private IDrawable[] background = new IDrawable[0];

    public Widget setPos(Pos2d pos) {
        this.pos = pos;
        return this;
    }

    public Widget setSize(Size size) {
        this.size = size;
        return this;
    }

    public Widget setSize(int width, int height) {
        return setSize(new Size(width, height));
    }

    public Widget setBackground(IDrawable... background) {
        this.background = background;
        return this;
    }

    public Pos2d getPos() {
        return pos;
    }

    public Size getSize() {
        return size;
    }

    public IDrawable[] getBackground() {
        return background;
    }
}
