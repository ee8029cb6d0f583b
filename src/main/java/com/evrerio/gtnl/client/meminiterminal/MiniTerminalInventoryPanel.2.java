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
 * Floating mini ME terminal drawn over an inventory screen. Its size and position come from the
 * shared layout each frame, and collapsed it shows only an expand button.
 */
public class MiniTerminalInventoryPanel extends FloatingWindowPanel {

    private static final UITexture MAGNET_CARD = UITexture.fullImage("ae2wct", "items/magnetCard");

    /**
     * Cell indices in the themed state sheet, drawn when a skin is active. The UITexture icons
     * below are used without a skin.
     */
    private static final int TERMINAL_CELL = 120;
    private static final int RESET_CELL = 240;
    private static final int MOVE_CELL = 101;
    private static final int PINS_SHOWN_CELL = 253;
    private static final int PINS_HIDDEN_CELL = 254;
    private static final UITexture TERMINAL_ICON = UITexture.builder().location("appliedenergistics2", "guis/states")
        .imageSize(256, 256)
        .xy(128, 112, 16, 16)
        .build();
    private static final UITexture RESET_ICON = UITexture.builder().location("appliedenergistics2", "guis/states")
        .imageSize(256, 256)
        .xy(0, 240, 16, 16)
        .build();
    private static final UITexture MOVE_ICON = UITexture.builder().location("appliedenergistics2", "guis/states")
        .imageSize(256, 256)
        .xy(80, 96, 16, 16)
        .build();
    private static final UITexture PANEL_FILL = UITexture.builder().location("appliedenergistics2", "guis/terminal")
        .imageSize(256, 256)
        .xy(4, 4, 1, 1)
        .build();
    private static final UITexture SCROLL_TRACK = UITexture.builder().location("appliedenergistics2", "guis/terminal")
        .imageSize(256, 256)
        .xy(174, 17, 14, 54)
        .adaptable(1)
        .build();
    private static final UITexture THUMB_ACTIVE = UITexture
        .builder()
        .location("minecraft", "gui/container/creative_inventory/tabs")
        .imageSize(256, 256)
        .xy(232, 0, 12, 15)
        .adaptable(2)
        .build();
    private static final UITexture THUMB_DISABLED = UITexture
        .builder()
        .location("minecraft", "gui/container/creative_inventory/tabs")
        .imageSize(256, 256)
        .xy(244, 0, 12, 15)
        .adaptable(2)
        .build();

    private final MiniTerminalLayout layout = MiniTerminalClient.layoutState();
    private MiniTerminalModel model;
    private final MiniTerminalSearchField search;
    private final TerminalWidget terminal;
    private final Flow header;
    private final Flow controls;
    /**
     * Buttons whose press this panel claimed. Their release is reported as handled even if no
     * widget takes it.
     */
    private final IntOpenHashSet consumedMouseButtons = new IntOpenHashSet();
    private boolean resizing;

