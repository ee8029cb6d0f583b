// Stand-in for ModularUI 2's ItemSlot: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.widget.Widget;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.Container;

public class ItemSlot extends Widget<ItemSlot> implements Interactable {

    private ModularSlot slot;
    private int playerIndex = -1;

    public ItemSlot() {
        size(18, 18);
    }

    public ItemSlot slot(ModularSlot slot) {
        this.slot = slot;
        return this;
    }

    /** Shows the player inventory slot that the gui's sync manager binds at this index. */
    public ItemSlot playerSlot(int index) {
        this.playerIndex = index;
        return this;
    }

    public ModularSlot getSlot() {
        ModularPanel panel = slot == null && playerIndex >= 0 ? getPanel() : null;
        if (panel != null && panel.getSyncManager() != null) slot = panel.getSyncManager().getPlayerSlot(playerIndex);
        return slot;
    }

    /** A click on the slot is a window click on its container slot (shift held: a shift-click). */
    @Override
    public Result onMousePressed(int mouseButton) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ModularSlot target = getSlot();
        if (target == null || minecraft.field_71442_b == null || minecraft.field_71439_g == null) return Result.IGNORE;
        Container container = minecraft.field_71439_g.field_71070_bA;
        int id = target.field_75222_d;
        if (id >= container.field_75151_b.size() || container.field_75151_b.get(id) != target) return Result.IGNORE;
        minecraft.field_71442_b.func_78753_a(container.field_75152_c, id, mouseButton,
            Interactable.hasShiftDown() ? 1 : 0, minecraft.field_71439_g);
        return Result.SUCCESS;
    }
}
