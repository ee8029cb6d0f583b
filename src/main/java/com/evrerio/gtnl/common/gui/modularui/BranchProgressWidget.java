/*
 * Draws a branching progress indicator: vertical lines rise from one or more source points, meet a
 * horizontal bar at a junction height, and an arrow runs from there up to a target. Call layout
 * first to set the widget's position, size and relative coordinates, and set textures before
 * anything draws. Each frame draws the empty shape, then redraws the filled shape under a stencil
 * that shows only the part below a fill line. The fill line rises with the supplied progress, and
 * completed textures replace the full ones once the completed supplier reports true.
 */
package com.evrerio.gtnl.common.gui.modularui;

import com.cleanroommc.modularui.drawable.Stencil;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.Widget;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import org.lwjgl.opengl.GL11;

public final class BranchProgressWidget extends Widget<BranchProgressWidget> {

    /**
     * Thickness of every strip drawn, and also the total horizontal padding added around the
     * source range.
     */
    private static final int TEXTURE_HEIGHT = 18;
    private static final int LINE_LEADING_EXTENT = 2;
    private static final int EMPTY_LINE_TRAILING_EXTENT = 1;
    private static final int FILLED_LINE_TRAILING_EXTENT = 2;

    private DoubleSupplier value = () -> 0D;
    private BooleanSupplier completed = () -> false;
    private UITexture emptyLine;
    private UITexture fullLine;
    private UITexture completedLine;
    private UITexture emptyArrow;
    private UITexture fullArrow;
    private UITexture completedArrow;
    private int[] sourceXs = new int[0];
    private int targetX;
    private int junctionY;

