// Stand-in for ModularUI 2's ItemSlot: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.widget.Widget;

public class ItemSlot extends Widget<ItemSlot> implements Interactable {

    private ModularSlot slot;

    public ItemSlot() {
        size(18, 18);
    }

    public ItemSlot slot(ModularSlot slot) {
        this.slot = slot;
        return this;
    }

    public ModularSlot getSlot() {
        return slot;
    }
}
