// Stand-in for AE2's ItemRepo: only what this mod calls.
package appeng.client.me;

import appeng.api.storage.data.IAEStack;
import appeng.client.gui.widgets.GuiScrollbar;
import appeng.client.gui.widgets.ISortSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ItemRepo {

    private final GuiScrollbar src;
    private final ISortSource sortSrc;
    private final List<IAEStack<?>> list = new ArrayList<>();
    private final List<IAEStack<?>> view = new ArrayList<>();
    private IAEStack<?>[] pins = new IAEStack<?>[0];
    private int rowSize = 9;
    private int craftingPinRows;
    private int playerPinRows;
    private String searchString = "";
    private boolean powered = true;
    private boolean paused;
    private boolean changed = true;

    public ItemRepo(GuiScrollbar src, ISortSource sortSrc) {
        this.src = src;
        this.sortSrc = sortSrc;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
    }

    public void setVisiblePinRows(int craftingRows, int playerRows) {
        this.craftingPinRows = craftingRows;
        this.playerPinRows = playerRows;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public void setAEPins(IAEStack<?>[] pins) {
        this.pins = pins == null ? new IAEStack<?>[0] : Arrays.copyOf(pins, pins.length);
    }

    public IAEStack<?> getAEPin(int idx) {
        return idx >= 0 && idx < this.pins.length ? this.pins[idx] : null;
    }

    public void postUpdate(IAEStack<?> stack) {
        for (int i = 0; i < this.list.size(); i++) {
            IAEStack<?> existing = this.list.get(i);
            if (existing.isSameType(stack)) {
                this.list.set(i, stack.copy());
                this.changed = true;
                return;
            }
        }
        this.list.add(stack.copy());
        this.changed = true;
    }

    /** The stack shown at that place of the grid, counted from the first row the scrollbar shows. */
    public IAEStack<?> getReferenceStack(int idx) {
        idx += this.src.getCurrentScroll() * this.rowSize;
        return idx >= 0 && idx < this.view.size() ? this.view.get(idx) : null;
    }

    public void updateView() {
        this.view.clear();
        String search = this.searchString.toLowerCase(Locale.ROOT);
        for (IAEStack<?> stack : this.list) {
            if (stack.getStackSize() <= 0 && !stack.isCraftable()) {
                continue;
            }
            if (search.isEmpty() || stack.getDisplayName().toLowerCase(Locale.ROOT).contains(search)) {
                this.view.add(stack);
            }
        }
        this.changed = false;
        int rows = (this.view.size() + this.rowSize - 1) / this.rowSize;
        this.src.setRange(0, Math.max(0, rows), 1);
    }

    public boolean updateViewIfChanged() {
        if (!this.changed || this.paused) {
            return false;
        }
        this.updateView();
        return true;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int size() {
        return this.view.size();
    }

    public String getSearchString() {
        return this.searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString == null ? "" : searchString;
        this.changed = true;
    }
}
