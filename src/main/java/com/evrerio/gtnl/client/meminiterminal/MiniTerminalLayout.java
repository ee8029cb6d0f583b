/*
 * Computes the pixel layout of a resizable mini terminal window: a header row, a right-hand column
 * of control buttons, up to two groups of pinned slots, then a catalog grid with a scroll bar.
 * Every value is derived on each call from the window rectangle, the column count its width
 * allows, and the pin counts set through configurePins. Player pins claim rows first and crafting
 * pins get what remains, while playerFirst only decides which group is drawn on top.
 */
package com.evrerio.gtnl.client.meminiterminal;

import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStackType;
import appeng.util.item.AEItemStackType;

import com.cleanroommc.modularui.widget.sizer.Area;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowGeometry;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

public class MiniTerminalLayout extends FloatingWindowGeometry {

    public static final int COLUMNS = 5;
    public static final int MIN_COLUMNS = 2;
    public static final int ROWS = 6;
    public static final int CELL = 18;
    /**
     * The 21 pixels beyond the cells match what columns() subtracts, so width 111 gives exactly 5
     * columns and 57 gives the 2-column minimum.
     */
    public static final int WIDTH = 5 * CELL + 21;
    public static final int MIN_WIDTH = MIN_COLUMNS * CELL + 21;
    public static final int MIN_HEIGHT = 94;
    public static final int COMPACT_SIZE = 18;
    public static final int GRID_X = 4;
    public static final int HEADER_Y = 3;
    public static final int HEADER_SIZE = 12;
    public static final int SEARCH_X = 4;
    public static final int BUTTON_WIDTH = 10;
    public static final int BUTTON_HEIGHT = 10;
    public static final int BUTTON_STEP = BUTTON_WIDTH;
    public static final int SEARCH_RIGHT = BUTTON_WIDTH * 3 + 6;
    public static final int SEARCH_WIDTH = 71;
    public static final int PIN_Y = 16;
    public static final int SCROLL_WIDTH = 8;

    private static final int FIXED_CONTROL_BUTTONS = 5;
    private static final int MIN_SCROLL_HEIGHT = 13;
    private static List<IAEStackType<?>> toggleTypes;

    /**
     * Width and height are read from this rectangle on every call, so all derived positions follow
     * its current size.
     */
    private final Rectangle bounds = area();
    private int craftingPins;
    private int playerPins;
    private boolean playerFirst = true;

    /**
     * Built once and cached: registered stack types other than items that have both a button
     * texture and an icon, in sorted registry order; each adds one control button.
     */
    static List<IAEStackType<?>> toggleTypes() {
        if (toggleTypes == null) {
            List<IAEStackType<?>> types = new ObjectArrayList<>();
            for (IAEStackType<?> type : AEStackTypeRegistry.getSortedTypes()) {
                if (type != AEItemStackType.ITEM_STACK_TYPE && type.getButtonTexture() != null
                    && type.getButtonIcon() != null) {
                    types.add(type);
                }
            }
            toggleTypes = Collections.unmodifiableList(types);
        }
        return toggleTypes;
    }

    static int controlButtons() {
        return FIXED_CONTROL_BUTTONS + toggleTypes().size();
    }

    static int minimumHeight() {
        // Grows height by whole cells until the grid's last full row reaches below the control
        // column plus a minimum scroll bar. With no toggle types the target is 3 + 6 * 10 + 2 + 13
        // = 78, and at 94 the grid bottom is 16 + 4 * 18 = 88, so 94 is returned.
        int controlsBottom = HEADER_Y + (1 + controlButtons()) * BUTTON_STEP + 2 + MIN_SCROLL_HEIGHT;
        int height = MIN_HEIGHT;
        while (PIN_Y + ((height - PIN_Y - 4) / CELL) * CELL < controlsBottom) {
            height += CELL;
        }
        return height;
    }

    public void configurePins(int craftingCount, int playerCount, boolean playerFirst) {
        // Counts are clamped to 0..144, and the early return avoids marking geometry dirty when
        // nothing changed.
        int nextCrafting = Math.max(0, Math.min(144, craftingCount));
        int nextPlayer = Math.max(0, Math.min(144, playerCount));
        if (craftingPins == nextCrafting && playerPins == nextPlayer && this.playerFirst == playerFirst) return;
        craftingPins = nextCrafting;
        playerPins = nextPlayer;
        this.playerFirst = playerFirst;
        markGeometryDirty();
    }

    @Override
    public int minWidth() {
        return MIN_WIDTH;
    }

    @Override
    public int minHeight() {
        return minimumHeight();
    }

    @Override
    public int defaultWidth() {
        return WIDTH;
    }

    @Override
    public int cellSize() {
        return CELL;
    }

    @Override
    public int compactSize() {
        return COMPACT_SIZE;
    }

