// Stand-in for AE2's ItemRepo: only what this mod calls.
package appeng.client.me;

import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.widgets.GuiScrollbar;
import appeng.client.gui.widgets.ISortSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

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

    /** Pins stand for kinds: each is kept with none of it, not craftable. */
    public void setAEPins(IAEStack<?>[] pins) {
        this.pins = pins == null ? new IAEStack<?>[0] : new IAEStack<?>[pins.length];
        for (int i = 0; i < this.pins.length; i++) {
            this.pins[i] = pins[i] == null ? null : pins[i].copy().setStackSize(0).setCraftable(false);
        }
    }

    /** The pinned kind as the list holds it (its amount and craftable state), else with none of it. */
    public IAEStack<?> getAEPin(int idx) {
        IAEStack<?> pin = idx >= 0 && idx < this.pins.length ? this.pins[idx] : null;
        for (int i = 0; pin != null && i < this.list.size(); i++) {
            if (this.list.get(i).isSameType(pin)) return this.list.get(i);
        }
        return pin;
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
        Enum<?> display = this.sortSrc.getSortDisplay();
        for (IAEStack<?> stack : this.list) {
            if (stack.getStackSize() <= 0 && !stack.isCraftable()
                || display == ViewItems.STORED && stack.getStackSize() <= 0
                || display == ViewItems.CRAFTABLE && !stack.isCraftable()) {
                continue;
            }
            // Search here only matches the display name as a case-insensitive substring, while
            // AE2's repo also takes searches by mod with @ and by tooltip with #.
            if (search.isEmpty() || stack.getDisplayName().toLowerCase(Locale.ROOT).contains(search)) {
                this.view.add(stack);
            }
        }
        Comparator<IAEStack<?>> byName = Comparator.comparing(IAEStack::getDisplayName, String.CASE_INSENSITIVE_ORDER);
        Comparator<IAEStack<?>> order = this.sortSrc.getSortBy() == SortOrder.AMOUNT
            ? Comparator.<IAEStack<?>>comparingLong(IAEStack::getStackSize).thenComparing(byName)
            : this.sortSrc.getSortBy() == SortOrder.MOD ? Comparator.comparing(ItemRepo::modId).thenComparing(byName) : byName;
        this.view.sort(this.sortSrc.getSortDir() == SortDir.DESCENDING ? order.reversed() : order);
        this.changed = false;
        int rows = (this.view.size() + this.rowSize - 1) / this.rowSize;
        this.src.setRange(0, Math.max(0, rows), 1);
    }

    /** The domain of the stack's item's registry name, e.g. "minecraft". */
    private static String modId(IAEStack<?> stack) {
        ItemStack item = stack.getItemStackForNEI();
        String name = item == null ? null : Item.field_150901_e.func_148750_c(item.func_77973_b());
        return name == null ? "" : name.substring(0, name.indexOf(':'));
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