    /**
     * Requires at least one source, sourceY greater than targetY, distinct source x values and
     * targetX within the source range; with several sources, junctionY must lie strictly between
     * targetY and sourceY. For example, sources 10 and 50, target 30, targetY 0 and sourceY 40
     * give originX 1, width 58, stored sources 9 and 49, and targetX 29.
     */
    public BranchProgressWidget layout(int targetX, int targetY, int junctionY, int sourceY, int... sourceXs) {
        if (sourceXs.length == 0 || sourceY <= targetY) {
            throw new IllegalArgumentException("Invalid branch endpoints");
        }

        int[] sorted = sourceXs.clone();
        Arrays.sort(sorted);
        for (int i = 1; i < sorted.length; i++) {
            if (sorted[i] == sorted[i - 1]) {
                throw new IllegalArgumentException("Duplicate branch endpoint");
            }
        }
        if (targetX < sorted[0] || targetX > sorted[sorted.length - 1]
                || sorted.length > 1 && (junctionY <= targetY || junctionY >= sourceY)) {
            throw new IllegalArgumentException("Junction must lie between sources and target");
        }

        // Coordinates become relative to the widget, padded by half a texture on each side
        int originX = sorted[0] - TEXTURE_HEIGHT / 2;
        int width = sorted[sorted.length - 1] - sorted[0] + TEXTURE_HEIGHT;
        this.targetX = targetX - originX;
        this.junctionY = junctionY - targetY;
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] -= originX;
        }

        this.sourceXs = sorted;
        pos(originX, targetY).size(width, sourceY - targetY);
        return this;
    }

    public BranchProgressWidget value(DoubleSupplier value) {
        this.value = Objects.requireNonNull(value);
        return this;
    }

    public BranchProgressWidget completed(BooleanSupplier completed) {
        this.completed = Objects.requireNonNull(completed);
        return this;
    }

    public BranchProgressWidget textures(UITexture emptyLine, UITexture fullLine, UITexture emptyArrow,
            UITexture fullArrow) {
        this.emptyLine = Objects.requireNonNull(emptyLine);
        this.fullLine = Objects.requireNonNull(fullLine);
        this.emptyArrow = Objects.requireNonNull(emptyArrow);
        this.fullArrow = Objects.requireNonNull(fullArrow);
        return this;
    }

    public BranchProgressWidget completedTextures(UITexture line, UITexture arrow) {
        this.completedLine = Objects.requireNonNull(line);
        this.completedArrow = Objects.requireNonNull(arrow);
        return this;
    }

    public double getCurrentProgress() {
        double progress = this.value.getAsDouble();
        // NaN counts as no progress, and other values are clamped, so 1.4 becomes 1.0.
        return Double.isNaN(progress) ? 0.0 : Math.max(0.0, Math.min(1.0, progress));
    }

    public int getFillTop() {
        // Height 40 at progress 0.25 gives a top of 40 - 10 = 30; progress 0 gives 40, which draw
        // treats as nothing to fill.
        return getArea().height - (int) Math.round(getArea().height * getCurrentProgress());
    }

    public boolean isComplete() {
        return this.completed.getAsBoolean();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> entry) {
        // Skips drawing until layout has run and textures have been set.
        if (this.sourceXs.length == 0 || this.emptyLine == null) {
            return;
        }

        WidgetTheme theme = getActiveWidgetTheme(entry, isHovering());
        // The empty shape is drawn underneath, so the unfilled part stays visible above the fill
        // line.
        drawShape(context, theme, false);

        int top = getFillTop();
        if (top >= getArea().height) {
            return;
        }
        // Only the part below the fill line shows the filled shape
        Stencil.apply(0, top, getArea().width, getArea().height - top, context);
        // The finally block removes the stencil even if drawing throws, so it cannot clip later
        // widgets.
        try {
            drawShape(context, theme, true);
        } finally {
            Stencil.remove();
        }
    }

    @SideOnly(Side.CLIENT)
    private void drawShape(ModularGuiContext context, WidgetTheme theme, boolean filled) {
        // Completed textures apply only to the filled pass and fall back to the full ones when
        // unset.
        boolean complete = filled && isComplete();
        UITexture line = !filled ? this.emptyLine : complete && this.completedLine != null ? this.completedLine
                : this.fullLine;
        UITexture arrow = !filled ? this.emptyArrow : complete && this.completedArrow != null ? this.completedArrow
                : this.fullArrow;

        int bottom = getArea().height;
        // With one source there is no junction, and a single arrow spans the full height at
        // targetX.
        if (this.sourceXs.length == 1) {
            drawTexture(context, theme, arrow, this.targetX, bottom, bottom, -90F);
            return;
        }

        // The bar overhangs the outer source lines: 2 px on the left, and 1 px (empty) or 2 px
        // (filled) on the right.
        int left = this.sourceXs[0] - LINE_LEADING_EXTENT;
        int right = this.sourceXs[this.sourceXs.length - 1]
                + (filled ? FILLED_LINE_TRAILING_EXTENT : EMPTY_LINE_TRAILING_EXTENT);
        drawTexture(context, theme, line, left, this.junctionY, right - left, 0F);
        for (int x : this.sourceXs) {
            // Each source line runs upward from the bottom edge to the junction.
            drawTexture(context, theme, line, x, bottom, bottom - this.junctionY, -90F);
        }
        drawTexture(context, theme, arrow, this.targetX, this.junctionY, this.junctionY, -90F);
    }

    @SideOnly(Side.CLIENT)
    private void drawTexture(ModularGuiContext context, WidgetTheme theme, UITexture texture, int x, int y, int length,
            float angle) {
        // Push and pop keep the translation and rotation from leaking into later drawing.
        GL11.glPushMatrix();
        try {
            // The texture is centred on the line through (x, y); -90 degrees points it upward
            GL11.glTranslatef(x, y, 0F);
            GL11.glRotatef(angle, 0F, 0F, 1F);
            // Drawing from -9 to +9 centres the strip on its axis, whether that axis is rotated or
            // not.
            texture.draw(context, 0, -TEXTURE_HEIGHT / 2, length, TEXTURE_HEIGHT, theme);
        } finally {
            GL11.glPopMatrix();
        }
    }
}
