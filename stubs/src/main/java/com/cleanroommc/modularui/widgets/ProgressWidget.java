// Stand-in for ModularUI 2's ProgressWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.value.IDoubleValue;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.widget.Widget;

/**
 * Draws no bar here, unlike ModularUI 2, which fills the full texture over the empty one according
 * to the value.
 */
public class ProgressWidget extends Widget<ProgressWidget> {

    private IDoubleValue<?> value;
    private UITexture emptyTexture, fullTexture;
    private int imageSize;
    private Direction direction = Direction.RIGHT;

    public ProgressWidget value(IDoubleValue<?> value) {
        this.value = value;
        return this;
    }

    public ProgressWidget texture(UITexture texture, int imageSize) {
        return texture(texture.getSubArea(0, 0, 1, 0.5f), texture.getSubArea(0, 0.5f, 1, 1), imageSize);
    }

    public ProgressWidget texture(UITexture emptyTexture, UITexture fullTexture, int imageSize) {
        this.emptyTexture = emptyTexture;
        this.fullTexture = fullTexture;
        this.imageSize = imageSize;
        return this;
    }

    public ProgressWidget direction(Direction direction) {
        this.direction = direction;
        return this;
    }

    public enum Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }
}
