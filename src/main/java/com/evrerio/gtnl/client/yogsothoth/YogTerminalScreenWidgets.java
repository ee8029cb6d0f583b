/*
 * Builds the client-side contents of the terminal's ModularUI panel: decorate adds a label layer,
 * a scrollable 9-column grid and a window-toggle button, each given the same int location. Each
 * widget looks up its Token from YogTerminalClient.tokens() again on every draw, tooltip and input
 * event, so the only state kept between frames is the grid's scroll offset. A missing token or
 * view counts as zero terminals. The grid turns mouse positions into entry indices as (scroll +
 * row) * 9 + column and passes clicks to YogTerminalClient.clickEntry.
 */
package com.evrerio.gtnl.client.yogsothoth;

import com.cleanroommc.modularui.api.IMuiScreen;
import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;

import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient.Token;
import com.evrerio.gtnl.client.yogsothoth.YogTerminalClient.View;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.lwjgl.opengl.GL11;

/**
 * The MUI panel proper: decoration plus the interactive grid.
 *
 * <p>The grid draws itself straight from the synced {@link YogTerminalClient.View}
 * and lets MUI's own input routing deliver clicks and scroll, using a flat
 * {@code scroll * 9 + column} layout.
 */
@SideOnly(Side.CLIENT)
public class YogTerminalScreenWidgets {

    /**
     * RGB color shared by the title and inventory labels.
     */
    private static final int TITLE_COLOR = 0xE6DAFF;

    /**
     * Every key is looked up under the terminal's own prefix, so callers pass only the suffix such
     * as "title".
     */
    private static String tr(String key) {
        return StatCollector.func_74838_a("gtnl.yog_sothoth_terminal." + key);
    }

    /** True when the open MUI screen is this mod's terminal screen. */
    public static boolean isScreen(GuiScreen gui) {
        // The instanceof check runs first, so the cast only happens on MUI screens; any other
        // screen yields false.
        return gui instanceof IMuiScreen
            && "yog_sothoth_terminal_screen"
                .equals(
                    ((IMuiScreen) gui).getScreen()
                        .getMainPanel()
                        .getName());
    }

    /** Gives the slot the terminal's slot background. */
    public static ItemSlot slot(ItemSlot s) {
        return s.background(YogTerminalTextures.SLOT);
    }

    /** Paints the panel background and adds the labels, grid, and window toggle. */
    public static void decorate(ModularPanel panel, int location) {
        panel.background(YogTerminalTextures.BACKGROUND);
        panel.child(
            new Labels(location).full());
        // The 173 px width holds 162 px of cells (9 columns of 18) plus the 8 px scrollbar drawn
        // at x 165; the 72 px height is four 18 px rows.
        panel.child(
            new Grid(location).pos(7, 17)
                .size(173, 72));
        panel.child(
            new WindowToggle(location).top(4)
                .right(6)
                .size(10, 10));
    }

    /**
     * Linear search returning the first token whose location matches, or null, which every caller
     * must handle.
     */
    private static YogTerminalClient.Token token(int location) {
        for (YogTerminalClient.Token token : YogTerminalClient.tokens()) if (token.location() == location) return token;
        return null;
    }

    /** Title and inventory labels. */
    private static class Labels extends Widget<Labels> {

        private final int location;

        Labels(int location) {
            this.location = location;
        }

        @Override
        public boolean canHover() {
            // The label layer covers the whole panel, so it reports no hover and does not take
            // hover away from the grid or the toggle.
            return false;
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            var mc = Minecraft.func_71410_x();
            Token token = token(location);
            View view = token == null ? null : token.view();
            // Falls back to 0 when the token or its view is missing, so the title still renders as
            // "(0)".
            int count = view == null ? 0 : view.terminals.size();
            String title = tr("title") + " (" + count + ")";
            // The width limit keeps 7 px for the left margin and 20 px at the right for the toggle
            // button.
            String trimmed = mc.field_71466_p.func_78269_a(title, getArea().width - 7 - 20);
            mc.field_71466_p.func_85187_a(trimmed, 7, 6, TITLE_COLOR, false);
            mc.field_71466_p.func_85187_a(tr("screen.inventory"), 7, 93, TITLE_COLOR, false);
            // Reset the color left behind by the font renderer.
            GL11.glColor4f(1, 1, 1, 1);
        }
    }

