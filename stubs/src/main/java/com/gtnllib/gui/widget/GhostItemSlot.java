// Stand-in for the gtnllib library's GhostItemSlot: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.factory.ClientGUI;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.gtnewhorizon.gtnhlib.util.data.ItemId;

public class GhostItemSlot extends Widget<GhostItemSlot> {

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
}
