package com.evrerio.gtnl.meminiterminal;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowPanel;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindows;
import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.part.UniversalBusJobsTest;
import com.evrerio.gtnl.common.yogsothoth.YogTerminalStorage;
import com.evrerio.gtnl.common.yogsothoth.YogToken;
import com.evrerio.gtnl.loader.ItemLoader;
import com.evrerio.gtnl.loader.MiniTerminalLoader;

import appeng.api.storage.data.IAEItemStack;
import cpw.mods.fml.common.host.Host;

/** The floating windows move by their drag handle and resize by their corner as the player drags them. */
class FloatingWindowJobsTest {

    private final Host h = MiniTerminalJobsTest.host();

    /** The windows go back to their default places with their reset buttons, and the inventory is emptied. */
    @AfterEach
    void resetTheWindows() {
        FloatingWindowPanel ring = YogTerminalClient.window(h.minecraft().field_71462_r);
        if (ring != null) PlayerInput.click(h, ring.getChildren().get(3), 0);
        if (MiniTerminalClient.overlay() != null) PlayerInput.click(h, ((Widget<?>) MiniTerminalClient.overlay().getChildren().get(2)).getChildren().get(1), 0);
        PlayerInput.closeScreen(h);
        h.runOnServer(() -> Arrays.fill(h.player().field_71071_by.field_70462_a, null));
        MiniTerminalJobsTest.ticks(h, 2);
    }

    /** A mouse event at a point of the open screen: the button (-1 for none, a move) going down or up. */
    private void mouse(int button, boolean down, int x, int y) {
        int[] at = PlayerInput.pixel(h, x, y);
        h.mouse(button, down, at[0], at[1], 0);
    }

    /** A frame with the mouse moved to that point: where on the screen the ring's title is drawn, from its window's corner. */
    private Point ringTitle(FloatingWindowPanel ring, int x, int y) {
        List<Point> at = new ArrayList<>();
        FontRenderer font = h.minecraft().field_71466_p;
        h.minecraft().field_71466_p = new FontRenderer() {

            @Override
            public int func_85187_a(String text, int tx, int ty, int color, boolean shadow) {
                Vector3f onScreen = ModularGuiContext.onScreen(tx, ty);
                if (text.startsWith("Yog-")) at.add(new Point(Math.round(onScreen.x), Math.round(onScreen.y)));
                return super.func_85187_a(text, tx, ty, color, shadow);
            }
        };
        try {
            mouse(-1, false, x, y);
            h.renderFrame(0);
        } finally {
            h.minecraft().field_71466_p = font;
        }
        Rectangle window = ring.bounds();
        return new Point(at.get(0).x - window.x, at.get(0).y - window.y);
    }

    /** A mini terminal bound to a network with 64 sticks and, with {@code ring}, a ring of four more in slot 0. */
    private IAEItemStack carry(boolean ring) {
        MiniTerminalJobsTest.terminal(h, MiniTerminalJobsTest.network(h, true, Items.field_151055_y, 64), false);
        if (ring) h.runOnServer(() -> {
            InventoryCrafting grid = new InventoryCrafting(null, 3, 3);
            grid.func_70299_a(0, new ItemStack(ItemLoader.yogSothothTerminal));
            for (int i = 1; i <= 4; i++) grid.func_70299_a(i, new ItemStack(MiniTerminalLoader.miniTerminal));
            h.player().field_71071_by.field_70462_a[0] = CraftingManager.func_77594_a().func_82787_a(grid, h.world());
        });
        // The sweep of carried rings binds it within 10 ticks.
        h.awaitServerTicks(11);
        h.clientTick();
        return MiniTerminalJobsTest.ae(Items.field_151055_y, 1);
    }

    /** The inventory opened, with both windows on it once the terminal's lists the sticks; the ring's window. */
    private FloatingWindowPanel openBoth(IAEItemStack sticks) {
        MiniTerminalJobsTest.openInventory(h);
        MiniTerminalJobsTest.tickUntil(h, () -> MiniTerminalClient.model().entryId(sticks) >= 0
            && YogTerminalClient.window(h.minecraft().field_71462_r) != null);
        h.renderFrame(0);
        return YogTerminalClient.window(h.minecraft().field_71462_r);
    }