    @Override
    protected int restoredMinHeight() {
        return MIN_HEIGHT;
    }

    @Override
    protected Rectangle dragHandle(int width, int height, boolean expanded) {
        return expanded ? new Rectangle(width - BUTTON_WIDTH - 4, HEADER_Y, BUTTON_WIDTH, BUTTON_HEIGHT)
            : new Rectangle(0, 0, width, height);
    }

    public int columns() {
        return Math.max(MIN_COLUMNS, (bounds.width - 21) / CELL);
    }

    public int pinRows() {
        return rowsForPins(visibleCraftingPins()) + rowsForPins(visiblePlayerPins());
    }

    public int visiblePlayerPins() {
        return Math.min(playerPins, availablePinRows() * columns());
    }

    public int visibleCraftingPins() {
        // Crafting pins only get the rows player pins leave; with 4 rows, 5 columns and 12 player
        // pins, at most 5 crafting pins show.
        int remainingRows = availablePinRows() - rowsForPins(visiblePlayerPins());
        return Math.min(craftingPins, remainingRows * columns());
    }

    public int pinCount() {
        return visibleCraftingPins() + visiblePlayerPins();
    }

    public int pinIndex(int visualIndex) {
        // Crafting pins are stored from 0 and player pins from 144. With playerFirst and 3 visible
        // player pins, visual 2 maps to 146 and visual 4 to crafting index 1; out of range gives
        // -1.
        if (visualIndex < 0 || visualIndex >= pinCount()) return -1;
        int firstCount = firstPinCount();
        if (visualIndex < firstCount) {
            return (playerFirst ? 144 : 0) + visualIndex;
        }
        return (playerFirst ? 0 : 144) + visualIndex
            - firstCount;
    }

    public boolean fitsPins(int craftingCount, int playerCount) {
        if (craftingCount < 0 || craftingCount > 144
            || playerCount < 0 || playerCount > 144) return false;
        int pinRows = rowsForPins(craftingCount) + rowsForPins(playerCount);
        // Header, pin rows, a 2 pixel gap only when pins exist, one catalog row and a 4 pixel
        // margin, using the current column count.
        int requiredHeight = PIN_Y + pinRows * CELL + (pinRows == 0 ? 0 : 2) + CELL + 4;
        return bounds.width >= MIN_WIDTH && bounds.height >= requiredHeight;
    }

    private int rowsForPins(int count) {
        return (count + columns() - 1) / columns();
    }

    private int availablePinRows() {
        // Reserving the gap, one catalog row and the margin keeps at least one catalog row;
        // clamped at zero.
        return Math.max(0, (bounds.height - PIN_Y - 2 - CELL - 4) / CELL);
    }

    private int firstPinCount() {
        return playerFirst ? visiblePlayerPins() : visibleCraftingPins();
    }

    public int catalogY() {
        int pinRows = pinRows();
        return PIN_Y + pinRows * CELL + (pinRows == 0 ? 0 : 2);
    }

    public int rows() {
        return Math.max(1, (bounds.height - catalogY() - 4) / CELL);
    }

    public int catalogSlots() {
        return columns() * rows();
    }

    public int scrollX() {
        return bounds.width - 13;
    }

    public int scrollY() {
        // The scroll bar starts at whichever is lower, the catalog top or the bottom of the
        // control buttons.
        return Math.max(catalogY(), HEADER_Y + (1 + controlButtons()) * BUTTON_STEP + 2);
    }

    public int scrollHeight() {
        return catalogY() + rows() * CELL - scrollY();
    }

    public int dragHandleX() {
        return bounds.width - BUTTON_WIDTH - 4;
    }

    public boolean dragHandleAt(int x, int y) {
        if (!bounds.contains(bounds.x + x, bounds.y + y)) return false;
        // Coordinates are window-relative; collapsed, the 4 pixel border drags, expanded only the
        // header handle does.
        return !expanded() ? x < 4 || y < 4 || x >= bounds.width - 4 || y >= bounds.height - 4
            : Area.isInside(dragHandleX(), HEADER_Y, 10, 10, x, y);
    }

    public int slotX(int slot, boolean pin) {
        // The second pin group begins on a fresh row, so its slots are renumbered from zero.
        if (pin && slot >= firstPinCount()) slot -= firstPinCount();
        return GRID_X + slot % columns() * CELL;
    }

    public int slotY(int slot, boolean pin) {
        if (!pin) return catalogY() + slot / columns() * CELL;
        int firstCount = firstPinCount();
        if (slot < firstCount) return PIN_Y + slot / columns() * CELL;
        // With 5 columns and 7 first-group pins, slot 8 is second-group slot 1: x 22, y 16 + 2 *
        // 18 = 52.
        return PIN_Y + (rowsForPins(firstCount) + (slot - firstCount) / columns()) * CELL;
    }
}
