/*
 * Client-side floating panel that shows the selected token's terminal entries as a scrollable grid
 * of item slots, topped by a row of small icon buttons, and shrinks to a single token icon when
 * collapsed. Frame preparation and most mouse events first call syncLayout, which feeds the cell
 * count and the inventory screen into the layout, copies its bounds onto the panel, enables the
 * buttons and clamps the scroll. GridWidget draws the slots and turns mouse positions into entry
 * indices through indexAt, sending clicks to YogTerminalClient.clickEntry. The panel also serves
 * NEI by reporting the hovered stack, adding tooltip lines and passing typed keys along.
 */
package com.evrerio.gtnl.client.yogsothoth;

import codechicken.nei.guihook.GuiContainerManager;

import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.IDragResizeable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.HoveredWidgetList;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.WidgetTree;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.evrerio.gtnl.client.floatingwindow.FloatingWindowPanel;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient.Token;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient.View;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.awt.Rectangle;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class YogTerminalPanel extends FloatingWindowPanel {

    /**
     * Title text colour as RGB, drawn without shadow by drawTitle.
     */
    private static final int TITLE_COLOR = 0xE6DAFF;

    /**
     * Supplies bounds, cell geometry, title width, scrollbar position and scroll limit to both
     * inner widgets, so it must be updated by syncLayout before they read it.
     */
    private final YogTerminalLayout layout = YogTerminalClient.layout();
    /**
     * Buttons whose press landed on this panel; their release is reported as handled even if the
     * superclass does not handle it.
     */
    private final IntOpenHashSet consumedMouseButtons = new IntOpenHashSet();
    private final HeaderButton[] buttons;
    /**
     * Scroll offset in whole rows, not pixels: the first visible entry index is scroll * columns.
     * It is kept within 0 to layout.maxScroll().
     */
    private int scroll;
    /**
     * Guard that makes syncLayout return at once if it is entered again while already running.
     */
    private boolean resizing;

    public YogTerminalPanel(GuiContainer inventory) {
        super("yog_sothoth_terminal", inventory, YogTerminalClient.layout());
        // Starting area at the origin; syncLayout moves and sizes the panel to layout.bounds()
        // once they differ.
        pos(0, 0).size(102, 41);
        // The first constructor argument is the button's slot, which YogTerminalLayout.buttonRight
        // turns into its right offset. Only the "next" button has a real visibility condition: it
        // needs more than one window token to cycle through.
        buttons = new HeaderButton[] { new HeaderButton(
                0,
                YogTerminalTextures.ICON_WINDOW_HIDDEN,
                "hide_window",
                () -> YogTerminalClient.toggleWindow(YogTerminalClient.selectedToken()),
                () -> true),
                new HeaderButton(
                        1,
                        YogTerminalTextures.ICON_COLLAPSE,
                        "collapse",
                        YogTerminalClient::toggleCollapsed,
                        () -> true),
                new HeaderButton(2, YogTerminalTextures.ICON_RESET, "reset_window", () -> {
                    // Restore the default layout, then save it so the reset persists.
                    layout.reset();
                    YogTerminalClient.saveWindow();
                }, () -> true),
                new HeaderButton(
                        3,
                        YogTerminalTextures.ICON_NEXT,
                        "next",
                        YogTerminalClient::selectNext,
                        () -> YogTerminalClient.windowTokens().size() > 1) };
        // The grid covers the whole panel; the header buttons are added after it as separate
        // children.
        child(new GridWidget().full().pos(0, 0));
        for (HeaderButton button : buttons) {
            child(button);
        }
    }

    private static String tr(String key) {
        // Localized text for a key under the gtnl.yog_sothoth_terminal prefix.
        return StatCollector.func_74838_a("gtnl.yog_sothoth_terminal." + key);
    }

    private static View view() {
        Token token = YogTerminalClient.selectedToken();
        return token == null ? null : token.view();
    }

    /**
     * One cell more than the number of terminals, so the slot after the last entry is always
     * present: three terminals give four cells, and no selected token still gives one.
     */
    private static int cellCount() {
        View view = view();
        return (view == null ? 0 : view.terminals.size()) + 1;
    }

    private static ItemStack entry(int index) {
        View view = view();
        return view == null ? null : view.get(index);
    }

    @Override
    public void prepareFrame() {
        syncLayout();
    }

    private void syncLayout() {
        // Skips while a nested call runs, while the panel is invalid, while a viewport transform
        // is pushed or while something is dragged, so the area is never changed mid-draw or
        // mid-drag.
        if (resizing || !isValid() || getContext().getStackSize() != 0 || getContext().hasDraggable()) {
            return;
        }

        resizing = true;
        try {
            // Pending resizes are applied first so the layout update works from the panel's
            // current state.
            boolean changed = requiresResize();
            if (changed) {
                WidgetTree.resizeInternal(resizer(), false);
            }
            // The cell count must be set before update so the new bounds account for added or
            // removed entries.
            layout.setCells(cellCount());
            changed |= layout.update(inventory(), YogTerminalClient.collapsed());
            Rectangle bounds = layout.bounds();
            // Any difference in position or size moves the panel; resetPosition clears the
            // resizer's old placement before the new one is set.
            if (getArea().x != bounds.x || getArea().y != bounds.y
                    || getArea().width != bounds.width
                    || getArea().height != bounds.height) {
                resizer().resetPosition();
                pos(bounds.x, bounds.y).size(bounds.width, bounds.height);
                changed = true;
            }
            // Drag-resizing is allowed only in the expanded state.
            resizeableOnDrag(layout.expanded());
            for (HeaderButton button : buttons) {
                // Buttons are disabled whenever the panel is collapsed, and otherwise follow their
                // own visibility condition.
                button.setEnabled(layout.expanded() && button.visible.getAsBoolean());
            }
            // The scroll limit can shrink when entries disappear; e.g. scroll 5 with maxScroll 2
            // becomes 2.
            scroll = Math.max(0, Math.min(scroll, layout.maxScroll()));
            // A second resize and a screen update happen only when something actually changed.
            if (changed) {
                WidgetTree.resizeInternal(resizer(), false);
                getScreen().onFrameUpdate();
            }
        } finally {
            resizing = false;
        }
    }

    /**
     * cellAt gives the cell within the visible grid, negative when outside it, and the row scroll
     * is added to get the entry index. With 5 columns, scroll 2 and cell 3 the index is 13, which
     * counts only if it is below cellCount.
     */
    private int indexAt(int x, int y) {
        int cell = layout.cellAt(x, y);
        if (cell < 0) {
            return -1;
        }
        int index = scroll * layout.columns() + cell;
        return index < cellCount() ? index : -1;
    }

    @Override
    public void onClose() {
        // Pending button state is cleared before the superclass closes, and the client is told
        // last.
        resetInteraction();
        super.onClose();
        YogTerminalClient.closeWindow(this);
    }

    @Override
    public void resetInteraction() {
        super.resetInteraction();
        consumedMouseButtons.clear();
    }

    @Override
    public boolean onMousePressed(int button) {
        // A press clears any stale mark first, so a release missed earlier cannot make the next
        // release count as consumed.
        consumedMouseButtons.remove(button);
        syncLayout();
        // Presses outside the panel return false so other panels or the container underneath can
        // take them.
        if (!isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY())) {
            return false;
        }
        super.onMousePressed(button);
        consumedMouseButtons.add(button);
        return true;
    }

    @Override
    public boolean onMouseRelease(int button) {
        boolean consumed = consumedMouseButtons.remove(button);
        boolean handled = super.onMouseRelease(button);
        syncLayout();
        // Every release saves the window, since a drag or resize may have just ended.
        YogTerminalClient.saveWindow();
        return handled || consumed;
    }

    @Override
    public boolean onMouseScroll(UpOrDown direction, int amount) {
        syncLayout();
        // Scrolling is only taken when the pointer is over the panel.
        return isMouseOver(getContext().getAbsMouseX(), getContext().getAbsMouseY())
                && super.onMouseScroll(direction, amount);
    }

    @Override
    public boolean onKeyPressed(char ch, int keyCode) {
        // When a widget on another panel has focus, the key is left for that panel.
        if (hasForeignFocus()) {
            return false;
        }

        int mouseX = getContext().getAbsMouseX();
        int mouseY = getContext().getAbsMouseY();
        // Escape (LWJGL key code 1) or the key code of a key binding from the game settings counts
        // as a close key.
        boolean closeKey = keyCode == 1 || keyCode == Minecraft.func_71410_x().field_71474_y.field_151445_Q
                .func_151463_i();
        // Other keys over the panel are always swallowed; over a grid stack they also go to NEI's
        // lastKeyTyped so NEI's item hotkeys work on terminal entries.
        if (!closeKey && isMouseOver(mouseX, mouseY)) {
            if (stackUnderMouse(mouseX, mouseY) != null) {
                GuiContainerManager.getManager(inventory()).lastKeyTyped(keyCode, ch);
            }
            return true;
        }

        boolean handled = super.onKeyPressed(ch, keyCode);
        // An unhandled close key closes the main panel, but only when this panel is on top, the
        // screen is not an overlay and nothing is being dragged.
        if (!handled && closeKey && !getScreen().isOverlay()
                && getScreen().getPanelManager().getTopMostPanel() == this
                && !getContext().hasDraggable()) {
            getScreen().getMainPanel().closeIfOpen();
            return true;
        }
        return handled;
    }

    private boolean hasForeignFocus() {
        IWidget focused = (IWidget) getContext().getFocusedWidget().getElement();
        return focused != null && focused.isValid()
                && focused.getPanel() != this;
    }

    @Override
    public ItemStack stackUnderMouse(int mouseX, int mouseY) {
        // Nothing is reported while collapsed or dragging. Mouse coordinates are made relative to
        // the layout bounds before the cell lookup.
        if (!layout.expanded() || getContext().hasDraggable()) {
            return null;
        }
        Rectangle bounds = layout.bounds();
        int index = indexAt(mouseX - bounds.x, mouseY - bounds.y);
        return index < 0 ? null : entry(index);
    }

    @Override
    public List<String> handleItemTooltip(ItemStack stack, int mouseX, int mouseY, List<String> list) {
        Rectangle bounds = layout.bounds();
        int index = indexAt(mouseX - bounds.x, mouseY - bounds.y);
        View view = view();
        if (index < 0 || view == null) {
            return list;
        }
        // Session entries get an extra red "locked" line; every grid entry gets the usage hint.
        if (YogTerminalClient.isSessionEntry(view, index)) {
            list.add(EnumChatFormatting.RED + tr("hint.locked"));
        }
        list.add(EnumChatFormatting.DARK_GRAY + tr("hint.use"));
        return list;
    }

    @Override
    public void drawForeground(ModularGuiContext context) {
        super.drawForeground(context);
        // The NEI tooltip is queued after the panel's own foreground has been drawn.
        queueNEITooltip(context);
    }

    private void click(int index, int button) {
        // The selected token and the mouse button go with the index, so the client can act on left
        // and right clicks separately.
        YogTerminalClient.clickEntry(inventory(), YogTerminalClient.selectedToken(), index, button);
    }

    private class GridWidget extends Widget<GridWidget> implements Interactable, IViewport {

        GridWidget() {
            tooltipPos(RichTooltip.Pos.NEXT_TO_MOUSE).tooltipAutoUpdate(true).tooltipBuilder(this::describe);
        }

        private void describe(RichTooltip tooltip) {
            if (!layout.expanded()) {
                tooltip.addLine(tr("title"));
                tooltip.addLine(
                        EnumChatFormatting.GRAY + tr(layout.hasRoom() ? "expand" : "no_room"));
                return;
            }
            indexAt(getContext().getMouseX(), getContext().getMouseY());
        }

        @Override
        public void getSelfAt(IViewportStack stack, HoveredWidgetList widgets, int x, int y) {
            // Mouse position converted into the grid's local coordinates, which is what the
            // layout's drag-handle test expects.
            int localX = stack.unTransformX(x, y);
            int localY = stack.unTransformY(x, y);
            // Let drag handles and resize corners pass through to the panel
            if (!layout.dragHandleAt(localX, localY)
                    && IDragResizeable.getDragResizeCorner(
                            YogTerminalPanel.this,
                            getArea(),
                            stack,
                            x,
                            y) == null) {
                IViewport.super.getSelfAt(stack, widgets, x, y);
            }
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            int width = getArea().width;
            int height = getArea().height;
            // Nothing is drawn while the area is still empty.
            if (width <= 0 || height <= 0) {
                return;
            }

            // Colour reset so the textures are not tinted by earlier GL state.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            Token token = YogTerminalClient.selectedToken();
            if (!layout.expanded()) {
                YogTerminalTextures.COMPACT.draw(0, 0, width, height);
                if (token != null) {
                    // Token icon centred in the compact frame; a width of 24 places it at x = (24
                    // - 16) / 2 = 4.
                    YogTerminalTextures.drawItem(token.stack(), (width - 16) / 2, (height - 16) / 2, false);
                }
                return;
            }

            YogTerminalTextures.BACKGROUND.draw(0, 0, width, height);
            drawTitle(token);

            View view = token == null ? null : token.view();
            int cells = cellCount();
            int first = scroll * layout.columns();
            int hovered = indexAt(context.getMouseX(), context.getMouseY());
            int visibleCells = layout.columns() * layout.visibleRows();
            // Stops at the end of the visible grid or at the last cell. With 5 columns, 3 rows,
            // scroll 1 and 12 cells, indices 5 through 11 are drawn.
            for (int cell = 0; cell < visibleCells && first + cell < cells; cell++) {
                int index = first + cell;
                int x = layout.cellX(cell);
                int y = layout.cellY(cell);
                ItemStack stack = view == null ? null : view.get(index);
                // Frame priority: locked session entry first, then the active entry, then a plain
                // slot, or the insert frame when the cell has no stack.
                UITexture frame = stack == null ? YogTerminalTextures.SLOT_INSERT : YogTerminalTextures.SLOT;
                if (view != null && YogTerminalClient.isSessionEntry(view, index)) {
                    frame = YogTerminalTextures.SLOT_LOCKED;
                } else if (view != null && index == view.active) {
                    frame = YogTerminalTextures.SLOT_ACTIVE;
                }
                frame.draw(x, y, 18, 18);
                if (stack != null) {
                    YogTerminalTextures.drawItem(stack, x + 1, y + 1, true);
                }
                if (index == hovered) {
                    // Lighting and depth test are turned off so the highlight covers the item
                    // rendering; only depth testing is turned back on.
                    GL11.glDisable(GL11.GL_LIGHTING);
                    GL11.glDisable(GL11.GL_DEPTH_TEST);
                    // Fills the 16 by 16 slot interior with half-transparent white.
                    Gui.func_73734_a(x + 1, y + 1, x + 17, y + 17, 0x80FFFFFF);
                    GL11.glEnable(GL11.GL_DEPTH_TEST);
                }
            }

            if (layout.scrolls()) {
                drawScrollbar();
            }
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }

        private void drawTitle(Token token) {
            Minecraft mc = Minecraft.func_71410_x();
            String title = tr("title");
            List<Token> tokens = YogTerminalClient.windowTokens();
            if (tokens.size() > 1) {
                // With several windows the title shows the position, e.g. "2/3" for the second of
                // three tokens.
                title += " " + (tokens.indexOf(token) + 1) + "/" + tokens.size();
            }
            // Title trimmed to the layout's title width, clamped at zero so a negative width
            // yields an empty title.
            title = mc.field_71466_p.func_78269_a(title, Math.max(0, layout.titleWidth()));
            mc.field_71466_p.func_85187_a(title, 6, 6, TITLE_COLOR, false);
        }

        private void drawScrollbar() {
            int x = layout.scrollX();
            int top = 17;
            int height = layout.visibleRows() * 18;
            YogTerminalTextures.SCROLL_TRACK.draw(x - 1, top, 8, height);
            int thumb = 15;
            int maximum = layout.maxScroll();
            // Thumb travel is proportional to scroll. With 3 rows the track is 54 high and the
            // travel is 54 - 2 - 15 = 37, so scroll 1 of max 2 puts the thumb 18 down.
            int offset = maximum <= 0 ? 0 : scroll * (height - 2 - thumb) / maximum;
            YogTerminalTextures.SCROLL_THUMB.draw(x, top + 1 + offset, 6, thumb);
        }

        @Override
        public Result onMousePressed(int button) {
            if (!layout.expanded()) {
                // While collapsed, a left click expands the panel only if the layout reports room;
                // every click is consumed either way.
                if (button == 0 && layout.hasRoom()) {
                    YogTerminalClient.toggleCollapsed();
                }
                return Result.SUCCESS;
            }
            int index = indexAt(getContext().getMouseX(), getContext().getMouseY());
            if (index >= 0) {
                click(index, button);
            }
            return Result.SUCCESS;
        }

        @Override
        public boolean onMouseScroll(UpOrDown direction, int amount) {
            if (!layout.expanded()) {
                return true;
            }
            // Each event moves exactly one row, whatever the amount; up moves toward the first
            // row.
            scroll = Math.max(
                    0,
                    Math.min(
                            scroll + (direction == UpOrDown.UP ? -1 : 1),
                            layout.maxScroll()));
            return true;
        }
    }

    private class HeaderButton extends ButtonWidget<HeaderButton> {

        private final UITexture icon;
        private final BooleanSupplier visible;

        HeaderButton(int slot, UITexture icon, String key, Runnable action, BooleanSupplier visible) {
            this.icon = icon;
            this.visible = visible;
            // Anchored from the panel's right edge by slot, 5 pixels from the top. Default drawing
            // is turned off; the draw override paints the frame and icon.
            right(YogTerminalLayout.buttonRight(slot)).top(5).size(10, 10).invisible().playClickSound(true)
                    .onMousePressed(button -> {
                        // Only the left button runs the action, but every press is reported as
                        // handled.
                        if (button == 0) {
                            action.run();
                        }
                        return true;
                    })
                    .tooltipBuilder(tooltip -> {
                        tooltip.addLine(tr(key));
                        tooltip.addLine(EnumChatFormatting.GRAY + tr(key + ".desc"));
                    });
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            (isHovering() ? YogTerminalTextures.BUTTON_HOVER : YogTerminalTextures.BUTTON).draw(
                    0,
                    0,
                    10,
                    10);
            // Icon inset by one pixel inside the 10 by 10 frame.
            icon.draw(1, 1, 8, 8);
        }
    }
}
