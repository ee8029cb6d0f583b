/*
 * Draws a compact ME terminal as a floating window over a container screen, with a search field, a
 * header row of connection and reset buttons, a column of setting toggles, and a grid of pin and
 * catalog slots. Each frame, prepareFrame runs syncLayout, which matches the panel's area to the
 * shared MiniTerminalLayout, passes the grid size and visible pin counts to the MiniTerminalModel,
 * and enables or disables the child widgets for the collapsed or expanded state. Mouse, key and
 * wheel events first reach the panel overrides, which filter by hover and by focus held in other
 * panels. TerminalWidget then turns slot clicks into MonitorableAction requests through Input and
 * sends them with MiniTerminalClient. Skin draws themed art when a theme variant is active;
 * otherwise the code falls back to native AE2 buttons and textures.
 */
package com.evrerio.gtnl.client.meminiterminal;

import appeng.api.config.ActionItems;
import appeng.api.config.OperationMode;
import appeng.api.config.PinSectionOrder;
import appeng.api.config.Settings;
import appeng.api.config.TerminalStyle;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.ScreenColor;
import appeng.client.gui.slots.VirtualMEMonitorableSlot;
import appeng.client.gui.slots.VirtualMEPinSlot;
import appeng.client.gui.slots.VirtualMESlot;
import appeng.client.gui.widgets.GuiImgButton;
import appeng.client.gui.widgets.GuiScrollbar;
import appeng.client.gui.widgets.MEGuiTextField;
import appeng.client.gui.widgets.TypeToggleButton;
import appeng.client.me.ItemRepo;
import appeng.client.render.StackSizeRenderer;
import appeng.core.AEConfig;
import appeng.core.localization.ColorUtils;
import appeng.helpers.MonitorableAction;
import appeng.util.item.AEItemStack;

import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.IDragResizeable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.drawable.GuiTextures;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.HoveredWidgetList;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.WidgetTree;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.gtnllib.gui.theme.AE2Theme;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowPanel;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalPinSettings;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalStackTypes;
import com.evrerio.gtnl.compat.bogosorter.MiniTerminalBogoCompat;
import com.evrerio.gtnl.compat.lwjgl3ify.MouseWheelCompat;
import com.evrerio.gtnl.config.MiniTerminalClientConfig;
import com.evrerio.gtnl.mixins.late.appliedEnergistics.meminiterminal.AccessorGuiImgButton;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.awt.Rectangle;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Extends FloatingWindowPanel for move and drag-resize; the layout reference taken from
 * MiniTerminalClient.layoutState() drives the panel's position, size and all slot geometry.
 */
public class MiniTerminalInventoryPanel extends FloatingWindowPanel {

    /**
     * Always drawn as a plain texture, even under a skin, because the pickup button registers it
     * with overlay cell -1, which skips the themed cell path in TerminalButton.draw.
     */
    private static final UITexture MAGNET_CARD = UITexture.fullImage("ae2wct", "items/magnetCard");

    /**
     * Themed state-sheet indices used by Skin.cell when a skin is active; the matching UITexture
     * constants below are the unskinned fallback. Each index equals the fallback's 16-pixel grid
     * position counted row by row, 16 per row: TERMINAL_ICON at (128,112) is row 7, column 8,
     * giving 7*16+8 = 120, and RESET_ICON at (0,240) gives 15*16 = 240.
     */
    private static final int TERMINAL_CELL = 120;
    private static final int RESET_CELL = 240;
    private static final int MOVE_CELL = 101;

    /**
     * The pins button icon is chosen from these two by themedIcon, depending on whether the layout
     * currently shows any pins.
     */
    private static final int PINS_SHOWN_CELL = 253;
    private static final int PINS_HIDDEN_CELL = 254;

    private static final UITexture TERMINAL_ICON = UITexture.builder()
        .location("appliedenergistics2", "guis/states")
        .imageSize(256, 256)
        .xy(128, 112, 16, 16)
        .build();
    private static final UITexture RESET_ICON = UITexture.builder()
        .location("appliedenergistics2", "guis/states")
        .imageSize(256, 256)
        .xy(0, 240, 16, 16)
        .build();
    private static final UITexture MOVE_ICON = UITexture.builder()
        .location("appliedenergistics2", "guis/states")
        .imageSize(256, 256)
        .xy(80, 96, 16, 16)
        .build();
    /**
     * A single texel at (4,4) of the terminal sheet, stretched over the catalog area when the
     * display is offline; Skin.fill samples the same texel on the themed sheet.
     */
    private static final UITexture PANEL_FILL = UITexture.builder()
        .location("appliedenergistics2", "guis/terminal")
        .imageSize(256, 256)
        .xy(4, 4, 1, 1)
        .build();
    /**
     * Adaptable with a 1-pixel border, so the track keeps its edges when stretched to the
     * scrollbar height plus 2.
     */
    private static final UITexture SCROLL_TRACK = UITexture.builder()
        .location("appliedenergistics2", "guis/terminal")
        .imageSize(256, 256)
        .xy(174, 17, 14, 54)
        .adaptable(1)
        .build();
    /**
     * Thumb art is 12x15, and it is always drawn 15 pixels tall; that is why draw subtracts 15
     * from the track height when it places the thumb.
     */
    private static final UITexture THUMB_ACTIVE = UITexture.builder()
        .location("minecraft", "gui/container/creative_inventory/tabs")
        .imageSize(256, 256)
        .xy(232, 0, 12, 15)
        .adaptable(2)
        .build();
    private static final UITexture THUMB_DISABLED = UITexture.builder()
        .location("minecraft", "gui/container/creative_inventory/tabs")
        .imageSize(256, 256)
        .xy(244, 0, 12, 15)
        .adaptable(2)
        .build();

    // ----- Per-instance state -----

    private MiniTerminalLayout layout;
    /**
     * Not final: setModel swaps it while the panel stays open, and lambdas capture this.model
     * through the field so they follow the swap.
     */
    private MiniTerminalModel model;
    /**
     * Each text change is forwarded to model.search; the field is reseeded from the model in the
     * constructor and in setModel.
     */
    private final MiniTerminalSearchField search;
    private final TerminalWidget terminal;
    private final Flow header;
    private final Flow controls;
    /**
     * Mouse buttons whose press this panel claimed. A matching release reports handled even when
     * no child claims it, so the host screen never sees half of a click.
     */
    private final IntOpenHashSet consumedMouseButtons = new IntOpenHashSet();
    /**
     * Reentrancy guard: syncLayout resizes the widget tree and triggers a frame update from inside
     * itself, so a nested call must return at once.
     */
    private boolean resizing;

    public MiniTerminalInventoryPanel(GuiContainer inventory, MiniTerminalModel model) {
        super("me_mini_portable_terminal", inventory, MiniTerminalClient.layoutState());
        this.layout = MiniTerminalClient.layoutState();
        // Placeholder area only; the first syncLayout replaces it with the layout bounds.
        pos(0, 0).size(111, 166);
        // Tooltip for the panel body itself; the resize hint appears only when expanded, because
        // drag-resize is enabled only in that state.
        tooltipBuilder(t -> {
            t.addLine(tr("move"));
            if (layout.expanded()) t.addLine(tr("resize"));
        });
        this.model = model;
        this.terminal = new TerminalWidget();
        this.terminal.full()
            .pos(0, 0)
            .invisible();
        // right(36) leaves room for the header row, which is 20 wide at right(14) and so spans 14
        // to 34 from the right edge, with a 2-pixel gap.
        this.search = (MiniTerminalSearchField) new MiniTerminalSearchField(text -> this.model.search(text))
            .left(4)
            .right(36)
            .top(3)
            .height(12);
        this.search.setText(model.search());
        this.header = Flow.row()
            .invisible()
            .right(14)
            .top(3)
            .size(20, 10);
        // The column height is the button count times 10, because every TerminalButton and
        // TypeButton is 10x10.
        this.controls = Flow.column()
            .invisible()
            .right(4)
            .top(13)
            .size(10, MiniTerminalLayout.controlButtons() * 10);
        addButtons();
        child(terminal)
            .child(search)
            .child(header)
            .child(controls);
    }

