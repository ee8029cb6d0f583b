// Stand-in for ModularUI 1's SlotWidget: only what this mod calls.
package com.gtnewhorizons.modularui.common.widget;

import com.gtnewhorizons.modularui.api.forge.IItemHandlerModifiable;
import com.gtnewhorizons.modularui.api.widget.Widget;

public class SlotWidget extends Widget {

    private final IItemHandlerModifiable handler;
    private final int index;
    private final boolean phantom;

    /**
     * This stub only stores these values; ModularUI's SlotWidget builds a container slot from
     * them.
     */
    public SlotWidget(IItemHandlerModifiable handler, int index, boolean phantom) {
        this.handler = handler;
        this.index = index;
        this.phantom = phantom;
    }

    public static SlotWidget phantom(IItemHandlerModifiable handler, int index) {
        return new SlotWidget(handler, index, true);
    }

    public IItemHandlerModifiable getHandler() {
        return handler;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPhantom() {
        return phantom;
    }
}
