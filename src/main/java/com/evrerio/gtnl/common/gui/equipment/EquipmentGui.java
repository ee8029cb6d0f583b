/*
 * Base for equipment item screens: a subclass confirms the held item with holds, and its build
 * assembles a panel from the helpers here (title, module slots, energy bar, toggles, footer).
 * Positions and sizes are given as suppliers that read shared fields (panel, moduleSlots,
 * heldSlots, energyLabel), so the layout is recomputed whenever the screen is resized. panel()
 * stores the panel that panelWidth and fitHeight measure against; until it exists and is valid,
 * they fall back to WIDTH and the requested height. ModuleSlots mirrors the module list stored on
 * the host item, reloading it on reads and writing back on edits. Toggle and energy values travel
 * through the PanelSyncManager.
 */
package com.evrerio.gtnl.common.gui.equipment;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.sizer.Unit;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ScrollingTextWidget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.cleanroommc.modularui.widgets.slot.SlotGroup;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.layout.LayoutMath;
import com.gtnllib.gui.layout.Size;
import com.gtnllib.gui.theme.ButtonPurpose;
import com.gtnllib.gui.widget.CloseButton;
import com.gtnllib.gui.widget.Divider;
import com.gtnllib.gui.widget.FillBar;
import com.gtnllib.gui.widget.LayoutTheme;
import com.gtnllib.gui.widget.SlideSwitch;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.EquipmentModules;
import com.evrerio.gtnl.common.equipment.IEquipmentVariant;
import com.evrerio.gtnl.common.gui.GTNLMui2Textures;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.item.items.equipment.EnergyModuleItem;
import com.evrerio.gtnl.utils.enums.EquipmentScreenTheme;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.StatCollector;

public abstract class EquipmentGui {

    protected static final int WIDTH = 176;

    protected static final int TEXT_HEIGHT = 10;

    protected static final int MAX_COLUMNS = 3;

    protected static final int SLOT_SIZE = 18;

    private static final int MAX_WIDTH = 256;

    private static final int SCREEN_MARGIN = 4;

    private static final int MIN_PAGE_ROWS = 3;

    private static final int INVENTORY_HEIGHT = 76;

    private static final int BAR_HEIGHT = 5;

    private static final int MIN_BAR_WIDTH = 40;

    protected final PlayerInventoryGuiData data;

    protected final PanelSyncManager sync;

    protected final ItemStack stack;

    protected final boolean client;

    protected final String themeId;

    protected final LayoutTheme style;

    private ModularPanel panel;

    private int moduleSlots;

    private int heldSlots;

    /**
     * Starts at -1 so the first measured label width always differs and triggers one resize.
     */
    private int energyWidth = -1;

    /**
     * Returns 0 until energyBar installs the real measurement, so without an energy bar
     * energyInline only compares spacingMedium plus MIN_BAR_WIDTH against the content width.
     */
    private IntSupplier energyLabel = () -> 0;

    protected EquipmentGui(PlayerInventoryGuiData data, PanelSyncManager sync, EquipmentScreenTheme theme) {
        this.data = data;
        this.sync = sync;
        this.stack = data.getUsedItemStack();
        // holds is abstract and runs here, before subclass field initializers, so an
        // implementation must not rely on its own instance fields.
        if (!holds(stack)) {
            throw new IllegalStateException("Missing equipment for " + getClass().getSimpleName());
        }
        this.client = data.getPlayer().field_70170_p.field_72995_K;
        // The theme lookups are client-only methods, so they run only when the client flag is set;
        // on the server themeId stays null and the style is LayoutTheme.DEFAULT.
        this.themeId = client ? themeId(theme) : null;
        this.style = client ? themeStyle(themeId) : LayoutTheme.DEFAULT;
    }

    @SideOnly(Side.CLIENT)
    private static String themeId(EquipmentScreenTheme theme) {
        return ScreenThemes.of(theme);
    }

    @SideOnly(Side.CLIENT)
    private static LayoutTheme themeStyle(String themeId) {
        return EquipmentTheme.layout(themeId);
    }

    public abstract boolean holds(ItemStack candidate);

