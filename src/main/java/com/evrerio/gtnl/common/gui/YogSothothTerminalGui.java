/*
 * Builds the ModularUI panel for a terminal screen opened from an item, binding and syncing the
 * player's inventory slots and placing them in a fixed grid. A caller constructs it with the GUI
 * data and sync manager, then calls build, which binds slots before creating the panel. On the
 * client the panel gets extra decoration and every slot is wrapped by the screen widget helpers;
 * the server keeps plain slots.
 */
package com.evrerio.gtnl.common.gui;

import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.factory.inventory.InventoryTypes;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.SlotGroupWidget;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalScreenWidgets;

public class YogSothothTerminalGui {

    public static final String PANEL = "yog_sothoth_terminal_screen";

    public static final int COLUMNS = 9;
    public static final int ROWS = 4;
    public static final int CELL = 18;
    public static final int BORDER = 7;
    public static final int GRID_Y = 17;
    public static final int SCROLL_X = 172;
    public static final int INVENTORY_LABEL_Y = 93;
    public static final int INVENTORY_Y = 104;
    public static final int WIDTH = 187;
    public static final int HEIGHT = 187;

    private final PlayerInventoryGuiData data;
    private final PanelSyncManager syncManager;

    public YogSothothTerminalGui(PlayerInventoryGuiData data, PanelSyncManager syncManager) {
        this.data = data;
        this.syncManager = syncManager;
    }

    public ModularPanel build() {
        // Binding with the locked slot happens only when the GUI was opened from the player's own
        // inventory; other inventory types skip this binding entirely.
        if (data.getInventoryType() == InventoryTypes.PLAYER) {
            // The slot holding the item that opened this GUI cannot be taken from or inserted into
            syncManager.bindPlayerInventory(data.getPlayer(),
                (inventory, index) -> index == data.getSlotIndex()
                    ? new ModularSlot(inventory, index).accessibility(false, false)
                    : new ModularSlot(inventory, index));
        }

        ModularPanel panel = new ModularPanel(PANEL)
            .size(WIDTH, HEIGHT);
        // Read once so the slot lambda below and the decoration branch agree on the side.
        boolean client = data.isClient();
        if (client) {
            YogTerminalScreenWidgets.decorate(panel, data.getPlayer().field_71071_by.field_70461_c);
        }
        // The player inventory group sits at x = BORDER (7) and y = INVENTORY_Y (104).
        panel.child(
            SlotGroupWidget.playerInventory(
                (index, slot) -> client ? YogTerminalScreenWidgets.slot(slot) : slot)
                .pos(BORDER, INVENTORY_Y));
        return panel;
    }
}
