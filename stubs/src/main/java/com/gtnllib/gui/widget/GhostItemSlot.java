// Stand-in for the gtnllib library's GhostItemSlot: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.factory.ClientGUI;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.gtnewhorizon.gtnhlib.util.data.ItemId;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;

public class GhostItemSlot extends Widget<GhostItemSlot> implements Interactable {

    private ItemId item;

    public static void open(ModularScreen screen) {
        ClientGUI.open(screen);
    }

    public GhostItemSlot item(ItemId item) {
        this.item = item;
        return this;
    }

    public ItemId item() {
        return item;
    }

    public void clear() {
        item = null;
    }

    /** A click with a stack on the cursor makes a copy of it the slot's phantom item; the cursor keeps its stack. */
    @Override
    public Result onMousePressed(int mouseButton) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ItemStack held = minecraft.field_71439_g == null ? null : minecraft.field_71439_g.field_71071_by.func_70445_o();
        if (held == null || (mouseButton != 0 && mouseButton != 1)) return Result.IGNORE;
        item = ItemId.create(held);
        return Result.SUCCESS;
    }
}