    public abstract ModularPanel build();

    public void syncView(boolean bare) {}

    /**
     * Prefers the stack currently in use if it still passes holds, so reads and writes follow the
     * live item; otherwise it falls back to the stack captured at construction.
     */
    protected ItemStack bound() {
        ItemStack used = data.getUsedItemStack();
        return holds(used) ? used : stack;
    }

    protected void changed() {
        data.getPlayer().field_71071_by.func_70296_d();
    }

    public static String tr(String key) {
        return StatCollector.func_74838_a(key);
    }

    protected int footerHeight() {
        // Reserves the player inventory block plus the spacingLarge gap above it; bindFooter
        // centres its divider inside that gap.
        return style.padding + INVENTORY_HEIGHT + style.spacingLarge;
    }

    protected int slotsTop() {
        return style.padding + TEXT_HEIGHT + style.spacingMedium;
    }

    protected void reserveHeld(int slots) {
        heldSlots = slots;
    }

    private int slotRoom() {
        // Held slots take their width plus one spacingMedium gap, e.g. 2 held slots cost 36 pixels
        // plus spacingMedium; with none, the full content width is left for modules.
        return contentWidth() - (heldSlots == 0 ? 0 : heldSlots * SLOT_SIZE + style.spacingMedium);
    }

    private int energyTop() {
        // Depends on moduleSlots having recorded the slot count; before that call it is 0.
        return slotsTop() + slotRows(moduleSlots, slotRoom()) * SLOT_SIZE + style.spacingMedium;
    }

    private boolean energyInline() {
        // Inline means label, gap and a bar of at least 40 pixels fit on one row; otherwise the
        // bar drops below the label.
        return energyLabel.getAsInt() + style.spacingMedium + MIN_BAR_WIDTH <= contentWidth();
    }

    protected int headerBottom() {
        // Inline, the energy block is one TEXT_HEIGHT row (10 pixels); stacked, it adds
        // spacingSmall and the 5-pixel bar beneath the text.
        return energyTop() + (energyInline() ? TEXT_HEIGHT : TEXT_HEIGHT + style.spacingSmall + BAR_HEIGHT)
            + style.spacingMedium;
    }

    protected int listWidth() {
        return panelWidth() - style.padding + style.spacingSmall;
    }

    protected int panelWidth() {
        if (panel != null && panel.isValid()) {
            // Clamps the panel to the screen, keeping SCREEN_MARGIN in view, between 176 and 256
            // pixels.
            return LayoutMath.fit(Layout.screenWidth(panel), SCREEN_MARGIN, WIDTH, MAX_WIDTH);
        }
        return WIDTH;
    }

    protected int contentWidth() {
        return panelWidth() - style.padding * 2;
    }

    protected int fitHeight(int top, int needed) {
        if (panel != null && panel.isValid()) {
            // Space left for a scrolling list after both screen margins, the area above it and the
            // footer.
            int available = Layout.screenHeight(panel) - SCREEN_MARGIN * 2 - top - footerHeight();
            // Never fewer than MIN_PAGE_ROWS rows, even on a short screen; the needed height is
            // first turned into a row count with style.rowHeight.
            return LayoutMath.fitRows(available, style.rowHeight, MIN_PAGE_ROWS, LayoutMath.rows(needed, style.rowHeight));
        }
        return needed;
    }

    protected Layout rows() {
        return Layout.rows(style, this::panelWidth);
    }

    protected int textWidth(String text) {
        // On the server there is no font to measure with, so every text counts as 0 wide and
        // widths come from padding and minimums alone.
        return client ? Layout.textWidth(text, style) : 0;
    }

    protected int buttonWidth(String text, int padding, int min) {
        // Text width plus padding, raised to min and capped at the content width.
        return Size.content(textWidth(text), padding)
            .atLeast(min)
            .atMost(contentWidth())
            .resolve(contentWidth());
    }