    public MiniTerminalInventoryPanel(GuiContainer inventory, MiniTerminalModel model) {
        super("me_mini_portable_terminal", inventory, MiniTerminalClient.layoutState());
        pos(0, 0).size(111, 166);
        tooltipBuilder(tooltip -> {
            tooltip.addLine(tr("move"));
            if (layout.expanded()) tooltip.addLine(tr("resize"));
        });
        this.model = model;
        terminal = new TerminalWidget().full()
            .pos(0, 0)
            .invisible();
        // Reads this.model rather than the constructor argument so searches follow setModel.
        search = new MiniTerminalSearchField(text -> this.model.search(text))
            .left(4)
            .right(36)
            .top(3)
            .height(12);
        search.setText(model.search());
        header = Flow.row()
            .invisible()
            .right(14)
            .top(3)
            .size(20, 10);
        controls = Flow.column()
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

    private void addButtons() {
        header.child(
            new TerminalButton(null, null, button -> {
                // Right click opens the full terminal, shift+click begins, and a plain click
                // selects the next terminal.
                if (button == 1) MiniTerminalClient.openFull();
                else if (GuiScreen.func_146272_n()) MiniTerminalClient.begin();
                else MiniTerminalClient.selectNext();
            }, (tooltip, button) -> {
                tooltip.addLine(MiniTerminalClient.description());
                tooltip.addLine(
                    EnumChatFormatting.GRAY + tr("status." + MiniTerminalClient.status().toLowerCase(Locale.ROOT))
                        + EnumChatFormatting.RESET);
                addKeybindTooltip(tooltip, "select", "full", "reconnect");
            }).syncState(button -> button.setEnabled(model.isDisplayOnline()))
                .overlayIcon(TERMINAL_ICON, TERMINAL_CELL))
            .child(
                new TerminalButton(null, null, button -> {
                    layout.reset();
                    MiniTerminalClientConfig.saveWindow(layout);
                }, (tooltip, button) -> tooltip.addLine(tr("reset_window"))).overlayIcon(RESET_ICON, RESET_CELL));
        controls
            .child(
                new TerminalButton(
                    Settings.SORT_BY,
                    model.getSortBy(),
                    button -> model.settings(button, GuiScreen.func_146272_n()),
                    (tooltip, button) -> {
                        tooltip.addLine(tr("settings"));
                        tooltip.addLine(
                            EnumChatFormatting.GRAY + settingLabel("sort", model.getSortBy())
                                + " / "
                                + settingLabel("direction", model.getSortDir())
                                + " / "
                                + settingLabel("view", model.getSortDisplay())
                                + EnumChatFormatting.RESET);
                        addKeybindTooltip(tooltip, "settings.sort", "settings.direction", "settings.view");
                    }).syncState(button -> button.set(model.getSortBy())));
        for (IAEStackType<?> type : MiniTerminalLayout.toggleTypes()) controls.child(new TypeButton(type));
        controls.child(
            new TerminalButton(Settings.ACTIONS, ActionItems.PINS, terminal::changePinCount, (tooltip, button) -> {
                for (String line : button.getMessage()
                    .split("\n")) tooltip.addLine(line);
            }).syncState(button -> button.setEnabled(model.isDisplayOnline()))
                .themedIcon(() -> layout.pinCount() > 0 ? PINS_SHOWN_CELL : PINS_HIDDEN_CELL))
            .child(
                new TerminalButton(
                    Settings.OPERATION_MODE,
                    OperationMode.EMPTY,
                    button -> MiniTerminalClientConfig.toggleShiftClick(),
                    (tooltip, button) -> {
                        tooltip.addLine(tr("shift_click"));
                        tooltip.addLine(
                            EnumChatFormatting.GRAY
                                + tr(
                                    MiniTerminalClientConfig.shiftClickToME ? "shift_click.me" : "shift_click.vanilla")
                                + EnumChatFormatting.RESET);
                    }).syncState(button -> button.setEnabled(MiniTerminalClientConfig.shiftClickToME)))
            .child(
                new TerminalButton(null, null, button -> MiniTerminalClient.togglePickupToME(), (tooltip, button) -> {
                    tooltip.addLine(tr("pickup"));
                    tooltip.addLine(
                        EnumChatFormatting.GRAY + tr(MiniTerminalClient.pickupToME() ? "pickup.on" : "pickup.off")
                            + EnumChatFormatting.RESET);
                }).syncState(button -> button.setEnabled(MiniTerminalClient.pickupToME()))
                    .overlayIcon(MAGNET_CARD, -1))
            .child(
                new TerminalButton(
                    Settings.TERMINAL_STYLE,
                    TerminalStyle.SMALL,
                    button -> MiniTerminalClient.toggleCollapsed(),
                    (tooltip, button) -> tooltip.addLine(tr("collapse"))));
    }

    @Override
    public void onClose() {
        resetInteraction();
        super.onClose();
        MiniTerminalClient.closeOverlay(this);
    }

    @Override
    public boolean isActive() {
        // Active only while this panel is the registered overlay and its host inventory is the
        // current screen.
        return MiniTerminalClient.overlay() == this && isValid()
            && isOpen()
            && Minecraft.func_71410_x().field_71462_r == inventory();
    }

    public MiniTerminalLayout layout() {
        return layout;
    }

    public VirtualMESlot hoveredSlot(int mouseX, int mouseY) {
        // Returns null while collapsed, outside the panel or while dragging. Coordinates are made
        // relative to the layout bounds, where the terminal widget starts.
        if (isMouseOver(mouseX, mouseY) && !getContext().hasDraggable() && layout.expanded()) {
            final Rectangle bounds = layout.bounds();
            final int x = mouseX - bounds.x;
            final int y = mouseY - bounds.y;
            return terminal.displayedSlotAt(x, y);
        }
        return null;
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

    public void setModel(MiniTerminalModel model) {
        this.model = model;
        // While collapsed, the viewport is pushed by the next syncLayout instead.
        if (layout.expanded()) {
            model.viewport(layout.columns(), layout.rows());
            terminal.configureScrollbar();
        }
        search.setText(model.search());
    }

    /**
     * Runs only at the top of the context's viewport stack and never while something is dragged.
     * The resizing flag stops the resize calls below from re-entering this method.
     */
    public void syncLayout() {
        if (resizing || !isValid() || getContext().getStackSize() != 0 || getContext().hasDraggable()) return;
        resizing = true;
        try {
            // A pending resize is applied before pins and bounds are recomputed. Once changed is
            // true, it stays true and forces a second resize at the end.
            boolean changed = requiresResize();
            if (changed) WidgetTree.resizeInternal(resizer(), false);
            MiniTerminalPinSettings pins = model.pinSettings()
                .clampToConfig();
            layout.configurePins(
                pins.craftingCount(),
                pins.playerCount(),
                AEConfig.instance.pinSectionOrder == PinSectionOrder.PLAYER_FIRST);
            changed |= layout.update(inventory(), MiniTerminalClient.collapsed());
            final Rectangle bounds = layout.bounds();
            if (getArea().x != bounds.x || getArea().y != bounds.y
                || getArea().width != bounds.width
                || getArea().height != bounds.height) {
                // Drops the resizer's previous position so the pos and size below take effect.
                resizer().resetPosition();
                pos(bounds.x, bounds.y).size(bounds.width, bounds.height);
                changed = true;
            }
            resizeableOnDrag(layout.expanded());
            search.setEnabled(layout.expanded());
            header.setEnabled(layout.expanded());
            controls.setEnabled(layout.expanded());
            if (layout.expanded()) {
                model.viewport(layout.columns(), layout.rows());
                model.visibility(layout.visibleCraftingPins(), layout.visiblePlayerPins());
                terminal.configureScrollbar();
            } else if (search.isFocused()) {
                getContext().removeFocus();
            }
            if (changed) {
                // The new size is laid out and pushed to the screen in the same frame.
                WidgetTree.resizeInternal(resizer(), false);
                getScreen().onFrameUpdate();
            }
        } finally {
            resizing = false;
        }
    }

    @Override
    public void prepareFrame() {
        syncLayout();
        MiniTerminalClient.ensureSession();
    }

    @Override
    public void resetInteraction() {
        super.resetInteraction();
        consumedMouseButtons.clear();
        // pressedButton always matches, so any press in progress is released.
        terminal.releaseButton(terminal.pressedButton);
        if (search.isFocused()) getContext().removeFocus();
    }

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
        return MiniTerminalNEIAdapter.dragNDrop(inventory(), mouseX, mouseY, stack, button);
    }

    @Override
    public void drawForeground(ModularGuiContext context) {
        super.drawForeground(context);
        if (!getScreen().isOverlay()) {
            context.queueForegroundRender(() -> MiniTerminalNEIAdapter.drawMuiSlotTooltip(this));
        }
    }

    /**
     * True when a widget of another panel holds focus; keys, scrolls and releases then go to it.
     */
    private boolean hasForeignFocus() {
        final IWidget focused = (IWidget) getContext().getFocusedWidget()
            .getElement();
        return focused != null && focused.isValid() && focused.getPanel() != this;
    }

    @Override
    public boolean onMousePressed(int button) {
        // Forgets a stale claim so a missed release cannot mark this press as consumed.
        consumedMouseButtons.remove(button);
        syncLayout();
        final boolean inside = isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY());
        if (!inside) {
            if (getScreen().isOverlay() && search.isFocused()) getContext().removeFocus();
            return false;
        }
        // An NEI drop is tried first and takes focus away when it succeeds.
        boolean handled = MiniTerminalNEIAdapter.handleDrop(inventory(), button);
        if (handled) getContext().removeFocus();
        // Right click on the collapsed window opens the full terminal; every other press inside is claimed.
        if (!handled) if (!layout.expanded() && button == 1) {
            MiniTerminalClient.openFull();
            handled = true;
        } else {
            super.onMousePressed(button);
            handled = true;
        }
        // Claimed presses are recorded so the matching release is also consumed.
        if (handled) consumedMouseButtons.add(button);
        return handled;
    }