    /**
     * Builds the header and control buttons. Each button keeps its own press handler, its tooltip
     * builder and an optional syncState that updates the native button's look from live state at
     * every draw.
     */
    private void addButtons() {
        header.child(
            new TerminalButton(
                null,
                null,
                button -> {
                    // Right-click opens the full terminal, shift-click calls begin, and a plain
                    // click moves to the next selection.
                    if (button == 1) MiniTerminalClient.openFull();
                    else if (GuiScreen.func_146272_n()) MiniTerminalClient.begin();
                    else MiniTerminalClient.selectNext();
                },
                (t, button) -> {
                    t.addLine(MiniTerminalClient.description());
                    t.addLine(EnumChatFormatting.GRAY + tr("status." + MiniTerminalClient.status().toLowerCase(Locale.ROOT)) + EnumChatFormatting.RESET);
                    addKeybindTooltip(t, "select", "full", "reconnect");
                })
            .syncState(b -> b.setEnabled(model.isDisplayOnline()))
            .overlayIcon(TERMINAL_ICON, TERMINAL_CELL))
            .child(
                new TerminalButton(
                    null,
                    null,
                    b -> {
                        // The reset is saved right away, so it survives without waiting for the
                        // next mouse release to trigger saveWindow.
                        layout.reset();
                        MiniTerminalClientConfig.saveWindow(layout);
                    },
                    (t, b) -> t.addLine(tr("reset_window")))
                .overlayIcon(RESET_ICON, RESET_CELL));
        controls.child(
            new TerminalButton(
                Settings.SORT_BY,
                model.getSortBy(),
                b -> model.settings(b, GuiScreen.func_146272_n()),
                (t, button) -> {
                    t.addLine(tr("settings"));
                    t.addLine(
                        EnumChatFormatting.GRAY + settingLabel("sort", model.getSortBy()) + " / " + settingLabel("direction", model.getSortDir()) + " / " + settingLabel(
                            "view",
                            model.getSortDisplay()) + EnumChatFormatting.RESET);
                    addKeybindTooltip(t, "settings.sort", "settings.direction", "settings.view");
                })
            .syncState(b -> b.set(model.getSortBy())));
        // One toggle per stack type from MiniTerminalLayout.toggleTypes(), placed between the sort
        // button and the pins button.
        for (IAEStackType<?> type : MiniTerminalLayout.toggleTypes()) controls.child(new TypeButton(type));
        controls.child(
            new TerminalButton(
                Settings.ACTIONS,
                ActionItems.PINS,
                terminal::changePinCount,
                (t, b) -> {
                    for (String line : b.getMessage()
                        .split("\n")) t.addLine(line);
                })
            .syncState(b -> b.setEnabled(model.isDisplayOnline()))
            .themedIcon(() -> layout.pinCount() > 0 ? PINS_SHOWN_CELL : PINS_HIDDEN_CELL))
            .child(
                new TerminalButton(
                    Settings.OPERATION_MODE,
                    OperationMode.EMPTY,
                    b -> MiniTerminalClientConfig.toggleShiftClick(),
                    (t, b) -> {
                        t.addLine(tr("shift_click"));
                        t.addLine(EnumChatFormatting.GRAY + tr(MiniTerminalClientConfig.shiftClickToME ? "shift_click.me" : "shift_click.vanilla") + EnumChatFormatting.RESET);
                    })
                .syncState(b -> b.setEnabled(MiniTerminalClientConfig.shiftClickToME)))
            .child(
                new TerminalButton(
                    null,
                    null,
                    b -> MiniTerminalClient.togglePickupToME(),
                    (t, b) -> {
                        t.addLine(tr("pickup"));
                        t.addLine(EnumChatFormatting.GRAY + tr(MiniTerminalClient.pickupToME() ? "pickup.on" : "pickup.off") + EnumChatFormatting.RESET);
                    })
                .syncState(b -> b.setEnabled(MiniTerminalClient.pickupToME()))
                .overlayIcon(MAGNET_CARD, -1))
            .child(
                new TerminalButton(
                    Settings.TERMINAL_STYLE,
                    TerminalStyle.SMALL,
                    b -> MiniTerminalClient.toggleCollapsed(),
                    (t, b) -> t.addLine(tr("collapse"))));
    }

    /**
     * Releases any held button and search focus before the base panel closes, then detaches from
     * the client so overlay() no longer returns this panel.
     */
    @Override
    public void onClose() {
        resetInteraction();
        super.onClose();
        MiniTerminalClient.closeOverlay(this);
    }

    /**
     * Active only while this is the client's current overlay and Minecraft's open screen is the
     * exact host inventory; if the player switches screens, the panel goes inactive without being
     * closed.
     */
    @Override
    public boolean isActive() {
        return MiniTerminalClient.overlay() == this && isValid() && isOpen()
            && Minecraft.func_71410_x().field_71462_r == inventory();
    }

    public MiniTerminalLayout layout() {
        return layout;
    }

    /**
     * Returns null while outside, while anything is being dragged, or while collapsed. Otherwise
     * it converts absolute mouse coordinates into panel-relative ones by subtracting the layout
     * origin: bounds at (200,40) and mouse at (230,70) look up (30,30).
     */
    public VirtualMESlot hoveredSlot(int mouseX, int mouseY) {
        if (!isMouseOver(mouseX, mouseY) || getContext().hasDraggable() || !layout.expanded()) return null;
        Rectangle b = layout.bounds();
        return terminal.displayedSlotAt(mouseX - b.x, mouseY - b.y);
    }

    public boolean isOnline() {
        return model.isOnline();
    }

    public MEGuiTextField nativeSearchField() {
        return search.nativeField();
    }

    public void applySearch(String text) {
        search.applySearch(text);
    }

    /**
     * A collapsed panel skips the viewport and scrollbar push here; syncLayout applies them once
     * the layout expands again.
     */
    public void setModel(MiniTerminalModel model) {
        this.model = model;
        if (layout.expanded()) {
            model.viewport(layout.columns(), layout.rows());
            terminal.configureScrollbar();
        }
        search.setText(model.search());
    }