    protected int widestSwitch(Iterable<String> labels) {
        // Starts at 0, so an empty label set gives width 0.
        int widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, SlideSwitch.widthFor(style, textWidth(label)));
        }
        return widest;
    }

    protected ModularPanel panel(String name, IntSupplier contentHeight) {
        // Kept in a field so panelWidth and fitHeight can measure the screen this panel is on.
        panel = new ModularPanel(name);
        // Width and height are suppliers, so both are re-evaluated on each resize; height adds
        // footerHeight to the caller's content height.
        return (ModularPanel) (Object) panel.width(this::panelWidth, Unit.Measure.PIXEL)
            .height(() -> contentHeight.getAsInt() + footerHeight(), Unit.Measure.PIXEL)
            .child(
                new CloseButton().corner(style.padding, style));
    }

    protected void bindFooter(ModularPanel panel) {
        panel.child(
            new Divider().color(client ? dividerColor() : 0)
                .left(style.padding)
                .bottom(style.padding + INVENTORY_HEIGHT + (style.spacingLarge - 2) / 2)
                .width(this::contentWidth, Unit.Measure.PIXEL)
                .height(2));
        panel.bindPlayerInventory(style.padding);
    }

    @SideOnly(Side.CLIENT)
    private int dividerColor() {
        return EquipmentTheme.colors(themeId).accentDim;
    }

    protected static ButtonWidget<?> button(ButtonPurpose purpose) {
        ButtonWidget<?> button = new ButtonWidget();
        return purpose.apply(button);
    }

    protected void title(ModularPanel panel, String lang, int reserved) {
        panel.child(
            (ScrollingTextWidget) (Object) Layout.label(IKey.lang(lang), style)
                .pos(style.padding, style.padding)
                .width(() -> contentWidth() - CloseButton.reserve(style.padding, style) - reserved, Unit.Measure.PIXEL)
                .height(TEXT_HEIGHT));
    }

    protected static int slotsPerRow(int slots, int room) {
        // Feeds the row count back into LayoutMath.rows to spread the slots evenly over those rows
        // rather than filling each row to the limit.
        return LayoutMath.rows(slots, slotRows(slots, room));
    }

    protected static int slotRows(int slots, int room) {
        // room / 18 is the most slots that fit in a row, e.g. 158 / 18 = 8; Math.max keeps it at
        // least 1 when room is under 18 pixels.
        return LayoutMath.rows(slots, Math.max(1, room / SLOT_SIZE));
    }

    protected void moduleSlots(ModularPanel panel, ModuleSlots<?> handler, String group, String limits) {
        sync.registerSlotGroup(new SlotGroup(group, handler.getSlots(), 0, true));
        // Stored so energyTop can place the energy bar below however many rows these slots take.
        moduleSlots = handler.getSlots();
        // Re-evaluated at each layout, since slotRoom changes with the screen width.
        IntSupplier perRow = () -> slotsPerRow(moduleSlots, slotRoom());
        for (int i = 0; i < handler.getSlots(); i++) {
            final int slot = i;
            panel.child(
                new ItemSlot().slot(
                    new ModuleSlot(handler, i).filter(candidate -> handler.isItemValid(slot, candidate))
                        .slotGroup(group))
                    .overlay((context, x, top, width, height, theme) -> {
                        // The module placeholder is drawn only while the slot is empty.
                        if (handler.getStackInSlot(slot) == null) {
                            GTNLMui2Textures.OVERLAY_SLOT_MODULE.draw(context, x, top, width, height, theme);
                        }
                    })
                    .left(() -> style.padding + (slot % perRow.getAsInt()) * SLOT_SIZE, Unit.Measure.PIXEL)
                    .top(() -> slotsTop() + (slot / perRow.getAsInt()) * SLOT_SIZE, Unit.Measure.PIXEL)
                    .tooltipBuilder(
                        tooltip -> tooltip.addLine(IKey.lang(limits))));
        }
    }

    /**
     * Makes the per-slot stack limit come from ModuleSlots.allowance instead of a fixed size.
     */
    private static class ModuleSlot extends ModularSlot {

        private final ModuleSlots<?> modules;
        private final int slot;

        ModuleSlot(ModuleSlots<?> modules, int slot) {
            super(modules, slot);
            this.modules = modules;
            this.slot = slot;
        }

        @Override
        public int getItemStackLimit(ItemStack stack) {
            return modules.allowance(slot, stack);
        }
    }

    protected void energyBar(ModularPanel panel, DoubleSupplier energy, DoubleSupplier capacity) {
        // Energy and capacity are truncated to long before syncing.
        LongSyncValue stored = new LongSyncValue(() -> (long) energy.getAsDouble());
        LongSyncValue max = new LongSyncValue(() -> (long) capacity.getAsDouble());
        sync.syncValue("energy", stored);
        sync.syncValue("capacity", max);
        // Label width measured with a full charge
        energyLabel = () -> textWidth(energyText(max.getLongValue(), max.getLongValue()));
        panel
            .child(
                Layout.label(IKey.dynamic(() -> energyText(stored.getLongValue(), max.getLongValue())), style)
                    .left(style.padding)
                    .top(this::energyTop, Unit.Measure.PIXEL)
                    .width(() -> energyInline() ? energyLabel.getAsInt() : contentWidth(), Unit.Measure.PIXEL)
                    .height(TEXT_HEIGHT)
                    .onUpdateListener(label -> {
                        int width = energyLabel.getAsInt();
                        // Resizes only when the measured width changes, not on every update.
                        if (width == energyWidth) return;
                        energyWidth = width;
                        panel.scheduleResize();
                    }))
            .child(
                new FillBar().value(() -> (double) stored.getLongValue() / Math.max(1L, max.getLongValue()))
                    .left(
                        () -> style.padding
                            + (energyInline() ? energyLabel.getAsInt() + style.spacingMedium : 0),
                        Unit.Measure.PIXEL)
                    .top(
                        () -> energyTop() + (energyInline() ? 2 : TEXT_HEIGHT + style.spacingSmall),
                        Unit.Measure.PIXEL)
                    .width(
                        () -> energyInline() ? contentWidth() - energyLabel.getAsInt() - style.spacingMedium
                            : contentWidth(),
                        Unit.Measure.PIXEL)
                    .height(BAR_HEIGHT));
    }

    private static String energyText(long stored, long max) {
        return StatCollector.func_74837_a(
            "item.gtnl.equipment.gui.energy",
            EquipmentEnergy.format(stored),
            EquipmentEnergy.format(max));
    }

    protected BooleanSyncValue syncToggle(String key, BooleanSupplier getter, Consumer<Boolean> setter,
        BooleanSupplier allowed) {
        // The setter runs only if allowed still holds when the value arrives, so a request made
        // while unavailable is dropped.
        BooleanSyncValue value = new BooleanSyncValue(getter, enabled -> {
            if (allowed.getAsBoolean()) {
                setter.accept(enabled);
            }
        }).allowC2S();
        sync.syncValue(key, value);
        return value;
    }

    protected static void stateTooltip(RichTooltip tooltip, String hint, BooleanSupplier allowed,
        BooleanSupplier on) {
        if (hint != null) {
            tooltip.addLine(IKey.lang(hint));
        }
        tooltip.addLine(
            IKey.dynamic(
                () -> tr(
                    allowed.getAsBoolean() ? (on.getAsBoolean() ? "item.gtnl.equipment.gui.enabled"
                        : "item.gtnl.equipment.gui.disabled") : "item.gtnl.equipment.gui.unavailable")));
    }

    protected SlideSwitch toggle(String key, String lang, BooleanSupplier getter, Consumer<Boolean> setter,
        BooleanSupplier allowed, String hint) {
        BooleanSyncValue value = syncToggle(key, getter, setter, allowed);
        return (SlideSwitch) (Object) new SlideSwitch().value(value::getBoolValue)
            .availableWhen(allowed)
            .label(IKey.dynamic(() -> tr(lang)))
            .tooltipBuilder(tooltip -> stateTooltip(tooltip, hint, allowed, value::getBoolValue))
            .onMousePressed(mouse -> {
                // Only button 0 flips the value, and only while allowed; other clicks return false
                // so they are not consumed.
                if (mouse == 0 && allowed.getAsBoolean()) {
                    value.setBoolValue(!value.getBoolValue());
                    return true;
                }
                return false;
            });
    }

    protected class ModuleSlots<T extends IEquipmentVariant> extends ItemStackHandler {

        private final EquipmentModules.Storage storage;
        private final Function<ItemStack, T> types;
        /**
         * synced is the list content last loaded or written, and seen the list object last read
         * from the host; reload compares against both.
         */
        private NBTTagList synced;
        private NBTTagList seen;
        /**
         * Incremented on each reload that changes the slots and on each edit, so callers can tell
         * when the contents moved.
         */
        protected int version;

        protected ModuleSlots(int size, EquipmentModules.Storage storage, Function<ItemStack, T> types) {
            // The handler is never smaller than the stored module count, so stored modules beyond
            // the requested size keep a slot.
            super(Math.max(size, storage.moduleStacks(bound()).length));
            this.storage = storage;
            this.types = types;
        }

        protected ItemStack[] load(ItemStack host) {
            return storage.moduleStacks(host);
        }

        protected void save(ItemStack host, ItemStack[] modules) {
            storage.writeModuleStacks(host, modules);
        }

        protected T type(ItemStack candidate) {
            return types.apply(candidate);
        }

        // Refreshes the slots from the host item when its stored module list changed
        protected void reload() {
            ItemStack host = bound();
            NBTTagList current = storage.moduleList(host);
            // Identity check first. While the host still returns the same list object, its contents
            // are still compared, so in-place edits to that list are picked up.
            if (current == seen && (current == null || current.equals(synced))) return;
            seen = current;
            if (current.equals(synced)) return;
            synced = (NBTTagList) current.func_74737_b();
            ItemStack[] loaded = load(host);
            for (int i = 0; i < getSlots(); i++) {
                // Slots past the end of the loaded array are cleared.
                stacks.set(i, i < loaded.length ? loaded[i] : null);
            }
            version++;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // Each read, write and extract reloads first, so a change to the host item made
            // elsewhere shows up before the slot is used.
            reload();
            return super.getStackInSlot(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack candidate) {
            reload();
            super.setStackInSlot(slot, candidate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            reload();
            return super.extractItem(slot, amount, simulate);
        }

        protected int getStackLimit(int slot, ItemStack candidate) {
            return allowance(slot, candidate);
        }

        protected int allowance(int slot, ItemStack candidate) {
            if (candidate == null) return 0;
            // Energy modules share one pool regardless of type; any other item needs a type from
            // the types function or it is refused with 0.
            boolean energy = EnergyModuleItem.tier(candidate) > 0;
            T type = energy ? null : type(candidate);
            if (!energy && type == null) return 0;

            int used = 0;
            for (int i = 0; i < getSlots(); i++) {
                if (i == slot) continue;
                ItemStack other = getStackInSlot(i);
                if (other != null
                    && (energy ? EnergyModuleItem.tier(other) > 0 : type.equals(type(other)))) {
                    used += other.field_77994_a;
                }
            }

            // E.g. a type limit of 2 with one matching item already in another slot (field_77994_a
            // of 1) leaves 1; energy modules allow one in total, so any other energy module leaves
            // 0. Clamped to at least 0.
            return Math.max(
                0,
                Math.min(
                    candidate.func_77976_d(),
                    (energy ? 1 : type.limit()) - used));
        }

        public boolean isItemValid(int slot, ItemStack candidate) {
            return allowance(slot, candidate) > 0;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack candidate, boolean simulate) {
            // Items this slot would refuse are handed back untouched.
            if (candidate != null && !isItemValid(slot, candidate)) return candidate;
            reload();
            return super.insertItem(slot, candidate, simulate);
        }

        protected void onContentsChanged(int slot) {
            ItemStack host = bound();
            // Writes every slot back to the host item in slot order.
            save(host, stacks.toArray(new ItemStack[0]));
            // Records the list just written as seen and synced, so the next reload treats this
            // write as no change and does not overwrite the slots.
            seen = storage.moduleList(host);
            synced = (NBTTagList) seen.func_74737_b();
            version++;
            // Calls changed(), which notifies the player's inventory so the edited host item is
            // picked up.
            changed();
        }
    }
}