    @Test
    void theTerminalsWindowMovesByItsHandleAndResizesByItsCorner() {
        carry(false);
        MiniTerminalJobsTest.openInventory(h);
        MiniTerminalJobsTest.ticks(h, 2);
        Rectangle b = MiniTerminalClient.overlay().bounds();
        // The handle, right in the header, is the panel's: hovered, it shows the panel's tooltip.
        int x = b.x + MiniTerminalClient.overlay().layout().dragHandleX() + 5, y = b.y + 8;
        assertTrue(PlayerInput.frame(h, x, y).text().contains("Drag to move"));
        PlayerInput.drag(h, x, y, -60, 10);
        assertEquals(new Point(b.x - 60, b.y + 10), MiniTerminalClient.overlay().bounds().getLocation());
        PlayerInput.closeScreen(h);
        MiniTerminalJobsTest.openInventory(h);
        MiniTerminalJobsTest.ticks(h, 2);
        Rectangle moved = MiniTerminalClient.overlay().bounds();
        assertEquals(new Point(b.x - 60, b.y + 10), moved.getLocation());
        // 40 px more each way from the corner: whole 18 px cells above the least size, 57 x 94.
        PlayerInput.drag(h, moved.x + moved.width - 2, moved.y + moved.height - 2, 40, 40);
        h.renderFrame(0);
        assertEquals(new Dimension(147, 202), MiniTerminalClient.overlay().bounds().getSize());
        assertEquals(moved.getLocation(), MiniTerminalClient.overlay().bounds().getLocation());
    }

    @Test
    void theRingsWindowIsDraggedOffTheTerminalsAndBothTakeClicks() {
        IAEItemStack sticks = carry(true);
        FloatingWindowPanel ring = openBoth(sticks);
        Rectangle mini = MiniTerminalClient.overlay().bounds(), under = ring.bounds();
        assertTrue(mini.contains(under.getLocation()));
        // The terminal's window is moved down by its handle, the ring's then by the left of its header to the screen's
        // left edge, and the terminal's back.
        int handleX = mini.x + MiniTerminalClient.overlay().layout().dragHandleX() + 5;
        PlayerInput.drag(h, handleX, mini.y + 8, 0, 150);
        // Half-way through the ring's drag, and after it, its title is drawn at its window, where the mouse took it.
        Point title = ringTitle(ring, under.x + 5, under.y + 5);
        mouse(0, true, under.x + 5, under.y + 5);
        assertEquals(title, ringTitle(ring, under.x + 5 + (10 - under.x) / 2, under.y + 5));
        assertEquals(new Point(under.x + (10 - under.x) / 2, under.y), ring.bounds().getLocation());
        mouse(-1, false, 15, under.y + 5);
        mouse(0, false, 15, under.y + 5);
        assertEquals(title, ringTitle(ring, 15, under.y + 5));
        PlayerInput.drag(h, handleX, mini.y + 158, 0, -150);
        assertEquals(mini, MiniTerminalClient.overlay().bounds());
        assertEquals(new Point(10, under.y), ring.bounds().getLocation());
        // The ring's collapse button folds it, a click on it unfolds it; the sticks go from the terminal's window.
        PlayerInput.click(h, ring.getChildren().get(2), 0);
        assertFalse(ring.geometry().expanded());
        PlayerInput.click(h, ring.getChildren().get(0), 0);
        assertTrue(ring.geometry().expanded());
        assertSame(MiniTerminalClient.overlay(), FloatingWindows.windowAt(h.minecraft().field_71462_r, under.x + 5, under.y + 5));
        MiniTerminalJobsTest.shiftClickEntry(sticks);
        MiniTerminalJobsTest.tickUntil(h, () -> MiniTerminalJobsTest.held(h, Items.field_151055_y) == 64);
    }