    /**
     * Skips while reentrant, while the panel is invalid, while the context has a non-empty
     * transform stack (mid-draw), or during a drag. Moving the panel mid-drag or mid-draw would
     * leave the dragged element or the current transforms out of step.
     */
    public void syncLayout() {
        if (resizing || !isValid() || getContext().getStackSize() != 0 || getContext().hasDraggable()) return;
        resizing = true;
        try {
            // Resizes first when the tree already asks for it, so the inventory geometry read by
            // layout.update is current.
            boolean sizeChanged = requiresResize();
            if (sizeChanged) WidgetTree.resizeInternal(resizer(), false);
            // Pin counts are clamped to the configured maximums before the layout uses them, so a
            // stored value above the limit never reserves rows that cannot be shown.
            MiniTerminalPinSettings pins = model.pinSettings()
                .clampToConfig();
            layout.configurePins(pins.craftingCount(), pins.playerCount(), AEConfig.instance.pinSectionOrder == PinSectionOrder.PLAYER_FIRST);
            // Or-assigns so a change found by the earlier resize still triggers the final resize
            // pass.
            sizeChanged |= layout.update(inventory(), MiniTerminalClient.collapsed());
            Rectangle bounds = layout.bounds();
            // When the area differs from the layout bounds, the resizer's position is reset before
            // pos/size, so the new coordinates replace any position the resizer already holds.
            if (getArea().x != bounds.x || getArea().y != bounds.y || getArea().width != bounds.width || getArea().height != bounds.height) {
                resizer().resetPosition();
                pos(bounds.x, bounds.y).size(bounds.width, bounds.height);
                sizeChanged = true;
            }
            // Collapsed mode disables drag-resize and the search, header and controls, leaving
            // only the expand button drawn by TerminalWidget.
            resizeableOnDrag(layout.expanded());
            search.setEnabled(layout.expanded());
            header.setEnabled(layout.expanded());
            controls.setEnabled(layout.expanded());
            if (layout.expanded()) {
                model.viewport(layout.columns(), layout.rows());
                model.visibility(layout.visibleCraftingPins(), layout.visiblePlayerPins());
                terminal.configureScrollbar();
            } else if (search.isFocused()) getContext().removeFocus();
            // A second resize pass plus onFrameUpdate applies the new geometry in this frame
            // instead of one frame late.
            if (sizeChanged) {
                WidgetTree.resizeInternal(resizer(), false);
                getScreen().onFrameUpdate();
            }
        } finally {
            // In finally, so an exception cannot leave the guard stuck and freeze every later
            // layout sync.
            resizing = false;
        }
    }

    @Override
    public void prepareFrame() {
        // Layout is synced before ensureSession on every frame, so the session check sees the
        // panel's current state.
        syncLayout();
        MiniTerminalClient.ensureSession();
    }

    @Override
    public void resetInteraction() {
        super.resetInteraction();
        consumedMouseButtons.clear();
        // pressedButton always equals itself, so this call clears drag state and releases the
        // scrollbar even when no button is held.
        terminal.releaseButton(terminal.pressedButton);
        // Focus is removed only when it sits in this panel's search field; focus elsewhere is left
        // alone.
        if (search.isFocused()) getContext().removeFocus();
    }

    // ----- NEI integration -----

    @Override
    public ItemStack stackUnderMouse(int mouseX, int mouseY) {
        return MiniTerminalNEIAdapter.stackUnderMouse(this, mouseX, mouseY);
    }

    @Override
    public List<String> handleTooltip(int mouseX, int mouseY, List<String> tooltip) {
        return MiniTerminalNEIAdapter.handleTooltip(this, mouseX, mouseY, tooltip);
    }

    @Override
    public List<String> handleItemTooltip(ItemStack stack, int mouseX, int mouseY, List<String> tooltip) {
        return MiniTerminalNEIAdapter.handleItemTooltip(this, mouseX, mouseY, tooltip);
    }

    @Override
    public boolean handleDragNDrop(int mouseX, int mouseY, ItemStack stack, int button) {
        // Drag-and-drop goes to the host inventory instead of this panel.
        return MiniTerminalNEIAdapter.dragNDrop(inventory(), mouseX, mouseY, stack, button);
    }

    @Override
    public void drawForeground(ModularGuiContext context) {
        super.drawForeground(context);
        // The slot tooltip is queued after the foreground only when the screen is not an overlay.
        if (!getScreen().isOverlay()) context.queueForegroundRender(() -> MiniTerminalNEIAdapter.drawMuiSlotTooltip(this));
    }

    /**
     * True when a live widget in another panel holds focus; that panel then keeps key, wheel and
     * release events instead of this one.
     */
    private boolean hasForeignFocus() {
        IWidget focused = (IWidget) getContext().getFocusedWidget().getElement();
        return focused != null && focused.isValid() && focused.getPanel() != this;
    }

    // ----- Keyboard, mouse and wheel input -----

