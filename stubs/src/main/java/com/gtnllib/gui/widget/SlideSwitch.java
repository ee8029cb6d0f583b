// Stand-in for the gtnllib library's SlideSwitch: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.function.BooleanSupplier;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.widget.Widget;
import com.gtnllib.gui.layout.Layout;

public class SlideSwitch extends Widget<SlideSwitch> implements Interactable {

    private static final int TRACK_WIDTH = 22;

    private BooleanSupplier value = () -> false;
    private BooleanSupplier available = () -> true;
    private BooleanSupplier live = () -> true;
    private IKey label;

    public static int widthFor(LayoutTheme style, int labelWidth) {
        return TRACK_WIDTH + style.spacingMedium + labelWidth + style.padding * 2;
    }

    public SlideSwitch value(BooleanSupplier value) {
        this.value = value;
        return this;
    }

    public SlideSwitch availableWhen(BooleanSupplier available) {
        this.available = available;
        return this;
    }

    public SlideSwitch liveWhen(BooleanSupplier live) {
        this.live = live;
        return this;
    }

    public SlideSwitch label(IKey label) {
        this.label = label;
        return this;
    }

    /** A click on the switch goes to its press listeners, which flip the value. */
    @Override
    public Result onMousePressed(int mouseButton) {
        boolean handled = false;
        for (IGuiAction action : getGuiActions()) {
            if (action instanceof IGuiAction.MousePressed pressed && pressed.press(mouseButton)) handled = true;
        }
        return handled ? Result.SUCCESS : Result.IGNORE;
    }
}
