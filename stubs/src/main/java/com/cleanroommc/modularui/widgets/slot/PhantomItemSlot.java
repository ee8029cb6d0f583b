// Stand-in for ModularUI 2's PhantomItemSlot: only what the stand-ins call.
package com.cleanroommc.modularui.widgets.slot;

/** A slot widget whose slot holds a copy of what is clicked into it (a filter or a config), never the stack itself. */
public class PhantomItemSlot extends ItemSlot {

    @Override
    public PhantomItemSlot slot(ModularSlot slot) {
        slot.phantom = true;
        super.slot(slot);
        return this;
    }
}