    /** Button toggling whether the terminal window is shown. */
    private static class WindowToggle extends ButtonWidget<WindowToggle> {

        private final int location;

        WindowToggle(int location) {
            this.location = location;
            // Only the left button (0) toggles, but the handler returns true for every button, so
            // any press is consumed.
            invisible()
                .playClickSound(true)
                .onMousePressed(button -> {
                    if (button == 0) YogTerminalClient.toggleWindow(token(location));
                    return true;
                })
                .tooltipAutoUpdate(true)
                .tooltipBuilder(tooltip -> {
                    tooltip.addLine(tr("show_window"));
                    tooltip.addLine(
                        EnumChatFormatting.GRAY + tr(hidden() ? "show_window.off" : "show_window.on"));
                });
        }

        /**
         * Reports shown whenever the token or view is missing.
         */
        private boolean hidden() {
            Token token = token(location);
            return token != null && token.view() != null && token.view().hidden;
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            // Clears any tint left by earlier drawing before the button textures are painted.
            GL11.glColor4f(1, 1, 1, 1);
            (isHovering() ? YogTerminalTextures.BUTTON_HOVER : YogTerminalTextures.BUTTON).draw(0, 0, 10f, 10f);
            (hidden() ? YogTerminalTextures.ICON_WINDOW_HIDDEN : YogTerminalTextures.ICON_WINDOW_SHOWN)
                .draw(1f, 1f, 8f, 8f);
        }
    }

    /**
     * Scrollable 9-wide grid drawn from the synced view, four rows visible.
     * Clicks are forwarded by entry index.
     */
    private static class Grid extends Widget<Grid> implements Interactable {

        private final int location;
        /**
         * First visible row. It is clamped during draw and on scroll events.
         */
        private int scroll;

        Grid(int location) {
            this.location = location;
            tooltipAutoUpdate(true)
                .tooltipPos(RichTooltip.Pos.NEXT_TO_MOUSE)
                .tooltipBuilder(this::describe);
        }

        /** One cell per terminal plus one extra cell. */
        private int cells(View v) {
            // The count is one more than the number of terminals, so 10 terminals give 11 cells
            // and an empty or missing view still gives 1.
            return 1 + (v == null ? 0 : v.terminals.size());
        }

        private int maxScroll(int cells) {
            // Total rows rounded up, minus the four visible ones. 40 cells make 5 rows, so the max
            // is 1; 36 cells make exactly 4 rows, so the max is 0.
            return Math.max(0, (cells + 9 - 1) / 9 - 4);
        }

        /** Cell under the given local position, or -1. */
        private int indexAt(int relativeX, int relativeY, int cells) {
            // Positions past 162 px, including the scrollbar strip, or below 72 px miss every
            // cell. With scroll 1, x 40 and y 20 the index is (1 + 1) * 9 + 2 = 20.
            if (relativeX < 0 || relativeY < 0 || relativeX >= 162 || relativeY >= 72) return -1;
            int index = (scroll + relativeY / 18) * 9 + relativeX / 18;
            return index < cells ? index : -1;
        }