    // The ring's window dragged by its header over the terminal's catalog is drawn beneath the terminal's,
    // which takes the mouse there (registered first): the ring's button beneath is neither hovered nor shows its
    // tooltip, a press and the wheel reach the terminal's entry, and a press beside both windows reaches the inventory.
    @Test
    void overTheirOverlapTheWindowDrawnOnTopTakesTheMouse() {
        IAEItemStack sticks = carry(true);
        FloatingWindowPanel ring = openBoth(sticks);
        Rectangle mini = MiniTerminalClient.overlay().bounds(), under = ring.bounds();
        // The terminal's window is moved down by its handle, the ring's then by its header over it again.
        PlayerInput.drag(h, mini.x + MiniTerminalClient.overlay().layout().dragHandleX() + 5, mini.y + 8, 0, 40);
        PlayerInput.drag(h, under.x + 5, under.y + 5, 0, 40);
        int[] at = MiniTerminalJobsTest.entryAt(sticks);
        assertTrue(ring.bounds().contains(at[0], at[1]));
        assertSame(MiniTerminalClient.overlay(), FloatingWindows.windowAt(h.minecraft().field_71462_r, at[0], at[1]));
        // The ring's title is drawn before the entry's amount.
        List<String> drawn = PlayerInput.frame(h, at[0], at[1]).text();
        assertTrue(drawn.indexOf("64") > drawn.indexOf("Yog-Sot"), drawn.toString());
        Widget<?> reset = (Widget<?>) ring.getChildren().get(3);
        assertFalse(PlayerInput.frame(h, reset.getArea().x + 5, reset.getArea().y + 5).text().contains("Reset"));
        assertFalse(reset.isHovering());
        PlayerInput.click(h, at[0], at[1], 0);
        assertEquals(64, MiniTerminalJobsTest.cursor(h).field_77994_a);
        MiniTerminalJobsTest.shifted(h, at, -1, 1);
        assertEquals(63, MiniTerminalJobsTest.cursor(h).field_77994_a);
        assertEquals(4, (int) h.callOnServer(() -> YogTerminalStorage.get(YogToken.storageId(h.player().field_71071_by.field_70462_a[0])).size()));
        Slot empty = h.clientPlayer().field_71069_bz.getSlotFromInventory(h.clientPlayer().field_71071_by, 9);
        UniversalBusJobsTest.clickAt(h, empty.field_75223_e + 8, empty.field_75221_f + 8);
        assertNull(MiniTerminalJobsTest.cursor(h));
        assertEquals(63, MiniTerminalJobsTest.held(h, Items.field_151055_y));
    }

    // Over a ModularUI 2 screen the windows are its panels; where they overlap, the top one, drawn last, takes
    // the mouse and shows its tooltip.
    @Test
    void onAModularUiScreenTheTopPanelTakesTheMouse() {
        carry(true);
        G3Host.wearSynced(CelestweaveArmor.CHEST, G3Host.piece(CelestweaveArmor.CHEST));
        try {
            G3Host.openFromWheel();
            MiniTerminalJobsTest.ticks(h, 3);
            h.renderFrame(0);
            FloatingWindowPanel ring = YogTerminalClient.window(h.minecraft().field_71462_r);
            Rectangle at = ring.bounds();
            assertTrue(MiniTerminalClient.overlay().bounds().intersects(at));
            assertSame(ring, ModularScreen.getCurrent().getPanelManager().getTopMostPanel());
            assertTrue(PlayerInput.frame(h, at.x + 6, at.y + 6).text().contains("Yog-Sothoth Terminal"));
            assertSame(ring, FloatingWindows.windowAt(h.minecraft().field_71462_r, at.x + 6, at.y + 6));
        } finally {
            G3Host.closeSettings(38);
        }
    }

    @Test
    void besideTheRingsScreenTheTerminalsWindowOpensRightOfItsPanel() {
        carry(true);
        PlayerInput.press(h, Keyboard.KEY_1);
        h.mouse(2, true, 0, 0, 0);
        h.mouse(2, false, 0, 0, 0);
        MiniTerminalJobsTest.tickUntil(h, () -> ModularScreen.getCurrent() != null && ModularScreen.getCurrent().isPanelOpen(MiniTerminalClient.overlay()));
        h.renderFrame(0);
        Area panel = ModularScreen.getCurrent().getMainPanel().getArea();
        assertEquals(new Point(panel.x + panel.width + 3, panel.y), MiniTerminalClient.overlay().bounds().getLocation());
    }
}