    @Override
    public boolean onKeyPressed(char character, int keyCode) {
        syncLayout();
        if (hasForeignFocus()) return false;
        if (MiniTerminalBogoCompat.handleSearchKey(inventory())) return true;
        final boolean inside = isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY());
        // Escape and the inventory key both count as close keys.
        final boolean closeKey = keyCode == Keyboard.KEY_ESCAPE
            || keyCode == Minecraft.func_71410_x().field_71474_y.field_151445_Q.func_151463_i();
        if (!inside && !search.isFocused() && !closeKey) return false;
        boolean handled = super.onKeyPressed(character, keyCode);
        // A close key no child used closes the main panel, but only when this panel is topmost,
        // not an overlay, and nothing is dragged.
        if (!handled && closeKey
            && !getScreen().isOverlay()
            && getScreen().getPanelManager()
                .getTopMostPanel() == this
            && !getContext().hasDraggable()) {
            getScreen().getMainPanel()
                .closeIfOpen();
            return true;
        }
        // With the mouse inside, every key except a close key is swallowed, and unused ones go to
        // NEI.
        final boolean block = inside && !closeKey;
        if (!handled && block) MiniTerminalNEIAdapter.handleKeyTyped(inventory(), character, keyCode);
        return handled || block;
    }

    @Override
    public boolean onMouseRelease(int button) {
        final boolean consumedPress = consumedMouseButtons.remove(button);
        final boolean handled = !hasForeignFocus() && super.onMouseRelease(button);
        syncLayout();
        // The window is saved on every release, which covers the end of a move or resize.
        MiniTerminalClientConfig.saveWindow(layout);
        return terminal.releaseButton(button) || handled || consumedPress;
    }

    @Override
    public boolean onMouseScroll(UpOrDown direction, int amount) {
        syncLayout();
        return !hasForeignFocus() && isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY())
            && super.onMouseScroll(direction, amount);
    }

    @Override
    public boolean onKeyRelease(char character, int keyCode) {
        return !hasForeignFocus() && super.onKeyRelease(character, keyCode);
    }

    private static void addKeybindTooltip(RichTooltip tooltip, String... keys) {
        // Holding Alt lists the key bindings; otherwise a hint line is shown.
        if (!Keyboard.isKeyDown(Keyboard.KEY_LMENU) && !Keyboard.isKeyDown(Keyboard.KEY_RMENU))
            tooltip.addLine(tr("keybinds.hint"));
        else for (String key : keys) tooltip.addLine(tr(key));
    }

    private static String tr(String key) {
        return StatCollector.func_74838_a("gtnl.meminiterminal." + key);
    }

    private static String settingLabel(String key, Enum<?> value) {
        return tr(key + "." + value.name()
            .toLowerCase(Locale.ROOT));
    }

    private static int iconIndex(GuiImgButton button) {
        return ((AccessorGuiImgButton) button).gtnl$getIconIndex();
    }

    private static GuiImgButton nativeButton(Enum<?> setting, Enum<?> value) {
        // An AE half-size button is 8x8, so placing it at (1,1) centres it in the 10x10 widget.
        GuiImgButton button = new GuiImgButton(1, 1, setting, value);
        button.setHalfSize(true);
        return button;
    }

    /**
     * Wraps an AE image button only for drawing and tooltip text. The widget is invisible, and it
     * consumes every press and scroll over it.
     */
    private static class TerminalButton extends ButtonWidget<TerminalButton> {

        private final GuiImgButton button;
        private Consumer<GuiImgButton> syncState = button -> {};
        private IntSupplier themedIcon;
        private UITexture overlayIcon;
        private int overlayCell = -1;

        TerminalButton(Enum<?> setting, Enum<?> value, IntConsumer onPress,
            BiConsumer<RichTooltip, GuiImgButton> describe) {
            button = nativeButton(setting, value);
            size(10, 10).invisible()
                .playClickSound(false)
                .onMouseScrolled((direction, amount) -> true)
                .onMousePressed(mouseButton -> {
                    onPress.accept(mouseButton);
                    return true;
                })
                .tooltipAutoUpdate(true)
                .tooltipBuilder(tooltip -> describe.accept(tooltip, button));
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
            syncState.accept(button);
            final Skin skin = Skin.current();
            if (skin == null) button.func_146112_a(
                Minecraft.func_71410_x(),
                context.getMouseX(),
                context.getMouseY());
            else skin.button(
                themedIcon != null ? themedIcon.getAsInt() : iconIndex(button),
                button.field_146124_l,
                button.field_146128_h,
                button.field_146129_i);
            if (overlayIcon == null) return;
            if (!button.field_146124_l) ScreenColor.setDimmedGuiColor();
            if (skin != null && overlayCell >= 0) skin.cell(overlayCell, 2, 2, 6);
            else overlayIcon.draw(2, 2, 6, 6);
            ScreenColor.resetGuiColor();
        }
    }

    private class TypeButton extends ButtonWidget<TypeButton> {

        private final IAEStackType<?> type;
        private final TypeToggleButton button;

        TypeButton(IAEStackType<?> type) {
            this.type = type;
            button = new TypeToggleButton(0, 0, type.getButtonTexture(), type.getButtonIcon(), type.getDisplayName());
            size(10, 10).invisible()
                .playClickSound(false)
                .onMouseScrolled((direction, amount) -> true)
                .onMousePressed(mouseButton -> {
                    // Only left and right click toggle the type, but every press is consumed.
                    if (mouseButton == 0 || mouseButton == 1) model.toggleType(type);
                    return true;
                })
                .tooltipAutoUpdate(true)
                .tooltipBuilder(tooltip -> {
                    button.setEnabled(model.isTypeVisible(type));
                    for (String line : button.getMessage()
                        .split("\n")) tooltip.addLine(line);
                });
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            final boolean visible = model.isTypeVisible(type);
            button.setEnabled(visible);
            final Skin skin = Skin.current();
            if (skin != null) {
                skin.button(type.getButtonTexture(), type.getButtonIcon(), visible, 1, 1);
                return;
            }
            final float scale = 0.5F;
            GL11.glPushMatrix();
            try {
                GL11.glTranslatef(1, 1, 0);
                // The AE toggle is drawn at half scale. The mouse is mapped into the scaled space,
                // so mouse 5 becomes (5 - 1) / 0.5 = 8. The matrix pop sits in finally so the
                // stack stays balanced.
                GL11.glScalef(scale, scale, 1);
                button.func_146112_a(
                    Minecraft.func_71410_x(),
                    (int) ((context.getMouseX() - 1) / scale),
                    (int) ((context.getMouseY() - 1) / scale));
            } finally {
                GL11.glPopMatrix();
            }
        }
    }

    private class TerminalWidget extends Widget<TerminalWidget> implements Interactable, IViewport {

        private final Gui gui = new Gui();
        private final ResourceLocation texture = new ResourceLocation("appliedenergistics2", "textures/guis/terminal.png");
        private VirtualMEPinSlot[] pins = new VirtualMEPinSlot[0];
        private VirtualMEMonitorableSlot[] directory = new VirtualMEMonitorableSlot[0];
        private final GuiImgButton dragButton = nativeButton(null, null);
        private final GuiImgButton expandButton = new GuiImgButton(5, 5, Settings.TERMINAL_STYLE, TerminalStyle.TALL);
        private ItemRepo previousRepo;
        private int previousColumns;
        private int previousRows;
        private int previousCraftingPins;
        private int previousPlayerPins;
        private PinSectionOrder previousPinOrder;
        private boolean draggingScroll;
        private final Set<VirtualMESlot> draggedSlots = new ObjectOpenHashSet<>();
        private int pressedButton = -1;

        TerminalWidget() {
            tooltipPos(RichTooltip.Pos.NEXT_TO_MOUSE).tooltipAutoUpdate(true)
                .tooltipBuilder(tooltip -> {
                    if (!layout.expanded()) {
                        tooltip.addLine(tr(layout.hasRoom() ? "expand" : "no_room"));
                        tooltip.addLine(tr("full"));
                        return;
                    }
                    final int x = getContext().getAbsMouseX() - getArea().x;
                    final int y = getContext().getAbsMouseY() - getArea().y;
                    final VirtualMESlot slot = displayedSlotAt(x, y);
                    // An empty pin shows its own tooltip when online. If that adds nothing, a pin
                    // hint is shown.
                    if (slot instanceof VirtualMEPinSlot && slot.getAEStack() == null) {
                        final List<String> interactionTooltip = new ObjectArrayList<>();
                        if (model.isOnline()) slot.addTooltip(interactionTooltip);
                        if (interactionTooltip.isEmpty()) tooltip.addLine(tr("pin"));
                    }
                });
        }

        /**
         * Rebuilds the slot arrays only when the repo instance, grid size, visible pin counts or
         * pin order change. A rebuild also clears draggedSlots, because the old slot objects are
         * gone.
         */
        private void slots() {
            if (previousRepo == model.repo() && previousColumns == layout.columns()
                && previousRows == layout.rows()
                && previousCraftingPins == layout.visibleCraftingPins()
                && previousPlayerPins == layout.visiblePlayerPins()
                && previousPinOrder == AEConfig.instance.pinSectionOrder) return;
            previousRepo = model.repo();
            previousColumns = layout.columns();
            previousRows = layout.rows();
            previousCraftingPins = layout.visibleCraftingPins();
            previousPlayerPins = layout.visiblePlayerPins();
            previousPinOrder = AEConfig.instance.pinSectionOrder;
            pins = new VirtualMEPinSlot[layout.pinCount()];
            directory = new VirtualMEMonitorableSlot[layout.catalogSlots()];
            draggedSlots.clear();
            for (int i = 0; i < pins.length; i++) pins[i] = new VirtualMEPinSlot(
                layout.slotX(i, true) + 1,
                layout.slotY(i, true) + 1,
                model.repo(),
                layout.pinIndex(i),
                model::isTypeVisible,
                layout.pinIndex(i) < 144);
            for (int i = 0; i < directory.length; i++) directory[i] = new VirtualMEMonitorableSlot(
                layout.slotX(i, false) + 1,
                layout.slotY(i, false) + 1,
                model.repo(),
                i,
                model::isTypeVisible);
        }

        private void configureScrollbar() {
            model.scrollbar()
                .setLeft(layout.scrollX())
                .setTop(layout.scrollY() + 1)
                .setWidth(8)
                .setHeight(layout.scrollHeight() - 2);
        }

        @Override
        public void getSelfAt(IViewportStack stack, HoveredWidgetList widgets, int x, int y) {
            final int localX = stack.unTransformX(x, y);
            final int localY = stack.unTransformY(x, y);
            // Leave the drag handle and the resize corner to the panel itself.
            if (layout.dragHandleAt(localX, localY)
                || IDragResizeable.getDragResizeCorner(MiniTerminalInventoryPanel.this, getArea(), stack, x, y)
                    != null)
                return;
            IViewport.super.getSelfAt(stack, widgets, x, y);
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            final Minecraft mc = Minecraft.func_71410_x();
            final int width = getArea().width;
            final int height = getArea().height;
            if (width <= 0 || height <= 0) return;
            final Skin skin = Skin.current();
            if (skin != null) {
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                skin.variant.panel.draw(0, 0, width, height);
            } else {
                ScreenColor.setGuiColor();
                GuiTextures.MC_BACKGROUND.draw(0, 0, width, height);
                ScreenColor.resetGuiColor();
            }
            if (!layout.expanded()) {
                // Centres the 8 px expand button; a width of 20 gives x = 6.
                expandButton.field_146128_h = (width - 8) / 2;
                expandButton.field_146129_i = (height - 8) / 2;
                expandButton.setHalfSize(true);
                if (skin != null) skin.button(iconIndex(expandButton), true, expandButton.field_146128_h, expandButton.field_146129_i);
                else expandButton.func_146112_a(mc, context.getMouseX(), context.getMouseY());
                return;
            }
            dragButton.field_146128_h = layout.dragHandleX() + 1;
            dragButton.field_146129_i = 4;
            if (skin != null) {
                skin.button(iconIndex(dragButton), true, dragButton.field_146128_h, dragButton.field_146129_i);
                skin.cell(MOVE_CELL, layout.dragHandleX() + 2, 5, 6);
            } else {
                dragButton.func_146112_a(mc, context.getMouseX(), context.getMouseY());
                MOVE_ICON.draw(layout.dragHandleX() + 2, 5, 6, 6);
            }
            slots();
            ScreenColor.setGuiColor();
            mc.func_110434_K()
                .func_110577_a(skin != null ? skin.terminal : texture);
            for (VirtualMEPinSlot pin : pins) drawSlotBackground(pin);
            for (VirtualMEMonitorableSlot slot : directory) drawSlotBackground(slot);
            ScreenColor.resetGuiColor();
            if (skin != null) {
                skin.closeEdges(pins);
                skin.closeEdges(directory);
                skin.pins(pins);
            } else VirtualMEPinSlot.drawSlotsBackground(pins, mc, 0);
            final int mouseX = context.getMouseX();
            final int mouseY = context.getMouseY();
            RenderHelper.func_74520_c();
            for (VirtualMEPinSlot pin : pins) {
                pin.setShowAmount(model.isDisplayOnline());
                pin.setShowAmountAlways(model.isDisplayOnline());
                pin.setShowCraftableText(model.isDisplayOnline());
                pin.setShowCraftableIcon(model.isDisplayOnline());
                // The mouse is shifted by 1 px, as in displayedSlotAt, so hover highlight and hit
                // testing agree.
                pin.drawStackAndOverlay(mc, mouseX + 1, mouseY + 1);
                // Offline, amounts are hidden and a pinned stack shows "?" instead.
                if (!model.isDisplayOnline() && pin.getAEStack() != null) {
                    GL11.glDisable(GL11.GL_LIGHTING);
                    StackSizeRenderer.drawStackSize(
                        pin.getX(),
                        pin.getY(),
                        "?",
                        mc.field_71466_p,
                        AEConfig.instance.getTerminalFontSize());
                }
            }
            if (model.isDisplayOnline()) for (VirtualMEMonitorableSlot slot : directory) slot
                .drawStackAndOverlay(mc, mouseX + 1, mouseY + 1);
            RenderHelper.func_74518_a();
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            if (!model.isDisplayOnline()) {
                ScreenColor.setGuiColor();
                final int fillWidth = layout.columns() * 18;
                final int fillHeight = layout.rows() * 18;
                if (skin != null) skin.fill(4, layout.catalogY(), fillWidth, fillHeight);
                else PANEL_FILL.draw(4, layout.catalogY(), fillWidth, fillHeight);
                ScreenColor.resetGuiColor();
                final String state = tr("status." + MiniTerminalClient.status().toLowerCase(Locale.ROOT));
                @SuppressWarnings("unchecked")
                List<String> lines = mc.field_71466_p.func_78271_c(
                    state,
                    layout.columns() * 18 - 12);
                // At least one line is shown, and at most as many as fit at 10 px each. With 4
                // rows that is 72 / 10 = 7 lines, wrapped to columns * 18 - 12 px.
                lines = lines.subList(0, Math.min(lines.size(), Math.max(1, layout.rows() * 18 / 10)));
                int centerX = 4 + layout.columns() * 18 / 2;
                int lineY = layout.catalogY()
                    + (layout.rows() * 18 - lines.size() * 10) / 2;
                for (Object line : lines) {
                    String text = line.toString();
                    mc.field_71466_p.func_78276_b(
                        text,
                        centerX - mc.field_71466_p.func_78256_a(text) / 2,
                        lineY,
                        skin != null ? skin.variant.colors.muted() : ColorUtils.guiTextColorGray.getColor());
                    lineY += 10;
                }
            }
            final GuiScrollbar scrollbar = model.scrollbar();
            final int maximum = model.maximumScroll();
            final boolean active = model.isDisplayOnline() && maximum > 0;
            // The thumb is 15 px tall, so it travels over height - 15 px. With height 52, maximum
            // 10 and scroll 5 the offset is 5 * 37 / 10 = 18 after integer division. Because
            // active requires maximum > 0, this never divides by zero.
            final int offset = active ? scrollbar.getCurrentScroll() * (scrollbar.getHeight() - 15) / maximum : 0;
            if (skin != null) AE2Theme.drawSmallScrollbar(
                skin.variant,
                scrollbar.getLeft(),
                scrollbar.getTop() - 1,
                scrollbar.getHeight() + 2,
                offset,
                active);
            else {
                ScreenColor.setGuiColor();
                SCROLL_TRACK.draw(
                    scrollbar.getLeft() - 1,
                    scrollbar.getTop() - 1,
                    scrollbar.getWidth() + 2,
                    scrollbar.getHeight() + 2);
                ScreenColor.resetGuiColor();
                final UITexture thumb = active ? THUMB_ACTIVE : THUMB_DISABLED;
                thumb.draw(scrollbar.getLeft(), scrollbar.getTop() + offset, scrollbar.getWidth(), 15);
            }
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }

        private void drawSlotBackground(VirtualMESlot slot) {
            gui.func_73729_b(slot.getX() - 1, slot.getY() - 1, 8, 17, 18, 18);
        }

        @Override
        public Result onMousePressed(int button) {
            draggedSlots.clear();
            draggingScroll = false;
            pressedButton = button;
            final int x = getContext().getMouseX();
            final int y = getContext().getMouseY();
            if (!layout.expanded()) {
                if (button == 1 || !layout.hasRoom()) MiniTerminalClient.openFull();
                else MiniTerminalClient.toggleCollapsed();
                return Result.SUCCESS;
            }
            // Presses in the top 16 px strip are claimed and do nothing.
            if (y < 16) return Result.SUCCESS;
            if (model.scrollbar().contains(x, y)) {
                model.scrollbar().click(null, x, y);
                draggingScroll = true;
                return Result.SUCCESS;
            }
            if (handleBogoInput(true)) return Result.SUCCESS;
            final int pick = Minecraft.func_71410_x().field_71474_y.field_74322_I.func_151463_i();
            final VirtualMESlot clicked = clickSlot(x, y, Input.mouseButton(button, pick));
            // The pressed slot is recorded so dragging does not click it again.
            if (clicked != null) draggedSlots.add(clicked);
            return Result.SUCCESS;
        }

        private void changePinCount(int button) {
            // Left click adds a row of pins, right click removes one; holding ctrl targets the crafting pins.
            if (button != 0 && button != 1) return;
            MiniTerminalPinSettings current = model.pinSettings()
                .clampToConfig();
            final boolean crafting = GuiScreen.func_146271_m();
            final int count = crafting ? current.craftingCount() : current.playerCount();
            final int max = crafting ? MiniTerminalPinSettings.maxCraftingCount()
                : MiniTerminalPinSettings.maxPlayerCount();
            final int columns = layout.columns();
            // Snaps to whole rows of the current column count. With 9 columns and 10 pins, right
            // click gives 9 / 9 * 9 = 9 and left click gives (10 / 9 + 1) * 9 = 18. From 0 pins,
            // right click gives -1 / 9 * 9 = 0, because Java division truncates toward zero.
            final int next = button == 1 ? (count - 1) / columns * columns : (count / columns + 1) * columns;
            // Keeps the result within 0 to max for the section chosen by ctrl.
            final int resolved = Math.max(0, Math.min(max, next));
            final MiniTerminalPinSettings target = crafting
                ? new MiniTerminalPinSettings(resolved, current.playerCount())
                : new MiniTerminalPinSettings(current.craftingCount(), resolved);
            // Only adding is refused when the layout has no room, so removing rows always goes
            // through.
            if (button == 0 && !layout.fitsPins(target.craftingCount(), target.playerCount())) return;
            // Compares with the stored settings, not the clamped ones, so a clamp alone still
            // sends an update.
            if (target.equals(model.pinSettings())) return;
            MiniTerminalClient.setPinSettings(target);
        }

        /**
         * Interaction needs the model online, while drawing and tooltips use displayedSlotAt,
         * which follows display state.
         */
        private VirtualMESlot slotAt(int x, int y) {
            return model.isOnline() ? displayedSlotAt(x, y) : null;
        }

        private VirtualMESlot displayedSlotAt(int x, int y) {
            if (!layout.expanded()) return null;
            slots();
            // Pins are scanned first and are hit even while the catalog is hidden offline.
            for (VirtualMEPinSlot pin : pins) if (pin.isHovered(x + 1, y + 1)) return pin;
            if (!model.isDisplayOnline()) return null;
            // floorDiv keeps x below 4 negative so the bounds check rejects it. Plain division
            // would round -13..3 to column 0. For example, x = 40 gives column 36 / 18 = 2.
            final int column = Math.floorDiv(x - 4, 18);
            final int row = Math.floorDiv(y - layout.catalogY(), 18);
            // Uses the grid size the slot arrays were last built with, so the index matches the
            // directory array's layout.
            if (column < 0 || column >= previousColumns || row < 0 || row >= previousRows) return null;
            final VirtualMEMonitorableSlot candidate = directory[row * previousColumns + column];
            return candidate.isHovered(x + 1, y + 1) ? candidate : null;
        }

        private VirtualMESlot clickSlot(int x, int y, int button) {
            final VirtualMESlot slot = slotAt(x, y);
            if (slot == null) return null;
            final int pin = slot instanceof VirtualMEPinSlot ? slot.getSlotIndex() : -1;
            final IAEStack<?> stack = slot.getAEStack();
            final ItemStack held = Minecraft.func_71410_x().field_71439_g.field_71071_by
                .func_70445_o();
            // Container fill or drain applies only with ctrl held, a container in hand and space
            // up.
            final boolean nonItemInteraction = Input.preferContainerInteraction(
                AEBaseGui.func_146271_m(),
                MiniTerminalStackTypes.containerType(held) != null,
                Keyboard.isKeyDown(Keyboard.KEY_SPACE));
            // Pinning from the hand is tried first for left and right clicks without space.
            if ((button == 0 || button == 1) && !Keyboard.isKeyDown(Keyboard.KEY_SPACE)
                && setPinFromHand(slot, held, nonItemInteraction)) return slot;
            final MonitorableAction intent = Input.click(
                button,
                Keyboard.isKeyDown(Keyboard.KEY_SPACE),
                GuiScreen.func_146272_n(),
                pin >= 0,
                held != null,
                nonItemInteraction,
                stack);
            // No slot is returned when nothing is sent, so the drag loop may try that slot again.
            if (intent == null) return null;
            // Clearing a pin sends no stack.
            MiniTerminalClient.send(intent, intent == MonitorableAction.UNSET_PIN ? null : stack, pin);
            return slot;
        }

        /**
         * Returns true to claim the click, or false to let the normal click intent run.
         */
        private boolean setPinFromHand(VirtualMESlot slot, ItemStack held, boolean nonItemInteraction) {
            if (!(slot instanceof VirtualMEPinSlot) || held == null) return false;
            final IAEStack<?> pinned = slot.getAEStack();
            final IAEStack<?> target;
            if (nonItemInteraction) {
                final IAEStackType<?> containerType = MiniTerminalStackTypes.containerType(held);
                target = containerType == null ? null : containerType.getStackFromContainerItem(held);
                // The same contents already pinned fall through to the normal click.
                if (pinned != null && pinned.getStackType() == containerType
                    && (target == null || pinned.equals(target))) return false;
                if (target == null) return true;
            } else {
                // The same item already pinned falls through; isItemEqual compares item and
                // damage.
                if (pinned instanceof IAEItemStack item && item.getItemStack()
                    .func_77969_a(held)) return false;
                target = AEItemStack.create(held);
            }
            // The click is claimed even when the index is below 144 and nothing is sent.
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

        /**
         * Only the button that started the interaction ends it. This also stops scrollbar dragging
         * and clears the per-drag slot set.
         */
        private boolean releaseButton(int button) {
            if (button != pressedButton) return false;
            pressedButton = -1;
            draggingScroll = false;
            draggedSlots.clear();
            model.scrollbar().release();
            return true;
        }

        @Override
        public void onMouseDrag(int button, long timeSinceClick) {
            if (draggingScroll) {
                model.scrollbar().clickMove(getContext().getMouseY());
                return;
            }
            if (handleBogoInput(true)) return;
            // Drag painting needs left or right button plus space or shift. Each slot is clicked
            // at most once per drag.
            if ((button != 0 && button != 1) || (!Keyboard.isKeyDown(Keyboard.KEY_SPACE) && !GuiScreen.func_146272_n()))
                return;
            final int x = getContext().getMouseX();
            final int y = getContext().getMouseY();
            final VirtualMESlot slot = slotAt(x, y);
            if (slot == null || draggedSlots.contains(slot)) return;
            final VirtualMESlot clicked = clickSlot(x, y, button);
            if (clicked != null) draggedSlots.add(clicked);
        }

        @Override
        public boolean onMouseScroll(UpOrDown direction, int amount) {
            // Wheel ticks are normalized so one notch sends one action per tick.
            final int ticks = MouseWheelCompat.normalizeTicks(amount);
            final VirtualMESlot slot = slotAt(getContext().getMouseX(), getContext().getMouseY());
            if (slot != null) {
                final IAEStack<?> stack = slot.getAEStack();
                final MonitorableAction intent = Input.wheel(
                    direction.modifier,
                    GuiScreen.func_146272_n(),
                    Minecraft.func_71410_x().field_71439_g.field_71071_by
                        .func_70445_o() != null,
                    stack instanceof IAEItemStack);
                if (intent != null) {
                    final int pin = slot instanceof VirtualMEPinSlot ? slot.getSlotIndex() : -1;
                    for (int i = 0; i < ticks; i++) MiniTerminalClient.send(intent, stack, pin);
                    return true;
                }
            }

            // The catalog scrolls only when the mouse is at or below the catalog. The wheel is
            // always consumed so the host screen never scrolls.
            if (layout.expanded() && getContext().getMouseY() >= layout.catalogY())
                model.scrollbar().wheel(direction.modifier * ticks);
            return true;
        }

        @Override
        public Result onKeyPressed(char typedChar, int keyCode) {
            final Minecraft mc = Minecraft.func_71410_x();
            // Close keys are ignored here so the panel's onKeyPressed can close the screen.
            if (keyCode == Keyboard.KEY_ESCAPE || keyCode == mc.field_71474_y.field_151445_Q.func_151463_i())
                return Result.IGNORE;
            if (handleBogoInput(false)) return Result.SUCCESS;
            if (MiniTerminalNEIAdapter.handleKeyTyped(inventory(), typedChar, keyCode)) return Result.SUCCESS;
            if (keyCode == mc.field_71474_y.field_74322_I.func_151463_i())
                clickSlot(getContext().getMouseX(), getContext().getMouseY(), 1000101);
            // Other keys stop here so they do not reach the host inventory.
            return Result.STOP;
        }
    }

    public static class Skin {

        private static final int BLANK = 255;
        private static final int PIN = 94;
        private static final int HALF = 8;
        private static final int CELL = 16;
        private static final int SLOT = 18;
        private static final int SHEET = 256;
        private static final float PIN_OPACITY = 0.4F;
        // One skin per AE2 theme variant, picked at paint time.
        private static final Skin[] THEMED = new Skin[AE2Theme.Variant.values().length];

        public final AE2Theme.Variant variant;
        public final ResourceLocation states;
        public final ResourceLocation terminal;
        private final LongOpenHashSet occupied = new LongOpenHashSet();

        private Skin(AE2Theme.Variant variant) {
            this.variant = variant;
            this.states = AE2Theme.legacyStates(variant);
            this.terminal = AE2Theme.legacyTerminal(variant);
        }

        @Nullable
        public static Skin current() {
            final AE2Theme.Variant variant = AE2Theme.variant(ScreenThemes.miniTerminal());
            // With no theme variant, callers fall back to native AE rendering.
            if (variant == null) return null;
            Skin skin = THEMED[variant.ordinal()];
            // One skin is built lazily per theme variant and then reused.
            if (skin == null) skin = THEMED[variant.ordinal()] = new Skin(variant);
            return skin;
        }

        public void button(int icon, boolean enabled, int x, int y) {
            frame(enabled, x, y);
            cell(icon, x, y, HALF);
            ScreenColor.resetGuiColor();
        }

        public void button(ResourceLocation texture, IIcon icon, boolean enabled, int x, int y) {
            frame(enabled, x, y);
            // The default state sheet is replaced by this variant's one.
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
         * Draws the right and bottom edge of every slot that has no neighbour exactly 18 px
         * further, outlining the slot block. The occupied set is reused between calls.
         */
        public void closeEdges(VirtualMESlot[] slots) {
            occupied.clear();
            for (VirtualMESlot slot : slots) occupied.add(cellKey(slot.getX(), slot.getY()));
            final int edge = variant.colors.edge();
            for (VirtualMESlot slot : slots) {
                final int x = slot.getX() - 1;
                final int y = slot.getY() - 1;
                if (!occupied.contains(cellKey(slot.getX() + SLOT, slot.getY()))) Gui.func_73734_a(
                    x + SLOT - 1,
                    y,
                    x + SLOT,
                    y + SLOT,
                    edge);
                if (!occupied.contains(cellKey(slot.getX(), slot.getY() + SLOT))) Gui.func_73734_a(
                    x,
                    y + SLOT - 1,
                    x + SLOT,
                    y + SLOT,
                    edge);
            }
        }

        private static long cellKey(int x, int y) {
            // Packs both coordinates into one key: x goes in the high 32 bits, and y is masked so
            // a negative y cannot sign-extend over x. For example, x = 1 and y = -1 give
            // 0x00000001FFFFFFFF.
            return ((long) x << 32) | (y & 0xFFFFFFFFL);
        }

        public void pins(VirtualMEPinSlot[] pins) {
            final int crafting = ColorUtils.craftingPinSlotBackground.getColor();
            final int player = ColorUtils.playerPinSlotBackground.getColor();
            for (VirtualMEPinSlot pin : pins) {
                final int color = pin.isCraftingSlot() ? crafting : player;
                // A zero colour means no tint for that pin section.
                if (color != 0) Gui.func_73734_a(pin.getX() - 1, pin.getY() - 1, pin.getX() - 1 + SLOT, pin.getY() - 1 + SLOT, color);
            }
            // The pin marker is drawn at 40% alpha, and the colour is then restored to opaque
            // white.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, PIN_OPACITY);
            for (VirtualMEPinSlot pin : pins) cell(PIN, pin.getX(), pin.getY(), CELL);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }

        public void fill(int x, int y, int width, int height) {
            // 4/256 to 5/256 selects the single texel that PANEL_FILL uses, stretched over the
            // area.
            final float from = 4.0F / SHEET;
            final float to = 5.0F / SHEET;
            GuiDraw.drawTexture(terminal, x, y, x + width, y + height, from, from, to, to, false);
        }

        /**
         * Disabled buttons are dimmed. The colour is left dimmed so the icon drawn next matches;
         * callers reset it afterwards.
         */
        private void frame(boolean enabled, int x, int y) {
            if (enabled) ScreenColor.setGuiColor();
            else ScreenColor.setDimmedGuiColor();
            cell(BLANK, x, y, HALF);
            if (enabled) ScreenColor.resetGuiColor();
        }
    }

    /**
     * Maps raw mouse and wheel input to terminal actions.
     */
    public static class Input {

        static int mouseButton(int button, int pickKey) {
            // Minecraft stores mouse bindings as button minus 100, so this matches the mouse
            // button bound to pick block. That press becomes the same 1000101 code the key path in
            // onKeyPressed passes to clickSlot.
            return button == pickKey + 100 ? 1000101 : button;
        }

        static MonitorableAction click(int button, boolean space, boolean shift, boolean pin, boolean holding,
            boolean nonItemInteraction, IAEStack<?> stack) {
            // Space means a region move, checked before everything else. It applies only to item
            // stacks, and any other press with space held does nothing.
            if (space) return stack instanceof IAEItemStack ? MonitorableAction.MOVE_REGION
                : null;
            if (button == 1000101)
                return !holding && stack != null && stack.isCraftable() ? MonitorableAction.AUTO_CRAFT : null;
            if (button != 0 && button != 1) return null;
            // Shift plus right click on a pin with an empty hand clears the pin. This must precede
            // the container and right-click rules, which would otherwise take the press.
            if (pin && button == 1 && shift && !holding) return MonitorableAction.UNSET_PIN;
            if (nonItemInteraction) {
                if (button == 0)
                    return shift ? MonitorableAction.FILL_CONTAINERS : MonitorableAction.FILL_SINGLE_CONTAINER;
                return shift ? MonitorableAction.DRAIN_CONTAINERS : MonitorableAction.DRAIN_SINGLE_CONTAINER;
            }
            if (button == 1) return shift ? MonitorableAction.PICKUP_SINGLE : MonitorableAction.SPLIT_OR_PLACE_SINGLE;
            if (shift) return MonitorableAction.SHIFT_CLICK;
            // A zero-sized entry with nothing held asks to craft instead of picking up.
            if (!holding && stack != null && stack.getStackSize() == 0L) return MonitorableAction.AUTO_CRAFT;
            return MonitorableAction.PICKUP_OR_SET_DOWN;
        }

        public static boolean preferContainerInteraction(boolean interactionKeyDown, boolean holdingFluidContainer,
            boolean spaceDown) {
            return interactionKeyDown && holdingFluidContainer && !spaceDown;
        }

        static MonitorableAction wheel(int direction, boolean shift, boolean holding, boolean item) {
            // The wheel acts on a stack only with shift held. One direction needs something held,
            // the other needs an item stack; anything else returns null and the caller scrolls
            // instead.
            if (!shift || direction == 0) return null;
            if (direction > 0) return holding ? MonitorableAction.ROLL_DOWN : null;
            return item ? MonitorableAction.ROLL_UP : null;
        }
    }
}
