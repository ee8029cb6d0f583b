// Stand-in for ModularUI 2's AbstractCycleButtonWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.widget.Widget;

public abstract class AbstractCycleButtonWidget<W extends AbstractCycleButtonWidget<W>> extends Widget<W>
    implements Interactable {

    private final IDrawable[][] stateBackground = new IDrawable[2][];
    private final IDrawable[][] stateHoverBackground = new IDrawable[2][];
    private final IDrawable[][] stateOverlay = new IDrawable[2][];

    protected abstract boolean isSelected();

    protected abstract void next();

    public W background(boolean selected, IDrawable... background) {
        stateBackground[selected ? 1 : 0] = background;
        return getThis();
    }

    /**
     * Kept but never drawn in this stub, unlike ModularUI 2, which shows this state's hover
     * background while the button is hovered.
     */
    public W hoverBackground(boolean selected, IDrawable... background) {
        stateHoverBackground[selected ? 1 : 0] = background;
        return getThis();
    }

    public W overlay(boolean selected, IDrawable... overlay) {
        stateOverlay[selected ? 1 : 0] = overlay;
        return getThis();
    }

    @Override
    public IDrawable[] getBackground() {
        IDrawable[] state = stateBackground[isSelected() ? 1 : 0];
        return state != null ? state : super.getBackground();
    }

    @Override
    public IDrawable[] getOverlay() {
        IDrawable[] state = stateOverlay[isSelected() ? 1 : 0];
        return state != null ? state : super.getOverlay();
    }

    @Override
    public Result onMousePressed(int mouseButton) {
        if (mouseButton != 0 && mouseButton != 1) return Result.IGNORE;
        next();
        return Result.SUCCESS;
    }
}
