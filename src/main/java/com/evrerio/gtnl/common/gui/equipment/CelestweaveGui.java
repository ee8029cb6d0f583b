/*
 * Builds a three-tab armor panel: a grid of module switches, a page of per-module settings, and an
 * appearance page that only the chest piece fills. Each module's state travels as one IntSyncValue
 * packing INSTALLED, ACTIVE and SHOWN bits. It is read from and written back to the bound item,
 * and the settings page reads the same values through installed() to dim sections. Held-item cells
 * mirror what modules hold and re-read the module rows only when their version moves. On the
 * server, syncView swaps real stacks for stripped copies through BareView while a view is open.
 * build() must run first, since syncView does nothing until modules exists.
 */
package com.evrerio.gtnl.common.gui.equipment;

import com.cleanroommc.modularui.api.GuiAxis;
import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.drawable.Rectangle;
import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.cleanroommc.modularui.value.BoolValue;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.scroll.ScrollData;
import com.cleanroommc.modularui.widget.sizer.Unit;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ColorPickerDialog;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.ToggleButton;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.cleanroommc.modularui.widgets.slot.SlotGroup;
import com.gtnllib.gui.layout.Layout;
import com.gtnllib.gui.layout.Size;
import com.gtnllib.gui.theme.AE2Theme;
import com.gtnllib.gui.theme.ButtonPurpose;
import com.gtnllib.gui.widget.SlideSwitch;
import com.gtnllib.gui.widget.StepSlider;
import com.gtnllib.utils.ColorMath;
import com.evrerio.gtnl.client.celestweave.CelestweaveThemeAccent;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpack;
import com.evrerio.gtnl.common.celestweave.CelestweaveBackpackData;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmeticOption;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.celestweave.CelestweaveModuleSetting;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.config.ScreenThemeConfig;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.function.UnaryOperator;

import net.minecraft.item.ItemStack;

/** GUI for Celestweave armor: modules, per-module settings, and the chest piece's appearance. */
public class CelestweaveGui extends EquipmentGui {

    // Preset colors offered by the color swatches.
    private static final int[] COLORS = { 16727450, 4057343, 16761149, 10706175, 5111688, 16728128, 15659263 };

    /**
     * Prefix for every GUI translation key; the page, option and hint suffixes are appended to it.
     */
    private static final String GUI_LANG = "item.gtnl.celestweave.gui.";
    /**
     * Prepended to a label's text to dim it while its module or option does not apply.
     */
    private static final String UNAVAILABLE = "\u00a77";

    /** Module short labels. */
    private static final String SHORT_LANG = "item.gtnl.celestweave.short.";
    /** A grid of flag toggles wraps into rows at most this many wide. */
    private static final int FLAGS_PER_ROW = 7;
    /**
     * Pixel gap passed to the flag grid, both between toggles and between rows.
     */
    private static final int FLAG_GAP = 1;
    /** Minimum width of a slider control. */
    private static final int SLIDER_WIDTH = 80;
    /** Size of a color swatch. */
    private static final int SWATCH_SIZE = 12;
    /** A slider's share of its row. */
    private static final float SLIDER_SHARE = 0.5f;

    /**
     * Tab order and the translation suffix of each tab; index i here is also index i of the pages
     * list and the value page takes when tab i is selected.
     */
    private static final String[] PAGES = { "modules", "settings", "appearance" };
    /** The chest-only appearance page. */
    private static final int APPEARANCE_PAGE = 2;

    /** A module's state bits, packed into its sync value. */
    private static final int INSTALLED = 1;
    /**
     * ACTIVE toggles on left click, SHOWN on right click; both are meaningful only alongside
     * INSTALLED.
     */
    private static final int ACTIVE = 2;
    /**
     * Example: installed and active but hidden packs to 1 | 2 = 3; installed, active and shown
     * packs to 7.
     */
    private static final int SHOWN = 4;

    /** The armor piece this GUI is built around. */
    private final int piece;
    /** Per-module state sync values, read by the settings page to gate on {@link #INSTALLED}. */
    private final Map<CelestweaveModule, IntSyncValue> states = new EnumMap<>(CelestweaveModule.class);
    /**
     * One list of rows per tab, filled by build() in PAGES order and sized together by
     * pageHeight().
     */
    private final List<List<IWidget>> pages = new ObjectArrayList<>();
    /**
     * Selected tab index; it starts at 0, so the modules page shows first, and each page list is
     * enabled only while this matches its index.
     */
    private int page;
    /**
     * Created at the start of build(); HolderHandler and syncView both depend on it, and syncView
     * treats null as "not built yet".
     */
    private ModuleHandler modules;
    /** The held-module cells, swapped by the view pass. */
    private HolderHandler heldSlots;
    /** Nesting depth of open views. */
    private int viewing;

    public CelestweaveGui(PlayerInventoryGuiData data, PanelSyncManager sync) {
        super(data, sync, ScreenThemeConfig.celestweave);
        // The piece index comes from the stack's item, so the constructor fails with a
        // ClassCastException unless that item is a CelestweaveArmor; holds() checks the same
        // condition.
        piece = ((CelestweaveArmor) stack.func_77973_b()).field_77881_a;
    }

