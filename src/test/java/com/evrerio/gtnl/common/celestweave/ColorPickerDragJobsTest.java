package com.evrerio.gtnl.common.celestweave;

import static com.evrerio.gtnl.common.equipment.G3Host.host;
import static com.evrerio.gtnl.common.equipment.G3Host.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import org.junit.jupiter.api.Test;

import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.ToggleButton;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.loader.CelestweaveLoader;

import cpw.mods.fml.common.host.Host;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/** Issue 81: Celestweave's colour picker is dragged by its empty part, while the chest's main panel stays in place. */
class ColorPickerDragJobsTest {

    @Test
    void thePickerIsDraggedByItsEmptyPartAndTheChestsPanelStays() {
        Host h = host();
        G3Host.clientReset();
        onServer(() -> {
            G3Host.player().field_71071_by.func_70299_a(38, CelestweaveLoader.armor[CelestweaveArmor.CHEST].charged());
            h.player().field_71071_by.func_70299_a(8, new ItemStack(Items.field_151055_y));
        });
        h.awaitServerTicks(6);
        h.clientTick();
        try {
            G3Host.openFromWheel();
            ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
            Point main = panel.getArea().getLocation();
            drag(h, main.x + 2, main.y + 2, 50, 30);
            h.renderFrame(0);
            assertEquals(main, panel.getArea().getLocation());
            ModularPanel picker = openPicker(h, false);
            Point at = picker.getArea().getLocation();
            drag(h, at.x + 1, at.y + 1, -100, 20);
            h.renderFrame(0);
            assertEquals(new Point(at.x - 100, at.y + 20), picker.getArea().getLocation());
            // With a stack held on the cursor, the same press moves nothing.
            PlayerInput.closeScreen(h);
            G3Host.openFromWheel();
            picker = openPicker(h, true);
            drag(h, at.x + 1, at.y + 1, -100, 20);
            h.renderFrame(0);
            assertEquals(at, picker.getArea().getLocation());
        } finally {
            G3Host.closeSettings(38);
            onServer(() -> h.player().field_71071_by.func_70299_a(8, null));
        }
    }

    /** The appearance tab's glow colour row: its last cell, "Custom color", opens the picker, the hotbar's sticks held or not. */
    private static ModularPanel openPicker(Host h, boolean holding) {
        ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
        PlayerInput.click(h, G3Host.shown(panel, ToggleButton.class).get(2), 0);
        ButtonWidget custom = G3Host.shown(G3Host.shown(panel, ListWidget.class).get(0), ButtonWidget.class).get(7);
        assertTrue(PlayerInput.frame(h, custom.getArea().x + 2, custom.getArea().y + 2).text().contains("Custom color"));
        if (holding) PlayerInput.clickSlot(h, 8, 0);
        PlayerInput.click(h, custom, 0);
        ModularPanel picker = ModularScreen.getCurrent().getPanelManager().getTopMostPanel();
        assertEquals("celestweave_color_picker", picker.getName());
        return picker;
    }

    /** The left button pressed at a point of the open screen, the mouse moved by (dx, dy) with it held and released. */
    private static void drag(Host h, int x, int y, int dx, int dy) {
        int[] from = PlayerInput.pixel(h, x, y), to = PlayerInput.pixel(h, x + dx, y + dy);
        h.mouse(0, true, from[0], from[1], 0);
        h.mouse(-1, false, to[0], to[1], 0);
        h.mouse(0, false, to[0], to[1], 0);
    }
}