    @Override
    public boolean onMousePressed(int button) {
        // The stale entry for this button is cleared first, so only a press claimed now can mark
        // its release as consumed.
        consumedMouseButtons.remove(button);
        syncLayout();
        boolean inside = isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY());
        // A click outside passes through to the host, but in overlay mode it also drops search
        // focus, so keys return to the game.
        if (!inside) {
            if (getScreen().isOverlay() && search.isFocused()) getContext().removeFocus();
            return false;
        }
        // A pending NEI drop takes priority over every other click; when it succeeds, focus is
        // removed.
        boolean handled = MiniTerminalNEIAdapter.handleDrop(inventory(), button);
        if (handled) getContext().removeFocus();
        if (!handled) {
            // Collapsed right-click opens the full terminal here. Every other press inside is
            // forwarded and always claimed, even when no child handles it, so clicks never reach
            // the host slots underneath.
            if (!layout.expanded() && button == 1) {
                MiniTerminalClient.openFull();
                handled = true;
            } else {
                super.onMousePressed(button);
                handled = true;
            }
        }
        if (handled) consumedMouseButtons.add(button);
        return handled;
    }

    @Override
    public boolean onKeyPressed(char character, int keyCode) {
        syncLayout();
        if (hasForeignFocus()) return false;
        // The inventory-sort mod's search key is checked before the hover test, so it works even
        // when the mouse is elsewhere.
        if (MiniTerminalBogoCompat.handleSearchKey(inventory())) return true;
        boolean inside = isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY());
        // Close keys are Escape and the inventory key.
        boolean closeKey = keyCode == Keyboard.KEY_ESCAPE || keyCode == Minecraft.func_71410_x().field_71474_y.field_151445_Q.func_151463_i();
        // Keys pass to the host unless the mouse is over the panel, the search field is typing, or
        // the key is a close key.
        if (!inside && !search.isFocused() && !closeKey) return false;
        boolean handled = super.onKeyPressed(character, keyCode);
        // An unhandled close key closes the main panel only in non-overlay mode, when this panel
        // is topmost and nothing is being dragged; otherwise the close key returns false, so the
        // host handles it.
        if (!handled && closeKey && !getScreen().isOverlay() && getScreen().getPanelManager()
            .getTopMostPanel() == this && !getContext().hasDraggable()) {
            getScreen().getMainPanel()
                .closeIfOpen();
            return true;
        }
        // Non-close keys are blocked while the mouse is inside; unhandled ones go to NEI's key
        // handler first.
        boolean block = inside && !closeKey;
        if (!handled && block) MiniTerminalNEIAdapter.handleKeyTyped(inventory(), character, keyCode);
        return handled || block;
    }

    @Override
    public boolean onMouseRelease(int button) {
        // Removed before anything else, so the consumed set can never keep a stale entry after the
        // release.
        boolean consumedPress = consumedMouseButtons.remove(button);
        boolean handled = !hasForeignFocus() && super.onMouseRelease(button);
        // Every release saves the window, since a release ends any move or resize drag.
        syncLayout();
        MiniTerminalClientConfig.saveWindow(layout);
        // terminal.releaseButton runs first and always runs, so its drag state is cleared even
        // when another operand would return true.
        return terminal.releaseButton(button) || handled || consumedPress;
    }

    @Override
    public boolean onMouseScroll(UpOrDown direction, int amount) {
        syncLayout();
        // Scrolling is taken only while hovered and only when no other panel holds focus.
        return !hasForeignFocus() && isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY())
            && super.onMouseScroll(direction, amount);
    }

    @Override
    public boolean onKeyRelease(char character, int keyCode) {
        return !hasForeignFocus() && super.onKeyRelease(character, keyCode);
    }

    // ----- Formatting helpers -----

    private static void addKeybindTooltip(RichTooltip tooltip, String... keys) {
        if (!Keyboard.isKeyDown(Keyboard.KEY_LMENU) && !Keyboard.isKeyDown(Keyboard.KEY_RMENU)) {
            tooltip.addLine(tr("keybinds.hint"));
            return;
        }
        for (String key : keys) tooltip.addLine(tr(key));
    }

    private static String tr(String key) {
        // All text lookups share the gtnl.meminiterminal. prefix.
        return StatCollector.func_74838_a("gtnl.meminiterminal." + key);
    }

    /**
     * Builds a key from the setting name and the lower-cased enum constant: a value named FOO_BAR
     * under "sort" looks up gtnl.meminiterminal.sort.foo_bar.
     */
    private static String settingLabel(String key, Enum<?> value) {
        return tr(key + "." + value.name()
            .toLowerCase(Locale.ROOT));
    }

    /**
     * Reads the native button's icon index through the mixin accessor, so themed drawing can reuse
     * the same sheet cell.
     */
    private static int iconIndex(GuiImgButton button) {
        return ((AccessorGuiImgButton) button).gtnl$getIconIndex();
    }

    /**
     * Placed at (1,1) in half size, so it sits inside the 10x10 widget at the same spot
     * Skin.button draws its frame.
     */
    private static GuiImgButton nativeButton(Enum<?> setting, Enum<?> value) {
        GuiImgButton button = new GuiImgButton(1, 1, setting, value);
        button.setHalfSize(true);
        return button;
    }

    /**
     * Toggles whether one stack type shows in the grid. Left and right clicks both toggle, and the
     * click sound is off.
     */
    private class TypeButton extends ButtonWidget<TypeButton> {

        private final IAEStackType<?> type;
        private final TypeToggleButton button;

        TypeButton(IAEStackType<?> type) {
            this.type = type;
            this.button = new TypeToggleButton(0, 0, type.getButtonTexture(), type.getButtonIcon(), type.getDisplayName());
            size(10, 10).invisible()
                .playClickSound(false)
                .onMouseScrolled((direction, amount) -> true)
                .onMousePressed(b -> {
                    if (b == 0 || b == 1) model.toggleType(type);
                    return true;
                })
                .tooltipAutoUpdate(true)
                .tooltipBuilder(t -> {
                    // The native button's state is refreshed before its message is read, because
                    // the message reflects the enabled state.
                    button.setEnabled(model.isTypeVisible(type));
                    for (String line : button.getMessage()
                        .split("\n")) t.addLine(line);
                });
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            boolean visible = model.isTypeVisible(type);
            button.setEnabled(visible);
            // A skin draws the type's own texture and icon directly; otherwise the native toggle
            // is scaled to half size.
            Skin skin = Skin.current();
            if (skin != null) {
                skin.button(type.getButtonTexture(), type.getButtonIcon(), visible, 1, 1);
                return;
            }
            final float scale = 0.5f;
            GL11.glPushMatrix();
            try {
                // After translating by 1 and scaling by 0.5, the mouse is mapped into the scaled
                // space the same way: mouse (5,5) becomes ((5-1)/0.5) = (8,8).
                GL11.glTranslatef(1, 1, 0);
                GL11.glScalef(scale, scale, 1);

                button.func_146112_a(
                    Minecraft.func_71410_x(),
                    (int) ((context.getMouseX() - 1) / scale),
                    (int) ((context.getMouseY() - 1) / scale));
            } finally {
                // Popped in finally, so an exception from the native render cannot leave the
                // matrix stack unbalanced.
                GL11.glPopMatrix();
            }
        }
    }

    /**
     * Wraps a native GuiImgButton that supplies icon, enabled flag and tooltip text, while this
     * widget handles input and placement.
     */
    private static class TerminalButton extends ButtonWidget<TerminalButton> {

        private final GuiImgButton button;
        /**
         * Defaults to a no-op so buttons without live state still draw.
         */
        private Consumer<GuiImgButton> syncState = b -> {};
        private IntSupplier themedIcon;
        private UITexture overlayIcon;
        private int overlayCell = -1;

        TerminalButton(Enum<?> setting, Enum<?> value, IntConsumer onPress, BiConsumer<RichTooltip, GuiImgButton> describe) {
            this.button = nativeButton(setting, value);
            size(10, 10).invisible()
                .playClickSound(false)
                .onMouseScrolled((direction, amount) -> true)
                .onMousePressed(b -> {
                    // The mouse button is passed through unfiltered; each handler decides which
                    // buttons it acts on.
                    onPress.accept(b);
                    return true;
                })
                .tooltipAutoUpdate(true)
                .tooltipBuilder(t -> describe.accept(t, button));
        }

        TerminalButton themedIcon(IntSupplier themedIcon) {
            this.themedIcon = themedIcon;
            return this;
        }

        TerminalButton syncState(Consumer<GuiImgButton> syncState) {
            this.syncState = syncState;
            return this;
        }

        TerminalButton overlayIcon(UITexture overlayIcon, int overlayCell) {
            this.overlayIcon = overlayIcon;
            this.overlayCell = overlayCell;
            return this;
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            // State is synced on every draw, so the look follows the model without change
            // listeners.
            syncState.accept(button);
            Skin skin = Skin.current();
            if (skin == null) {
                button.func_146112_a(Minecraft.func_71410_x(), context.getMouseX(), context.getMouseY());
            } else {
                // Themed path: a themedIcon supplier overrides the native icon index; the enabled
                // flag and position come from the native button fields.
                skin.button(
                    themedIcon != null ? themedIcon.getAsInt() : iconIndex(button),
                    button.field_146124_l,
                    button.field_146128_h,
                    button.field_146129_i);
            }

            if (overlayIcon == null) return;

            // A disabled button dims its overlay icon too, and the color is reset afterwards for
            // the next widget.
            if (!button.field_146124_l) ScreenColor.setDimmedGuiColor();
            // A skin uses the themed cell only for overlays registered with a real cell index;
            // index -1 keeps the plain texture.
            if (skin != null && overlayCell >= 0) {
                skin.cell(overlayCell, 2, 2, 6);
            } else {
                overlayIcon.draw(2, 2, 6, 6);
            }
            ScreenColor.resetGuiColor();
        }
    }

    // ----- Terminal widgets -----

    private class TerminalWidget extends Widget<TerminalWidget> implements Interactable, IViewport {

        private final Gui gui = new Gui();
        private final ResourceLocation texture = new ResourceLocation(
            "appliedenergistics2",
            "textures/guis/terminal.png");
        /**
         * Rebuilt by slots() whenever the cache keys below change; pins and directory both start
         * empty.
         */
        private VirtualMEPinSlot[] pins = new VirtualMEPinSlot[0];
        private VirtualMEMonitorableSlot[] directory = new VirtualMEMonitorableSlot[0];
        private final GuiImgButton dragButton = nativeButton(null, null);
        private final GuiImgButton expandButton = new GuiImgButton(5, 5, Settings.TERMINAL_STYLE, TerminalStyle.TALL);
        /**
         * Cache keys for slots(): the repo, grid size, visible pin counts and pin order the
         * current slot arrays were built for.
         */
        private ItemRepo previousRepo;
        private int previousColumns;
        private int previousRows;
        private int previousCraftingPins;
        private int previousPlayerPins;
        private PinSectionOrder previousPinOrder;
        /**
         * Set when a press lands on the scrollbar, so later drags move the scrollbar instead of
         * clicking slots.
         */
        private boolean draggingScroll;
        /**
         * Slots already clicked during this press, so a space or shift drag acts on each slot
         * once.
         */
        private final Set<VirtualMESlot> draggedSlots = new ObjectOpenHashSet<>();
        /**
         * The mouse button that started the current press, or -1 when none is held.
         */
        private int pressedButton = -1;

        TerminalWidget() {
            tooltipPos(RichTooltip.Pos.NEXT_TO_MOUSE)
                .tooltipAutoUpdate(true)
                .tooltipBuilder(t -> {
                    // When collapsed, the tooltip only explains the click: expand when there is
                    // room, otherwise the full terminal.
                    if (!layout.expanded()) {
                        t.addLine(tr(layout.hasRoom() ? "expand" : "no_room"));
                        t.addLine(tr("full"));
                        return;
                    }
                    int mouseX = getContext().getAbsMouseX() - getArea().x;
                    int mouseY = getContext().getAbsMouseY() - getArea().y;
                    VirtualMESlot hoveredSlot = displayedSlotAt(mouseX, mouseY);

                    // For an empty pin, the slot's own tooltip is built only to check whether it
                    // has anything to say; the pin hint is added when it has nothing, including
                    // whenever the model is offline.
                    if (hoveredSlot instanceof VirtualMEPinSlot && hoveredSlot.getAEStack() == null) {
                        List<String> interactionTooltip = new ObjectArrayList<>();
                        if (model.isOnline()) hoveredSlot.addTooltip(interactionTooltip);
                        if (interactionTooltip.isEmpty()) t.addLine(tr("pin"));
                    }
                });
        }

        /**
         * Rebuilds both slot arrays only when a cache key differs, so per-frame calls from draw
         * and hit tests allocate nothing. draggedSlots is cleared because it holds the old slot
         * objects.
         */
        private void slots() {
            if (previousRepo == model.repo() && previousColumns == layout.columns() && previousRows == layout.rows()
                && previousCraftingPins == layout.visibleCraftingPins()
                && previousPlayerPins == layout.visiblePlayerPins()
                && previousPinOrder == AEConfig.instance.pinSectionOrder) {
                return;
            }
            previousRepo = model.repo();
            previousColumns = layout.columns();
            previousRows = layout.rows();
            previousCraftingPins = layout.visibleCraftingPins();
            previousPlayerPins = layout.visiblePlayerPins();
            previousPinOrder = AEConfig.instance.pinSectionOrder;
            pins = new VirtualMEPinSlot[layout.pinCount()];
            directory = new VirtualMEMonitorableSlot[layout.catalogSlots()];
            draggedSlots.clear();
            // Pin indices below 144 are crafting pins
            for (int i = 0; i < pins.length; i++) pins[i] = new VirtualMEPinSlot(
                layout.slotX(i, true) + 1,
                layout.slotY(i, true) + 1,
                model.repo(),
                layout.pinIndex(i),
                model::isTypeVisible,
                layout.pinIndex(i) < 144);
            // Catalog slot i is bound to repo index i; displayedSlotAt reaches it as
            // row*columns+column.
            for (int i = 0; i < directory.length; i++) directory[i] = new VirtualMEMonitorableSlot(
                layout.slotX(i, false) + 1,
                layout.slotY(i, false) + 1,
                model.repo(),
                i,
                model::isTypeVisible);
        }

        /**
         * The scrollbar is inset by 1 at top and bottom and made 8 wide; draw adds the inset back
         * when it paints the track.
         */
        private void configureScrollbar() {
            model.scrollbar()
                .setLeft(layout.scrollX())
                .setTop(layout.scrollY() + 1)
                .setWidth(8)
                .setHeight(
                    layout.scrollHeight() - 2);
        }

        @Override
        public void getSelfAt(IViewportStack stack, HoveredWidgetList widgets, int x, int y) {
            // Returning without adding this widget lets the panel receive presses on the drag
            // handle and resize corner.
            if (layout.dragHandleAt(stack.unTransformX(x, y), stack.unTransformY(x, y))) return;
            if (IDragResizeable.getDragResizeCorner(MiniTerminalInventoryPanel.this, getArea(), stack, x, y) != null)
                return;
            IViewport.super.getSelfAt(stack, widgets, x, y);
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            Minecraft mc = Minecraft.func_71410_x();
            int width = getArea().width;
            int height = getArea().height;
            // Nothing is drawn while the area has no size.
            if (width <= 0 || height <= 0) return;
            Skin skin = Skin.current();
            if (skin != null) {
                GL11.glColor4f(1, 1, 1, 1);
                skin.variant.panel.draw(0, 0, width, height);
            } else {
                ScreenColor.setGuiColor();
                GuiTextures.MC_BACKGROUND.draw(0, 0, width, height);
                ScreenColor.resetGuiColor();
            }

            // Collapsed: only the centered expand button is drawn, at ((width-8)/2, (height-8)/2),
            // so a 20-pixel width places it at x 6.
            if (!layout.expanded()) {
                expandButton.field_146128_h = (width - 8) / 2;
                expandButton.field_146129_i = (height - 8) / 2;
                expandButton.setHalfSize(true);
                if (skin != null) {
                    skin.button(iconIndex(expandButton), true, expandButton.field_146128_h, expandButton.field_146129_i);
                } else {
                    expandButton.func_146112_a(mc, context.getMouseX(), context.getMouseY());
                }

                return;
            }

            // The drag handle sits at the layout's handle x; the move icon is drawn inset 1 pixel
            // inside the button.
            dragButton.field_146128_h = layout.dragHandleX() + 1;
            dragButton.field_146129_i = 4;
            if (skin != null) {
                skin.button(iconIndex(dragButton), true, dragButton.field_146128_h, dragButton.field_146129_i);
                skin.cell(MOVE_CELL, layout.dragHandleX() + 2, 5, 6);
            } else {
                dragButton.func_146112_a(mc, context.getMouseX(), context.getMouseY());
                MOVE_ICON.draw(layout.dragHandleX() + 2, 5, 6, 6);
            }
            // Slots are refreshed before drawing, so the arrays match the layout drawn this frame.
            slots();
            ScreenColor.setGuiColor();
            // Binds the sheet drawSlotBackground copies from: the themed terminal sheet or the
            // stock AE2 one.
            mc.func_110434_K()
                .func_110577_a(skin != null ? skin.terminal : this.texture);
            for (VirtualMEPinSlot slot : pins) drawSlotBackground(slot);
            for (VirtualMEMonitorableSlot slot : directory) drawSlotBackground(slot);
            ScreenColor.resetGuiColor();
            if (skin != null) {
                skin.closeEdges(pins);
                skin.closeEdges(directory);
                skin.pins(pins);
            } else {
                VirtualMEPinSlot.drawSlotsBackground(pins, mc, 0f);
            }

            int mouseX = context.getMouseX();
            int mouseY = context.getMouseY();
            RenderHelper.func_74520_c();
            // Amounts and craftable marks show only with the display online; pins still draw their
            // stacks offline.
            for (VirtualMEPinSlot slot : pins) {
                slot.setShowAmount(model.isDisplayOnline());
                slot.setShowAmountAlways(model.isDisplayOnline());
                slot.setShowCraftableText(model.isDisplayOnline());
                slot.setShowCraftableIcon(model.isDisplayOnline());
                slot.drawStackAndOverlay(mc, mouseX + 1, mouseY + 1);
                // Offline pins that hold a stack get a "?" in place of the amount, since the count
                // is unknown.
                if (!model.isDisplayOnline() && slot.getAEStack() != null) {
                    GL11.glDisable(GL11.GL_LIGHTING);
                    StackSizeRenderer.drawStackSize(
                        slot.getX(),
                        slot.getY(),
                        "?",
                        mc.field_71466_p,
                        AEConfig.instance.getTerminalFontSize());
                }
            }
            // Catalog items are drawn only with the display online; otherwise the status fill
            // covers that area.
            if (model.isDisplayOnline()) for (VirtualMEMonitorableSlot slot : directory) slot
                .drawStackAndOverlay(mc, mouseX + 1, mouseY + 1);
            RenderHelper.func_74518_a();
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);

            // Offline: the catalog area is filled and the status text is centered in it. With 5
            // columns and 3 rows, lines wrap at 5*18-12 = 78 pixels, at most 54/10 = 5 lines are
            // kept, and two lines start at catalogY + (54-20)/2 = catalogY + 17.
            if (!model.isDisplayOnline()) {
                ScreenColor.setGuiColor();
                int fillWidth = layout.columns() * 18;
                int fillHeight = layout.rows() * 18;
                if (skin != null) {
                    skin.fill(4, layout.catalogY(), fillWidth, fillHeight);
                } else {
                    PANEL_FILL.draw(4, layout.catalogY(), fillWidth, fillHeight);
                }
                ScreenColor.resetGuiColor();
                String state = tr("status." + MiniTerminalClient.status().toLowerCase(Locale.ROOT));
                List<?> lines = mc.field_71466_p.func_78271_c(state, layout.columns() * 18 - 12);
                // At least one line is always kept, even when the rows give under 10 pixels.
                lines = lines.subList(0, Math.min(lines.size(), Math.max(1, layout.rows() * 18 / 10)));
                int stateX = 4 + layout.columns() * 18 / 2;
                int stateY = layout.catalogY() + (layout.rows() * 18 - lines.size() * 10) / 2;
                for (Object line : lines) {
                    String text = line.toString();
                    mc.field_71466_p.func_78276_b(
                        text,
                        stateX - mc.field_71466_p.func_78256_a(text) / 2,
                        stateY,
                        skin != null ? skin.variant.colors.muted() : ColorUtils.guiTextColorGray.getColor());
                    stateY += 10;
                }
            }
            GuiScrollbar scrollbar = model.scrollbar();
            // The thumb offset scales the scroll position over the track minus the 15-pixel thumb:
            // height 52, maximum 10 and scroll 5 give 5*37/10 = 18. With nothing to scroll or the
            // display offline, the offset is 0, avoiding division by zero.
            int maximum = model.maximumScroll();
            boolean enabled = model.isDisplayOnline() && maximum > 0;
            int thumbY = enabled ? scrollbar.getCurrentScroll() * (scrollbar.getHeight() - 15) / maximum : 0;
            if (skin != null) {
                AE2Theme.drawSmallScrollbar(
                    skin.variant,
                    scrollbar.getLeft(),
                    scrollbar.getTop() - 1,
                    scrollbar.getHeight() + 2,
                    thumbY,
                    enabled);
            } else {
                ScreenColor.setGuiColor();
                SCROLL_TRACK.draw(
                    scrollbar.getLeft() - 1,
                    scrollbar.getTop() - 1,
                    scrollbar.getWidth() + 2,
                    scrollbar.getHeight() + 2);
                ScreenColor.resetGuiColor();
                UITexture thumb = enabled ? THUMB_ACTIVE : THUMB_DISABLED;
                thumb.draw(scrollbar.getLeft(), scrollbar.getTop() + thumbY, scrollbar.getWidth(), 15);
            }
            GL11.glColor4f(1, 1, 1, 1);
        }

        /**
         * Copies the 18x18 slot frame at (8,17) of the bound sheet, starting 1 pixel up and left
         * of the slot so it surrounds the 16-pixel item.
         */
        private void drawSlotBackground(VirtualMESlot slot) {
            gui.func_73729_b(
                slot.getX() - 1,
                slot.getY() - 1,
                8,
                17,
                18,
                18);
        }

        @Override
        public Result onMousePressed(int button) {
            // Each press clears earlier drag state and records its button, so releaseButton can
            // pair the release with it.
            draggedSlots.clear();
            draggingScroll = false;
            pressedButton = button;
            int mouseX = getContext().getMouseX();
            int mouseY = getContext().getMouseY();
            // Collapsed: right-click, or any click without room to expand, opens the full
            // terminal; other clicks expand.
            if (!layout.expanded()) {
                if (button == 1 || !layout.hasRoom()) MiniTerminalClient.openFull();
                else MiniTerminalClient.toggleCollapsed();
                return Result.SUCCESS;
            }
            // The top 16 rows hold the search, header and drag handle, so presses there are
            // claimed without touching slots.
            if (mouseY < 16) return Result.SUCCESS;
            if (model.scrollbar()
                .contains(mouseX, mouseY)) {
                model.scrollbar()
                    .click(null, mouseX, mouseY);
                draggingScroll = true;
                return Result.SUCCESS;
            }
            // The inventory-sort mod gets the press before slots.
            if (handleBogoInput(true)) return Result.SUCCESS;
            int pick = Minecraft.func_71410_x()
                .field_71474_y.field_74322_I.func_151463_i();
            // A mouse button bound as the pick key is remapped to the auto-craft click code before
            // the slot click.
            VirtualMESlot slot = clickSlot(mouseX, mouseY, Input.mouseButton(button, pick));
            if (slot != null) draggedSlots.add(slot);
            return Result.SUCCESS;
        }

        /**
         * Steps one pin type by a whole row: Ctrl selects crafting pins, otherwise player pins.
         * With 5 columns and 7 pins, left gives (7/5+1)*5 = 10 and right gives (6/5)*5 = 5. At 0
         * pins, right gives (-1/5)*5 = 0, since Java truncates toward zero.
         */
        private void changePinCount(int button) {
            if (button != 0 && button != 1) return;
            MiniTerminalPinSettings current = model.pinSettings()
                .clampToConfig();
            boolean crafting = GuiScreen.func_146271_m();
            int count = crafting ? current.craftingCount() : current.playerCount();
            int max = crafting ? MiniTerminalPinSettings.maxCraftingCount() : MiniTerminalPinSettings.maxPlayerCount();
            int columns = layout.columns();
            int next = button == 1 ? ((count - 1) / columns) * columns : (count / columns + 1) * columns;
            next = Math.max(0, Math.min(max, next));
            MiniTerminalPinSettings target = crafting ? new MiniTerminalPinSettings(next, current.playerCount())
                : new MiniTerminalPinSettings(current.craftingCount(), next);
            // Only growth is checked against the space available; shrinking is always allowed.
            if (button == 0 && !layout.fitsPins(target.craftingCount(), target.playerCount())) return;
            // Compared with the unclamped stored settings, so a clamp-only change is still sent.
            if (target.equals(model.pinSettings())) return;
            MiniTerminalClient.setPinSettings(target);
        }

        private VirtualMESlot slotAt(int mouseX, int mouseY) {
            // Interaction needs the model online; display code uses displayedSlotAt directly so
            // offline pins stay hoverable.
            return model.isOnline() ? displayedSlotAt(mouseX, mouseY) : null;
        }

        private VirtualMESlot displayedSlotAt(int mouseX, int mouseY) {
            if (!layout.expanded()) return null;
            slots();
            // Pins are hit-tested one by one because their cells can sit in separate sections.
            for (VirtualMEPinSlot slot : pins) if (slot.isHovered(mouseX + 1, mouseY + 1)) return slot;
            if (model.isDisplayOnline()) {
                // Catalog cells are found by arithmetic from x = 4 and catalogY. floorDiv keeps
                // points left of the grid negative: mouseX 0 gives floorDiv(-4,18) = -1, which is
                // rejected, where plain division would give 0.
                int column = Math.floorDiv(mouseX - 4, 18);
                int row = Math.floorDiv(mouseY - layout.catalogY(), 18);
                // Bounds use the cached size the directory array was built with, so the index
                // stays within it.
                if (column < 0 || column >= previousColumns || row < 0 || row >= previousRows) return null;
                VirtualMESlot slot = directory[row * previousColumns + column];
                if (slot.isHovered(mouseX + 1, mouseY + 1)) return slot;
            }
            return null;
        }

        private VirtualMESlot clickSlot(int mouseX, int mouseY, int button) {
            VirtualMESlot slot = slotAt(mouseX, mouseY);
            if (slot == null) return null;
            // The pin index, or -1 for a catalog slot; it tells the server which pin the action
            // targets.
            int pin = slot instanceof VirtualMEPinSlot ? slot.getSlotIndex() : -1;
            IAEStack<?> stack = slot.getAEStack();
            ItemStack held = Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o();
            // Container interaction needs Ctrl held, a held item whose container type is known,
            // and Space up.
            boolean nonItemInteraction = Input.preferContainerInteraction(
                AEBaseGui.func_146271_m(),
                MiniTerminalStackTypes.containerType(held) != null,
                Keyboard.isKeyDown(Keyboard.KEY_SPACE));
            // A left or right click on a pin while holding an item first tries to set the pin from
            // the hand; Space skips this because Space clicks move regions.
            if ((button == 0 || button == 1) && !Keyboard.isKeyDown(Keyboard.KEY_SPACE)
                && setPinFromHand(slot, held, nonItemInteraction))
                return slot;
            MonitorableAction intent = Input.click(button, Keyboard.isKeyDown(Keyboard.KEY_SPACE), GuiScreen.func_146272_n(), pin >= 0, held != null, nonItemInteraction,
                stack);
            if (intent == null) return null;
            // UNSET_PIN sends no stack, since only the pin index matters.
            MiniTerminalClient.send(intent, intent == MonitorableAction.UNSET_PIN ? null : stack, pin);
            return slot;
        }

        /**
         * A true result means the click is used up. A false result lets the click fall through to
         * a normal action: the pin already holds the same item, or the same container type with an
         * equal or unreadable content.
         */
        private boolean setPinFromHand(VirtualMESlot slot, ItemStack held, boolean nonItemInteraction) {
            if (!(slot instanceof VirtualMEPinSlot) || held == null) return false;
            IAEStack<?> pinned = slot.getAEStack();
            IAEStack<?> target;
            if (nonItemInteraction) {
                IAEStackType<?> containerType = MiniTerminalStackTypes.containerType(held);
                target = containerType == null ? null : containerType.getStackFromContainerItem(held);
                if (pinned != null && pinned.getStackType() == containerType && (target == null || pinned.equals(target))) return false;
                // A container that yields no stack is swallowed with no request sent.
                if (target == null) return true;
            } else {
                if (pinned instanceof IAEItemStack item && item.getItemStack().func_77969_a(held)) return false;
                target = AEItemStack.create(held);
            }
            // Only player pins (index 144 and up) are set from the hand
            if (slot.getSlotIndex() >= 144)
                MiniTerminalClient.sendPin(slot.getSlotIndex(), target);
            return true;
        }

        private boolean handleBogoInput(boolean fromMouse) {
            return MiniTerminalBogoCompat.handleMiniInput(inventory(), fromMouse);
        }

        @Override
        public boolean onMouseRelease(int button) {
            return releaseButton(button);
        }

        private boolean releaseButton(int button) {
            // A release of some other button leaves the current press untouched.
            if (button != pressedButton) return false;
            pressedButton = -1;
            draggingScroll = false;
            draggedSlots.clear();
            // The scrollbar is always released, ending a drag even when the press started
            // elsewhere.
            model.scrollbar()
                .release();
            return true;
        }

        @Override
        public void onMouseDrag(int button, long timeSinceClick) {
            // A drag that began on the scrollbar moves only the scrollbar.
            if (draggingScroll) {
                model.scrollbar()
                    .clickMove(getContext().getMouseY());
                return;
            }
            if (handleBogoInput(true)) return;
            // Drag-clicking needs left or right plus Space or Shift; without them a drag does
            // nothing.
            if ((button != 0 && button != 1) || !(Keyboard.isKeyDown(Keyboard.KEY_SPACE) || GuiScreen.func_146272_n()))
                return;
            int mouseX = getContext().getMouseX();
            int mouseY = getContext().getMouseY();
            VirtualMESlot slot = slotAt(mouseX, mouseY);
            // Each slot is clicked once per press: those in draggedSlots are skipped.
            if (slot == null || draggedSlots.contains(slot)) return;
            VirtualMESlot clicked = clickSlot(mouseX, mouseY, button);
            if (clicked != null) draggedSlots.add(clicked);
        }

        @Override
        public boolean onMouseScroll(UpOrDown direction, int amount) {
            // Wheel amounts are normalized to ticks, and each tick sends one roll action or
            // scrolls one step.
            int ticks = MouseWheelCompat.normalizeTicks(amount);
            VirtualMESlot slot = slotAt(getContext().getMouseX(), getContext().getMouseY());
            if (slot != null) {
                IAEStack<?> stack = slot.getAEStack();
                // Shift with the wheel over a slot rolls items: wheel up rolls down into the slot
                // while holding something, and wheel down rolls up only for item stacks.
                MonitorableAction intent = Input.wheel(
                    direction.modifier,
                    GuiScreen.func_146272_n(),
                    Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o() != null,
                    stack instanceof IAEItemStack);
                if (intent != null) {
                    int pin = slot instanceof VirtualMEPinSlot ? slot.getSlotIndex() : -1;
                    for (int i = 0; i < ticks; i++) MiniTerminalClient.send(intent, stack, pin);
                    return true;
                }
            }
            // Plain wheel scrolls only when the pointer is at or below the catalog top. The event
            // is always consumed, so the host never scrolls under the panel.
            if (layout.expanded() && getContext().getMouseY() >= layout.catalogY())
                model.scrollbar()
                    .wheel(direction.modifier * ticks);
            return true;
        }

        @Override
        public Result onKeyPressed(char typedChar, int keyCode) {
            Minecraft mc = Minecraft.func_71410_x();
            // Close keys return IGNORE so the panel's onKeyPressed can close the window.
            if (keyCode == Keyboard.KEY_ESCAPE || keyCode == mc.field_71474_y.field_151445_Q.func_151463_i()) return Result.IGNORE;
            if (handleBogoInput(false)) return Result.SUCCESS;
            if (MiniTerminalNEIAdapter.handleKeyTyped(inventory(), typedChar, keyCode)) return Result.SUCCESS;
            // The pick key as a keyboard key auto-crafts the hovered slot, using the same code the
            // mouse pick path produces.
            if (keyCode == mc.field_71474_y.field_74322_I.func_151463_i())
                clickSlot(getContext().getMouseX(), getContext().getMouseY(), 1000101);
            // STOP keeps other keys from reaching widgets behind the terminal.
            return Result.STOP;
        }
    }

    /**
     * Themed drawing for one theme variant: state-sheet cells, slot edges, pin tints and the
     * offline fill.
     */
    public static class Skin {

        /**
         * BLANK is the empty frame cell behind button icons and PIN the pin marker cell; HALF is
         * the button icon size, CELL the item size and SLOT the slot pitch.
         */
        private static final int BLANK = 255;
        private static final int PIN = 94;
        private static final int HALF = 8;
        private static final int CELL = 16;
        private static final int SLOT = 18;
        private static final int SHEET = 256;
        private static final float PIN_OPACITY = 0.4f;

        /**
         * One lazily built Skin per variant, indexed by ordinal, so switching themes reuses
         * instances.
         */
        private static final Skin[] THEMED = new Skin[AE2Theme.Variant.values().length];

        public final AE2Theme.Variant variant;
        public final ResourceLocation states;
        public final ResourceLocation terminal;
        /**
         * Scratch set reused by every closeEdges call; it is cleared at the start of each call.
         */
        private final LongOpenHashSet occupied = new LongOpenHashSet();

        private Skin(AE2Theme.Variant variant) {
            this.variant = variant;
            states = AE2Theme.legacyStates(variant);
            terminal = AE2Theme.legacyTerminal(variant);
        }

        @Nullable
        public static Skin current() {
            AE2Theme.Variant variant = AE2Theme.variant(ScreenThemes.miniTerminal());
            if (variant == null) return null;
            Skin skin = THEMED[variant.ordinal()];
            if (skin == null) skin = THEMED[variant.ordinal()] = new Skin(variant);
            return skin;
        }

        public void button(int icon, boolean enabled, int x, int y) {
            frame(enabled, x, y);
            cell(icon, x, y, HALF);
            ScreenColor.resetGuiColor();
        }

        /**
         * When the type's texture is the default legacy states sheet, the themed sheet is used in
         * its place; UVs come straight from the icon.
         */
        public void button(ResourceLocation texture, IIcon icon, boolean enabled, int x, int y) {
            frame(enabled, x, y);
            GuiDraw.drawTexture(
                AE2Theme.legacyStates(null)
                    .equals(texture) ? states : texture,
                x,
                y,
                x + HALF,
                y + HALF,
                icon.func_94209_e(),
                icon.func_94206_g(),
                icon.func_94212_f(),
                icon.func_94210_h(),
                true);
            ScreenColor.resetGuiColor();
        }

        public void cell(int index, float x, float y, float size) {
            AE2Theme.drawLegacyState(variant, index, x, y, size);
        }

        /**
         * Draws a closing edge on each slot's right and bottom wherever no slot of the same array
         * sits next to it. A slot at (5,17) checks (23,17) to the right and (5,35) below.
         */
        public void closeEdges(VirtualMESlot[] slots) {
            occupied.clear();
            for (VirtualMESlot slot : slots) occupied.add(cellKey(slot.getX(), slot.getY()));
            int edge = variant.colors.edge();
            for (VirtualMESlot slot : slots) {
                int x = slot.getX() - 1;
                int y = slot.getY() - 1;
                if (!occupied.contains(cellKey(slot.getX() + SLOT, slot.getY()))) {
                    Gui.func_73734_a(x + SLOT - 1, y, x + SLOT, y + SLOT, edge);
                }
                if (!occupied.contains(cellKey(slot.getX(), slot.getY() + SLOT))) {
                    Gui.func_73734_a(x, y + SLOT - 1, x + SLOT, y + SLOT, edge);
                }
            }
        }

        // Packs a slot position into one key: x in the high 32 bits, y in the low 32 bits
        private static long cellKey(int x, int y) {
            // Masking y stops a negative y from sign-extending over the x bits: without it, y = -1
            // would set all 64 bits.
            return ((long) x << 32) | (y & 0xffffffffL);
        }

        /**
         * Tints are skipped when a color is 0. The pin marker is then drawn at 40% alpha over
         * every pin, and alpha is restored to full afterwards.
         */
        public void pins(VirtualMEPinSlot[] pins) {
            int crafting = ColorUtils.craftingPinSlotBackground.getColor();
            int player = ColorUtils.playerPinSlotBackground.getColor();
            for (VirtualMEPinSlot pin : pins) {
                int color = pin.isCraftingSlot() ? crafting : player;
                if (color != 0) {
                    Gui.func_73734_a(
                        pin.getX() - 1,
                        pin.getY() - 1,
                        pin.getX() - 1 + SLOT,
                        pin.getY() - 1 + SLOT,
                        color);
                }
            }
            GL11.glColor4f(1, 1, 1, PIN_OPACITY);
            for (VirtualMEPinSlot pin : pins) cell(PIN, pin.getX(), pin.getY(), CELL);
            GL11.glColor4f(1, 1, 1, 1);
        }

        public void fill(int x, int y, int width, int height) {
            // UVs 4/256 = 0.015625 and 5/256 = 0.01953125 cover exactly the texel PANEL_FILL uses,
            // stretched over the area.
            float from = 0.015625f;
            float to = 0.01953125f;
            GuiDraw.drawTexture(terminal, x, y, x + width, y + height, from, from, to, to, false);
        }

        /**
         * Disabled frames leave the dimmed color active, so the icon drawn next is dimmed too;
         * both button methods reset the color at the end.
         */
        private void frame(boolean enabled, int x, int y) {
            if (enabled) ScreenColor.setGuiColor();
            else ScreenColor.setDimmedGuiColor();
            cell(BLANK, x, y, HALF);
            if (enabled) ScreenColor.resetGuiColor();
        }
    }

    /**
     * Maps raw input flags to terminal actions with no GUI state, so each result depends only on
     * the arguments.
     */
    public static class Input {

        // A pick key bound to a mouse button (key code = button - 100) maps to the auto-craft click code
        static int mouseButton(int button, int pickKey) {
            // Middle mouse bound as pick has key code -98, so button 2 equals -98+100 and becomes
            // the auto-craft code.
            return button == pickKey + 100 ? 1000101 : button;
        }

        static MonitorableAction click(int button, boolean space, boolean shift, boolean pin, boolean holding,
                boolean nonItemInteraction, IAEStack<?> stack) {
            // Checks run in a fixed order. Space moves a region, but only for item stacks; the
            // auto-craft code needs an empty hand and a craftable stack; all other buttons give
            // null.
            if (space) return stack instanceof IAEItemStack ? MonitorableAction.MOVE_REGION : null;
            if (button == 1000101) return !holding && stack != null && stack.isCraftable() ? MonitorableAction.AUTO_CRAFT : null;
            if (button != 0 && button != 1) return null;
            // Shift-right on a pin with an empty hand unpins it, ahead of every container or
            // pickup rule.
            if (pin && button == 1 && shift && !holding) return MonitorableAction.UNSET_PIN;
            if (nonItemInteraction) {
                if (button == 0) return shift ? MonitorableAction.FILL_CONTAINERS : MonitorableAction.FILL_SINGLE_CONTAINER;
                return shift ? MonitorableAction.DRAIN_CONTAINERS : MonitorableAction.DRAIN_SINGLE_CONTAINER;
            }
            if (button == 1) {
                return shift ? MonitorableAction.PICKUP_SINGLE : MonitorableAction.SPLIT_OR_PLACE_SINGLE;
            }
            if (shift) return MonitorableAction.SHIFT_CLICK;
            // A plain left click with an empty hand on a zero-amount stack requests crafting
            // instead of pickup.
            if (!holding && stack != null && stack.getStackSize() == 0) return MonitorableAction.AUTO_CRAFT;
            return MonitorableAction.PICKUP_OR_SET_DOWN;
        }

        public static boolean preferContainerInteraction(boolean interactionKeyDown, boolean holdingFluidContainer, boolean spaceDown) {
            return interactionKeyDown && holdingFluidContainer && !spaceDown;
        }

        static MonitorableAction wheel(int direction, boolean shift, boolean holding, boolean item) {
            // Wheel actions need Shift and a nonzero direction; positive rolls down only while
            // holding something, and negative rolls up only over an item stack.
            if (!shift || direction == 0) return null;
            if (direction > 0) return holding ? MonitorableAction.ROLL_DOWN : null;
            return item ? MonitorableAction.ROLL_UP : null;
        }
    }

}