    @Override
    public boolean holds(ItemStack stack) {
        // A null stack or any other item returns false.
        return stack != null && stack.func_77973_b() instanceof CelestweaveArmor;
    }

    /**
     * Build order matters: the module handler comes before the held cells that read it, and all
     * pages are built before any is attached, because each attached list sizes itself from the
     * tallest page.
     */
    @Override
    public ModularPanel build() {
        // The height is a supplier, so it is evaluated at layout time, after the pages below
        // exist; at this call the pages list is still empty.
        final ModularPanel panel = panel("celestweave_armor", () -> contentY() + pageHeight());

        // Must exist before moduleSlots() and before any HolderHandler call, since
        // HolderHandler.pull() reads modules.version.
        modules = new ModuleHandler();

        title(panel, stack.func_77977_a() + ".name", 0);
        moduleSlots(panel, modules, "celestweave_modules", GUI_LANG + "module_limits");

        // Modules that hold an item get a cell of their own.
        final List<CelestweaveModule> holders = new ObjectArrayList<>();
        // Enum order decides cell order, and only modules that both hold an item and fit this
        // piece get a cell.
        for (CelestweaveModule module : CelestweaveModule.values()) {
            if (module.holdsItem && module.fits(piece)) holders.add(module);
        }
        if (!holders.isEmpty()) {
            // One handler backs every cell: cell i belongs to holders[i].
            final HolderHandler held = new HolderHandler(holders.toArray(new CelestweaveModule[0]));
            heldSlots = held;
            reserveHeld(holders.size());
            // The group name must match the slotGroup set on each ModularSlot below, and its size
            // must match the cell count.
            sync.registerSlotGroup(new SlotGroup("celestweave_held", holders.size(), 1, true));
            for (int i = 0; i < holders.size(); i++) {
                // Copied to a final local so the filter lambda captures this iteration's index.
                final int slot = i;
                final CelestweaveModule module = holders.get(i);
                // Cells are laid right to left at 18 px steps. With three holders, cell 0 sits at
                // padding + 36 from the right edge, cell 1 at padding + 18, and cell 2 at padding,
                // so the last holder is flush right.
                panel.child(new ItemSlot().slot(new ModularSlot(held, i)
                        .filter(candidate -> held.isItemValid(slot, candidate))
                        .slotGroup("celestweave_held"))
                    .top(slotsTop())
                    .right(style.padding + (holders.size() - 1 - i) * 18)
                    .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang(GUI_LANG + "held." + module.id))));
            }
        }
        // Both values are suppliers, so the bar follows the bound item's energy and capacity as
        // they change.
        energyBar(panel, this::energy, () -> CelestweaveEnergy.capacity(bound()));

        final List<ToggleButton> tabs = new ObjectArrayList<>();
        for (int i = 0; i < PAGES.length; i++) {
            final int index = i;
            // Each tab is selected while page equals its index. A deselect event is ignored, so
            // clicking the current tab keeps it open instead of leaving no page shown.
            tabs.add(ButtonPurpose.TAB.apply(new ToggleButton())
                .value(new BoolValue.Dynamic(() -> page == index, selected -> {
                    if (selected) page = index;
                }))
                .overlay(Layout.caption(IKey.lang(GUI_LANG + "page." + PAGES[index]), style)));
        }
        // Every tab gets Size.fill(), so the tabs share the row width equally, placed just below
        // the header.
        panel.child(rows()
            .line(style.spacingSmall, Collections.nCopies(tabs.size(), Size.fill()), tabs)
            .left(0)
            .top(this::headerBottom, Unit.Measure.PIXEL)
            .height(style.buttonHeight));

        // The add order must match PAGES and APPEARANCE_PAGE. modulePage() also fills the states
        // map that installed() reads for the settings page.
        pages.add(modulePage());
        pages.add(settingsPage());
        pages.add(appearancePage(panel));
        // Attached only after all three lists exist, because each page's list height comes from
        // pageHeight() over every page.
        for (int i = 0; i < pages.size(); i++) attachPage(panel, i);
        bindFooter(panel);
        return panel;
    }

    /** Top of the page content, below the header and the tab row. */
    private int contentY() {
        // Example: with the header ending at 30, a button height of 16 and medium spacing of 4,
        // page content starts at 50.
        return headerBottom() + style.buttonHeight + style.spacingMedium;
    }

    /** Height of the tallest page, fitted to the panel. */
    private int pageHeight() {
        // Every page is measured, hidden or not, so switching tabs never changes the panel height.
        // With page heights 40, 120 and 0, needed is 120 before fitHeight adjusts it to the space
        // below contentY().
        final Layout rows = rows();
        int needed = 0;
        for (List<IWidget> lines : pages) needed = Math.max(needed, rows.stackHeight(lines));
        return fitHeight(contentY(), needed);
    }

    /** Adds a page as a scrolling list shown only while its tab is selected, or a note if it is empty. */
    private void attachPage(ModularPanel panel, int index) {
        // modulePage() always returns one grid line, so only the settings or appearance page can
        // be empty and take the note path.
        final List<IWidget> lines = pages.get(index);
        if (lines.isEmpty()) {
            pageNote(panel, index);
            return;
        }
        // The list scrolls vertically when a page outgrows pageHeight(), and it stays in the panel
        // but is disabled unless its tab is selected.
        final ListWidget<IWidget, ?> list = (ListWidget<IWidget, ?>) new ListWidget()
            .scrollDirection(ScrollData.of(GuiAxis.Y, false, style.spacingSmall))
            .crossAxisAlignment(Alignment.CrossAxis.START)
            .left(0)
            .top(this::contentY, Unit.Measure.PIXEL)
            .width(this::listWidth, Unit.Measure.PIXEL)
            .height(this::pageHeight, Unit.Measure.PIXEL)
            .setEnabledIf(widget -> page == index);
        lines.forEach(list::child);
        panel.child(list);
    }

    private void pageNote(ModularPanel panel, int index) {
        // An empty appearance page means this piece is not the chest, so it shows the "appearance
        // on chest" note; any other empty page gets the "no settings" note.
        final String lang = index == APPEARANCE_PAGE ? "appearance_on_chest" : "no_settings";
        panel.child(IKey.lang(GUI_LANG + lang)
            .asWidget()
            .left(style.padding)
            .top(() -> contentY() + style.spacingSmall, Unit.Measure.PIXEL)
            .width(this::contentWidth, Unit.Measure.PIXEL)
            .height(20)
            .setEnabledIf(widget -> page == index));
    }

    /**
     * Worn armor reports energy through CelestweaveEnergy.available for this piece; a stack
     * elsewhere in the inventory reports what EquipmentEnergy reads from the stack itself.
     */
    private double energy() {
        final ItemStack armor = bound();
        return CelestweaveData.isArmorSlot(data.getPlayer(), data.getSlotIndex())
            ? CelestweaveEnergy.available(data.getPlayer(), piece, armor)
            : EquipmentEnergy.read(armor);
    }

    /** Server side, swaps the module and held cells to their bare views while a view is open; nested opens are
     * counted so only the outermost one swaps. */
    @Override
    public void syncView(boolean bare) {
        // Views are tracked only on the server, and nothing happens before build() has created the
        // module handler.
        if (client || modules == null) return;
        if (bare) {
            // Post-increment: the first open sees 0 and swaps, and later opens only raise the
            // count. Opens and closes of open, open, close, close move the count 1, 2, 1, 0, and
            // the real stacks are swapped back only on the last close.
            if (viewing++ > 0) return;
            // Held cells are swapped before the module rows, because pulling them reads the module
            // stacks and must see the real ones rather than stripped copies.
            if (heldSlots != null) heldSlots.view(true);
            modules.view(true);
        } else {
            // A close with no matching open leaves the count at 0 and changes nothing.
            if (viewing == 0 || --viewing > 0) return;
            modules.view(false);
            if (heldSlots != null) heldSlots.view(false);
        }
    }

    /** The module's state bits as read from the bound item. */
    private int moduleState(CelestweaveModule module) {
        final ItemStack armor = bound();
        // A module that is not installed reports 0, so its ACTIVE and SHOWN bits are never set
        // even if the item still stores them.
        if (!CelestweaveData.installed(armor).contains(module)) return 0;
        return INSTALLED | (CelestweaveData.active(armor, module) ? ACTIVE : 0)
            | (CelestweaveData.shown(armor, module) ? SHOWN : 0);
    }

    /** Writes the active and shown bits back to the bound item, marking it changed only if something changed. */
    private void setModuleState(CelestweaveModule module, int state) {
        final ItemStack armor = bound();
        // The INSTALLED bit is ignored here; a client cannot install a module through this value.
        // The compound |= always runs the second setter.
        boolean changed = CelestweaveData.setEnabled(armor, module, (state & ACTIVE) != 0);
        changed |= CelestweaveData.setShown(armor, module, (state & SHOWN) != 0);
        if (changed) changed();
    }

    private boolean installed(CelestweaveModule module) {
        final IntSyncValue state = states.get(module);
        // Reads the synced value rather than the item, so it also works on the client. A module
        // that does not fit this piece has no entry and counts as not installed.
        return state != null && (state.getIntValue() & INSTALLED) != 0;
    }

    /**
     * Per-slot cache for a bare view: hidden keeps the real stacks while they are swapped out, and
     * source/stripped remember the last stack stripped and its result.
     */
    private static class BareView {

        private final UnaryOperator<ItemStack> strip;
        private final ItemStack[] source;
        private final ItemStack[] stripped;
        private final ItemStack[] hidden;

        BareView(int size, UnaryOperator<ItemStack> strip) {
            this.strip = strip;
            source = new ItemStack[size];
            stripped = new ItemStack[size];
            hidden = new ItemStack[size];
        }

        /** Shows stripped copies of the stacks while bare and puts the real stacks back afterwards; a stripped
         * copy is recomputed only when its source stack changes. */
        void swap(List<ItemStack> stacks, boolean bare) {
            // Walks only hidden.length entries, so the stacks list must have at least that many
            // slots.
            for (int i = 0; i < hidden.length; i++) {
                if (!bare) {
                    stacks.set(i, hidden[i]);
                    hidden[i] = null;
                    continue;
                }
                final ItemStack stack = stacks.get(i);
                hidden[i] = stack;
                // Compared by reference: the same stack object reuses its earlier stripped copy
                // across opens, and any other object is stripped again.
                if (stack != source[i]) {
                    source[i] = stack;
                    stripped[i] = strip.apply(stack);
                }
                stacks.set(i, stripped[i]);
            }
        }
    }

    private class ModuleHandler extends ModuleSlots<CelestweaveModule> {

        private final BareView view;

        ModuleHandler() {
            // Slot count depends on the piece; CelestweaveModule::of maps a stack to its module
            // type for the base class.
            super(CelestweaveData.moduleSlots(piece), CelestweaveData.MODULE_STORAGE, CelestweaveModule::of);
            // Sized from getSlots(), so it covers every module row of this piece.
            this.view = new BareView(getSlots(), CelestweaveBackpack::strip);
        }

        /** Server side, restores each backpack module's contents from the backpack store. */
        @Override
        protected ItemStack[] load(ItemStack host) {
            final ItemStack[] loaded = super.load(host);
            // The client keeps the loaded stacks as they are; only the server fills in backpack
            // contents from the shared store.
            if (client) return loaded;
            final CelestweaveBackpackData data = CelestweaveBackpackData.get();
            for (int i = 0; i < loaded.length; i++) loaded[i] = CelestweaveBackpack.restore(loaded[i], data);
            return loaded;
        }

        /** Client side strips backpack contents; server side persists them to the backpack store. */
        @Override
        protected void save(ItemStack host, ItemStack[] out) {
            if (client) {
                for (int i = 0; i < out.length; i++) {
                    out[i] = CelestweaveBackpack.strip(out[i]);
                }
            } else {
                // The server hands persist the host's current module stacks along with the new
                // ones, and saves whatever array persist returns instead of the original out.
                out = CelestweaveBackpack.persist(CelestweaveData.moduleStacks(host), out,
                    CelestweaveBackpackData.get());
            }
            super.save(host, out);
        }

        /** Only modules that fit this piece are accepted. */
        @Override
        protected CelestweaveModule type(ItemStack candidate) {
            final CelestweaveModule module = super.type(candidate);
            // A known module that does not fit this piece is treated like a non-module item and
            // rejected.
            return module != null && module.fits(piece) ? module : null;
        }

        void view(boolean bare) {
            // Reloads before stripping, so the hidden copies are the item's current rows and not
            // stale ones.
            if (bare) reload();
            view.swap(stacks, bare);
        }

        /** @return the slot holding the given module, or -1. */
        int find(CelestweaveModule module) {
            // Reloads first, so the search sees the current rows; it returns the first slot whose
            // stack maps to the module.
            reload();
            for (int i = 0; i < getSlots(); i++) {
                if (CelestweaveModule.of(stacks.get(i)) == module) return i;
            }
            return -1;
        }
    }

    /** The held-item cells: slot i mirrors the item held by module {@link #holders}[i], stored in the chestplate
     * for a built-in module and in the module's own stack otherwise. */
    private class HolderHandler extends ItemStackHandler {

        private final CelestweaveModule[] holders;
        private final BareView view;
        /** The module rows' version the cells were last pulled at (-1: never). */
        private int pulled = -1;

        HolderHandler(CelestweaveModule[] holders) {
            super(holders.length);
            this.holders = holders;
            this.view = new BareView(holders.length, CelestweaveBackpack::bare);
        }

        /** Re-reads every cell from its source when the module rows changed since the last pull. */
        private void pull() {
            // The reload runs before the version check, so a change made to the item outside this
            // handler can still move the version.
            modules.reload();
            if (pulled == modules.version) return;
            pulled = modules.version;
            for (int i = 0; i < holders.length; i++) {
                // A built-in module stores its item on the bound chestplate; any other module
                // stores it in its own stack, and its cell is empty while that module is missing
                // from the rows.
                if (holders[i].builtIn) {
                    final ItemStack held = CelestweaveData.held(bound(), holders[i]);
                    // The cell holds the stack returned by func_77946_l, not the object read from
                    // the bound item.
                    stacks.set(i, held == null ? null : held.func_77946_l());
                } else {
                    final int index = modules.find(holders[i]);
                    stacks.set(
                        i,
                        index < 0 ? null
                            : CelestweaveData.heldOf(modules.getStackInSlot(index)));
                }
            }
        }

        void view(boolean bare) {
            // Pulls before stripping, so the hidden stacks are current.
            if (bare) pull();
            view.swap(stacks, bare);
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // Every read and write first pulls, so a cell never answers from rows that changed
            // since the last access.
            pull();
            return super.getStackInSlot(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack candidate) {
            pull();
            super.setStackInSlot(slot, candidate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            pull();
            return super.extractItem(slot, amount, simulate);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack candidate, boolean simulate) {
            // Invalid items are rejected before pulling from the module rows.
            if (candidate != null && !isItemValid(slot, candidate)) return candidate;
            pull();
            return super.insertItem(slot, candidate, simulate);
        }

        /**
         * One item per cell.
         */
        public int getSlotLimit(int slot) {
            return 1;
        }

        /** Built-in cells always accept; others only while their module is installed. */
        public boolean isItemValid(int slot, ItemStack candidate) {
            // Rejects out-of-range slots, items the module does not accept, and items for a
            // non-built-in module that is not in any row. The last check reloads the rows through
            // find().
            return slot >= 0 && slot < holders.length && holders[slot].accepts(candidate)
                && (holders[slot].builtIn || modules.find(holders[slot]) >= 0);
        }

        protected void onContentsChanged(int slot) {
            // A built-in holder writes straight to the bound item and flags it changed.
            if (holders[slot].builtIn) {
                CelestweaveData.writeHeld(bound(), holders[slot], stacks.get(slot));
                changed();
                return;
            }
            final int index = modules.find(holders[slot]);
            // If the module has left the rows, the write has nowhere to go and is dropped.
            if (index < 0) return;
            // The module's stack is rebuilt with the new held item and written back through
            // setStackInSlot, so the module row's own save path stores it.
            final ItemStack module = modules.getStackInSlot(index)
                .func_77946_l();
            CelestweaveData.withHeld(module, stacks.get(slot));
            modules.setStackInSlot(index, module);
            // The cells already match the write just made.
            pulled = modules.version;
        }
    }

    private List<IWidget> modulePage() {
        // Switches and their labels are kept in step; the labels only feed widestSwitch() to size
        // the grid cells.
        final List<SlideSwitch> switches = new ObjectArrayList<>();
        final List<String> labels = new ObjectArrayList<>();
        for (CelestweaveModule module : CelestweaveModule.values()) {
            if (!module.fits(piece)) continue;

            // allowC2S lets client clicks write back through setModuleState on the server.
            final IntSyncValue state = new IntSyncValue(() -> moduleState(module), value -> setModuleState(module, value))
                .allowC2S();
            // The sync key "module_<id>" must be unique per module; the same value object goes
            // into states for installed().
            sync.syncValue("module_" + module.id, state);
            states.put(module, state);
            labels.add(tr(SHORT_LANG + module.id));
            // The switch shows ACTIVE, is usable only with INSTALLED, and looks live only with
            // SHOWN.
            switches.add(new SlideSwitch().value(() -> (state.getIntValue() & ACTIVE) != 0)
                .availableWhen(() -> (state.getIntValue() & INSTALLED) != 0)
                .liveWhen(() -> (state.getIntValue() & SHOWN) != 0)
                .label(IKey.dynamic(() -> tr(SHORT_LANG + module.id)))
                .tooltipAutoUpdate(true)
                .tooltipBuilder(tooltip -> {
                    tooltip.addLine(IKey.lang("item.gtnl.celestweave_module." + module.id + ".name"));
                    tooltip.addLine(IKey.lang("item.gtnl.celestweave_module." + module.id + ".tooltip"));
                    // Modules that cannot be hidden get the enable-only hint, matching the right
                    // click being refused below.
                    tooltip.addLine(IKey.lang(GUI_LANG + (module.hideable() ? "toggle_hint" : "toggle_hint_enable")));
                    if (hidden(state.getIntValue()))
                        tooltip.addLine(IKey.lang(GUI_LANG + "hidden"));
                })
                .onMousePressed(mouse -> {
                    final int value = state.getIntValue();
                    // Only installed modules react, to left (active) and right (shown) clicks.
                    if ((value & INSTALLED) == 0 || mouse != 0 && mouse != 1) return false;
                    // A right click on a module that cannot be hidden returns false, so the click
                    // is not consumed.
                    if (mouse == 1 && !module.hideable()) return false;
                    // XOR flips one bit: right-clicking state 7 (installed, active, shown) gives 7
                    // ^ 4 = 3, hiding the module while it stays active.
                    state.setIntValue(value ^ (mouse == 0 ? ACTIVE : SHOWN));
                    return true;
                }));
        }
        // The whole module page is a single grid line, which is why this page never takes the
        // empty-page note.
        return Collections.singletonList(
            rows().adaptiveGrid(style.spacingSmall, widestSwitch(labels), 3, switches));
    }

    /** Installed but not shown. */
    private static boolean hidden(int state) {
        // State 1 is hidden; 5 and 0 are not.
        return (state & INSTALLED) != 0 && (state & SHOWN) == 0;
    }

    private List<IWidget> settingsPage() {
        final Layout rows = rows();
        final List<IWidget> lines = new ObjectArrayList<>();
        // Modules are visited in enum order and each module's settings in setting enum order, so
        // sections and their rows come out in that order.
        for (CelestweaveModule module : CelestweaveModule.values()) {
            if (!module.fits(piece)) continue;
            final List<IWidget> sliders = new ObjectArrayList<>();
            final List<SlideSwitch> toggles = new ObjectArrayList<>();
            final List<String> labels = new ObjectArrayList<>();
            for (CelestweaveModuleSetting setting : CelestweaveModuleSetting.values()) {
                if (setting.module != module) continue;
                // Boolean settings become switches that share one grid; every other setting
                // becomes its own slider row.
                if (setting.bool()) {
                    toggles.add(settingToggle(setting));
                    labels.add(tr(setting.lang()));
                } else {
                    sliders.add(settingSlider(setting));
                }
            }
            // A section per module with settings, dimmed while the module is not installed.
            if (sliders.isEmpty() && toggles.isEmpty()) continue;
            // The header is re-evaluated as it is drawn, so it dims or brightens when the
            // installed bit arrives or changes.
            final IKey header = IKey.dynamic(() -> (installed(module) ? "" : UNAVAILABLE) + tr(SHORT_LANG + module.id));
            // titleColor() exists only on the client, so the server passes 0 and never reaches it.
            lines.add(rows.section(header, client ? titleColor() : 0));
            lines.addAll(sliders);
            if (!toggles.isEmpty()) {
                // The switch grid comes after the sliders within the section, sized to the widest
                // label.
                lines.add(rows.adaptiveGrid(style.spacingSmall, widestSwitch(labels), 3, toggles));
            }
        }
        return lines;
    }

    @SideOnly(Side.CLIENT)
    private int titleColor() {
        return EquipmentTheme.titleColor(themeId);
    }

    private static String settingKey(CelestweaveModuleSetting setting) {
        // Produces "setting_<module id>_<key>", which must be unique because each setting
        // registers a sync value under it.
        return "setting_" + setting.module.id + "_" + setting.key;
    }

    private SlideSwitch settingToggle(CelestweaveModuleSetting setting) {
        return toggle(
            settingKey(setting),
            setting.lang(),
            () -> setting.on(bound()),
            enabled -> {
                // Booleans are stored as 1 or 0, and the item is flagged changed only when
                // setValue reports a change.
                if (CelestweaveData.setValue(bound(), setting, enabled ? 1 : 0)) changed();
            },
            () -> installed(setting.module),
            null);
    }

    private IWidget settingSlider(CelestweaveModuleSetting setting) {
        final CelestweaveModule module = setting.module;
        // Reads and writes go to whatever item is bound at call time, and allowC2S lets the client
        // slider write back.
        final IntSyncValue value = new IntSyncValue(() -> setting.get(bound()), v -> {
            if (CelestweaveData.setValue(bound(), setting, v)) changed();
        }).allowC2S();
        sync.syncValue(settingKey(setting), value);
        return slider(
            IKey.dynamic(() -> (installed(module) ? "" : UNAVAILABLE) + tr(setting.lang())),
            value,
            setting.min,
            setting.max(),
            1,
            setting::display,
            () -> installed(module));
    }

    /// Slider column: a share of the row, but never narrower than SLIDER_WIDTH.
    private static Size sliderSize() {
        // Example: in a 200 px row the slider gets 100 px; in a 120 px row half would be 60, so it
        // is raised to 80.
        return Size.percent(SLIDER_SHARE)
            .atLeast(SLIDER_WIDTH);
    }

    /// A step slider on the client when the range is non-empty, otherwise a read-only label.
    private Widget<?> sliderControl(IntSyncValue value, int min, int max, int step, IntFunction<String> format,
        BooleanSupplier active) {
        // The server, and any empty range such as min = max = 5, get a text label showing the
        // formatted value instead of a slider.
        return client && max > min
            ? stepSlider(value, min, max, step, format, active)
            : Layout.label(IKey.dynamic(() -> format.apply(value.getIntValue())), style);
    }

    /** A label with a slider control beside it. */
    private IWidget slider(IKey label, IntSyncValue value, int min, int max, int step, IntFunction<String> format,
        BooleanSupplier active) {
        // Label on the left taking the remaining width, control on the right at sliderSize().
        return rows().line(
            style.spacingMedium,
            Arrays.asList(Size.fill(), sliderSize()),
            Arrays.asList(
                Layout.label(label, style),
                sliderControl(value, min, max, step, format, active)));
    }

    @SideOnly(Side.CLIENT)
    private static StepSlider stepSlider(IntSyncValue value, int min, int max, int step, IntFunction<String> format,
        BooleanSupplier active) {
        // The slider works in doubles; values are rounded to the nearest int before they reach the
        // sync value.
        return new StepSlider().value(value::getIntValue, v -> {
            // Writes are ignored while the control is inactive.
            if (active.getAsBoolean()) value.setIntValue((int) Math.round(v));
        })
            .range(min, max, Math.max(1, (max - min) / step))
            .format(v -> format.apply((int) Math.round(v)))
            .activeWhen(active);
    }

    /** Decimal options sync as ints scaled by 100. */
    private static float guiScale(CelestweaveCosmeticOption option) {
        // A decimal of 0.75 travels as 75, and the setter divides by 100 to store 0.75 again.
        return option.kind == CelestweaveCosmeticOption.Kind.DECIMAL ? 100f : 1f;
    }

    /** A client-writable sync value for a cosmetic option, scaled by {@link #guiScale}. */
    private IntSyncValue cosmeticValue(CelestweaveCosmeticOption option) {
        final float scale = guiScale(option);
        // The read rounds after scaling, so a stored decimal finer than 0.01 is sent rounded to
        // the nearest hundredth.
        final IntSyncValue value = new IntSyncValue(
            () -> Math.round(CelestweaveData.cosmetic(bound()).get(option) * scale),
            v -> {
                if (CelestweaveData.setCosmetic(bound(), option, v / scale)) changed();
            }).allowC2S();
        // Registered under "cosmetic_<key>", once per option that calls this.
        sync.syncValue("cosmetic_" + option.key, value);
        return value;
    }

    private List<IWidget> appearancePage(ModularPanel panel) {
        final List<IWidget> lines = new ObjectArrayList<>();
        // Appearance options exist only on the chest piece.
        if (piece != 1) return lines;
        for (CelestweaveCosmeticOption option : CelestweaveCosmeticOption.values()) {
            // Options appear in enum order; every kind not named here, numeric ones included,
            // becomes slider rows.
            switch (option.kind) {
                case COLOR -> lines.add(colorRow(panel, option));
                case FLAGS -> lines.addAll(flagRows(option));
                case CHOICE -> lines.addAll(choiceRows(option));
                default -> lines.addAll(cosmeticRows(option));
            }
        }
        return lines;
    }

    /** A label, a row of preset color swatches, and a cell that opens a color picker. */
    private IWidget colorRow(ModularPanel panel, CelestweaveCosmeticOption option) {
        final IntSyncValue color = cosmeticValue(option);
        // While the glow color is on screen, the client accent follows the live value of this
        // sync.
        if (client && option == CelestweaveCosmeticOption.GLOW_COLOR) followGlow(panel, color);
        // The picker handler exists only on the client; on the server it is null and the custom
        // cell refuses clicks.
        final IPanelHandler picker = client
            ? IPanelHandler.simple(panel, (parent, player) -> colorPicker(panel, color), true) : null;
        final List<Widget<?>> cells = new ObjectArrayList<>();
        // sizes runs parallel to cells: one fill for the label, then one fixed width per swatch
        // and one for the custom cell.
        final List<Size> sizes = new ObjectArrayList<>();
        cells.add(Layout.label(IKey.lang(GUI_LANG + option.lang), style));
        sizes.add(Size.fill());
        for (int rgb : COLORS) {
            cells.add(
                new ButtonWidget()
                    .size(SWATCH_SIZE, SWATCH_SIZE)
                    .background(new Rectangle().color(0xFF000000 | rgb))
                    .disableHoverThemeBackground(true)
                    // A check mark on the selected swatch.
                    .overlay(IKey.dynamic(() -> color.getIntValue() == rgb ? markColor(rgb) + "\u2714" : "")
                        .shadow(false))
                    .onMousePressed(mouse -> {
                        if (mouse != 0) return false;
                        // Writes the preset as plain RGB, which is what the check mark compares
                        // against.
                        color.setIntValue(rgb);
                        return true;
                    }));
            sizes.add(Size.fixed(SWATCH_SIZE));
        }
        cells.add(
            new ButtonWidget()
                .height(SWATCH_SIZE)
                // Filled with the current color.
                .background(
                    (context, x, top, width, height, theme) -> GuiDraw
                        .drawRect(x, top, width, height, 0xFF000000 | color.getIntValue()))
                .disableHoverBackground()
                .disableHoverThemeBackground(true)
                .overlay(
                    IKey.dynamic(() -> markColor(color.getIntValue()) + "...")
                        .shadow(false))
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang(GUI_LANG + "custom_color")))
                .onMousePressed(mouse -> {
                    if (mouse != 0) return false;
                    if (picker == null) return false;
                    // The cached dialog is dropped so a fresh one is built and starts from the
                    // current color.
                    picker.deleteCachedPanel();
                    picker.openPanel();
                    return true;
                }));
        sizes.add(Size.fixed(SWATCH_SIZE));
        return rows().line(style.spacingSmall, sizes, cells);
    }

    /** A color picker dialog docked to the right of this panel, writing the pick back to the color value. */
    @SideOnly(Side.CLIENT)
    private ModularPanel colorPicker(ModularPanel panel, IntSyncValue color) {
        final ModularPanel picker = new ColorPickerDialog(
            "celestweave_color_picker",
            picked -> color.setIntValue(picked & 0xFFFFFF),
            0xFF000000 | color.getIntValue(),
            false)
                .setDraggable(true)
                .relative(panel)
                .top(0)
                .leftRel(1f)
                .background(IDrawable.EMPTY)
                .disableThemeBackground(false);
        AE2Theme.sliderHandles(picker, themeId);
        return picker;
    }

    /** Black or white text, whichever contrasts more with the given color. */
    @SideOnly(Side.CLIENT)
    private static String markColor(int rgb) {
        // Compares the contrast of 0 against the color with that of 0xFFFFFF, choosing black on a
        // tie.
        return ColorMath.contrast(0, rgb) >= ColorMath.contrast(0xFFFFFF, rgb) ? "\u00A70" : "\u00A7f";
    }

    @SideOnly(Side.CLIENT)
    private static void followGlow(ModularPanel panel, IntSyncValue color) {
        // CelestweaveThemeAccent receives a supplier, so it reads the current value whenever it
        // needs one.
        CelestweaveThemeAccent.editing(panel, color::getIntValue);
    }

    /** A slider for a numeric option, plus, for options with a minimum label, a switch that parks the value at
     * its minimum. */
    private List<IWidget> cosmeticRows(CelestweaveCosmeticOption option) {
        final float scale = guiScale(option);
        final IntSyncValue value = cosmeticValue(option);
        // Dimmed and inactive while the option does not apply.
        final BooleanSupplier applies = () -> option.appliesTo(CelestweaveData.cosmetic(bound()));
        // Bounds and step are scaled like the synced value; a scaled step that rounds to 0 is
        // raised to 1.
        final int min = Math.round(option.min * scale);
        final int step = Math.max(1, Math.round(option.step * scale));
        final IKey label = IKey.dynamic(() -> (applies.getAsBoolean() ? "" : UNAVAILABLE)
            + tr(GUI_LANG + option.lang));
        // Without a minimum label the option is one slider over its whole scaled range.
        if (option.minLabel == null) {
            return Collections.singletonList(
                slider(label, value, min, Math.round(option.max() * scale), step, v -> cosmeticText(option, v), applies));
        }
        // The minimum doubles as "automatic": any value at or below min turns the switch on.
        final BooleanSupplier automatic = () -> value.getIntValue() <= min;
        final SlideSwitch toggle = new SlideSwitch().value(automatic)
            .label(IKey.lang(GUI_LANG + option.minLabel))
            .onMousePressed(mouse -> {
                if (mouse != 0) return false;
                // Example: with min 0 and step 10, switching off automatic moves the value to 10,
                // and switching it back parks it at 0.
                value.setIntValue(automatic.getAsBoolean() ? min + step : min);
                return true;
            });
        // label | switch | slider
        return Collections.singletonList(
            rows().line(
                style.spacingMedium,
                Arrays.asList(
                    Size.fill(),
                    Size.content(SlideSwitch.widthFor(style, textWidth(tr(GUI_LANG + option.minLabel)))),
                    sliderSize()),
                Arrays.asList(
                    Layout.label(label, style),
                    toggle,
                    sliderControl(value, min + step, Math.round(option.max() * scale), step,
                        v -> cosmeticText(option, v), () -> applies.getAsBoolean() && !automatic.getAsBoolean()))));
    }

    /** A label over a grid of mutually exclusive tab toggles, one per choice name, sized to the widest caption. */
    private List<IWidget> choiceRows(CelestweaveCosmeticOption option) {
        final IntSyncValue value = cosmeticValue(option);
        final List<String> names = option.names();
        final List<ToggleButton> picks = new ObjectArrayList<>();
        int widest = 0;
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            final String key = GUI_LANG + option.lang + "." + names.get(i);
            // Every choice cell takes the width of the widest caption plus padding.
            widest = Math.max(
                widest,
                Size.content(textWidth(tr(key)), style.padding)
                    .resolve(0));
            picks.add(
                ButtonPurpose.TAB.apply(new ToggleButton())
                    .value(new BoolValue.Dynamic(() -> value.getIntValue() == index, selected -> {
                        if (selected) value.setIntValue(index);
                    }))
                    .overlay(Layout.caption(IKey.lang(key), style)));
        }
        final Layout rows = rows();
        return Arrays.asList(
            rows.line(
                0,
                Collections.singletonList(Size.fill()),
                Collections.singletonList(Layout.label(IKey.lang(GUI_LANG + option.lang), style))),
            rows.adaptiveGrid(style.spacingSmall, widest, names.size(), picks));
    }

    /** Decimal options show two decimal places; others the plain integer. */
    private static String cosmeticText(CelestweaveCosmeticOption option, int value) {
        return switch (option.kind) {
            // Example: a synced 125 becomes 1.25 before formatting.
            case DECIMAL -> StepSlider.decimals(2).apply(value / guiScale(option));
            default -> String.valueOf(value);
        };
    }

    /** One toggle per flag bit of the option, in a grid. */
    private List<IWidget> flagRows(CelestweaveCosmeticOption option) {
        final List<String> names = option.names();
        final List<ToggleButton> flags = new ObjectArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // Each name maps to one bit from option.flag(i), and each flag gets its own boolean
            // sync value.
            final int flag = option.flag(i);
            final String key = GUI_LANG + option.lang + "." + names.get(i);
            final BooleanSyncValue value = syncToggle(
                "cosmetic_" + option.key + "_" + names.get(i),
                () -> (CelestweaveData.cosmetic(bound()).getInt(option) & flag) != 0,
                enabled -> {
                    // Reads the current mask and sets or clears just this bit: enabling flag
                    // 0b0010 on mask 0b0101 stores 0b0111.
                    final int mask = CelestweaveData.cosmetic(bound()).getInt(option);
                    if (CelestweaveData.setCosmetic(bound(), option, enabled ? mask | flag : mask & ~flag)) {
                        changed();
                    }
                },
                () -> true);

            flags.add(
                new ToggleButton().value(value)
                    .overlay(Layout.caption(IKey.lang(key), style))
                    .tooltipBuilder(tooltip -> stateTooltip(tooltip, key + ".tooltip", () -> true, value::getBoolValue)));
        }
        // Columns are capped at FLAGS_PER_ROW: three flags make one row of three, and ten make
        // rows of seven and three.
        return rows().grid(FLAG_GAP, Math.min(FLAGS_PER_ROW, names.size()), flags);
    }
}