        /** Hover description of the cell under the cursor. */
        private void describe(RichTooltip tooltip) {
            Token token = token(location);
            View view = token == null ? null : token.view();
            int index = indexAt(
                getContext().getMouseX(),
                getContext().getMouseY(),
                cells(view));
            // No lines are added when the cursor is over no cell or the cell has no stack.
            if (index < 0) return;
            ItemStack stack = view == null ? null : view.get(index);
            if (stack == null) return;
            var mc = Minecraft.func_71410_x();
            for (Object line : stack.func_82840_a(mc.field_71439_g, mc.field_71474_y.field_82882_x)) {
                tooltip.addLine(String.valueOf(line));
            }
            // Session entries get an extra red hint before the usage hint.
            if (YogTerminalClient.isSessionEntry(view, index)) {
                tooltip.addLine(EnumChatFormatting.RED + tr("hint.locked"));
            }
            tooltip.addLine(EnumChatFormatting.DARK_GRAY + tr("hint.use"));
        }

        @Override
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            GL11.glColor4f(1, 1, 1, 1);
            Token token = token(location);
            View view = token == null ? null : token.view();
            int cells = cells(view);
            // The clamp runs on every frame, so if the cell count drops after a sync the offset is
            // pulled back into range.
            scroll = Math.max(0, Math.min(scroll, maxScroll(cells)));
            int first = scroll * 9;
            int hovered = indexAt(context.getMouseX(), context.getMouseY(), cells);

            // Stops after 36 cells (four rows) or at the last cell, whichever comes first.
            for (int cell = 0; cell < 36 && first + cell < cells; cell++) {
                int index = first + cell;
                // Cell 10 lands in column 1, row 1, which is pixel 18,18.
                int cellX = (cell % 9) * 18;
                int cellY = (cell / 9) * 18;
                ItemStack stack = view == null ? null : view.get(index);
                YogTerminalTextures.slotFrame(view, index, stack)
                    .draw(cellX, cellY, 18f, 18f);
                if (stack != null) {
                    YogTerminalTextures.drawItem(stack, cellX + 1, cellY + 1, true);
                }
                if (index == hovered) {
                    // Depth testing is turned off so the highlight draws over the item just
                    // rendered. Depth testing is switched back on afterwards.
                    GL11.glDisable(GL11.GL_LIGHTING);
                    GL11.glDisable(GL11.GL_DEPTH_TEST);
                    // Translucent white overlay (alpha 0x80) inside the 1 px frame border.
                    Gui.func_73734_a(cellX + 1, cellY + 1, cellX + 17, cellY + 17, 0x80FFFFFF);
                    GL11.glEnable(GL11.GL_DEPTH_TEST);
                }
            }

            int maxScroll = maxScroll(cells);
            if (maxScroll > 0) {
                int barX = 165;
                int barHeight = 72;
                YogTerminalTextures.SCROLL_TRACK.draw(barX, 0, 8, barHeight);
                int thumbHeight = 15;
                // The thumb moves over 72 - 2 - 15 = 55 px. With maxScroll 2 and scroll 1, thumbY
                // = 1 + 55 / 2 = 28 using integer division.
                int thumbY = 1 + scroll * (barHeight - 2 - thumbHeight) / maxScroll;
                YogTerminalTextures.SCROLL_THUMB.draw(barX + 1, thumbY, 6, thumbHeight);
            }
            GL11.glColor4f(1, 1, 1, 1);
        }

        @Override
        public Result onMousePressed(int button) {
            Token token = token(location);
            View view = token == null ? null : token.view();
            int index = indexAt(
                getContext().getMouseX(),
                getContext().getMouseY(),
                cells(view));
            // Clicks are forwarded only when the current screen is a GuiContainer. Success is
            // returned either way, so the press never reaches widgets underneath.
            if (index >= 0 && Minecraft.func_71410_x().field_71462_r instanceof GuiContainer gui) {
                YogTerminalClient.clickEntry(gui, token, index, button);
            }
            return Result.SUCCESS;
        }

        @Override
        public boolean onMouseScroll(UpOrDown direction, int amount) {
            Token token = token(location);
            int cells = cells(token == null ? null : token.view());
            // Each event moves one row, up toward 0, whatever the amount; the result is clamped to
            // the current maximum.
            scroll = Math.max(0, Math.min(scroll + (direction == UpOrDown.UP ? -1 : 1), maxScroll(cells)));
            return true;
        }
    }
}
