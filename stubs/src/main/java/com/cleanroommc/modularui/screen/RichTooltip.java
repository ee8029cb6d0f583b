// Stand-in for ModularUI 2's RichTooltip: only what this mod calls.
package com.cleanroommc.modularui.screen;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;

public class RichTooltip {

    private final List<IDrawable> lines = new ArrayList<>();
    private final List<Consumer<RichTooltip>> builders = new ArrayList<>();
    private boolean autoUpdate;
    private int showUpTimer;
    private Pos pos = Pos.NEXT_TO_MOUSE;
    private boolean dirty = true;

    public RichTooltip addLine(String line) {
        return addLine(IKey.str(line));
    }

    public RichTooltip addLine(IDrawable line) {
        lines.add(line);
        return this;
    }

    public RichTooltip addFromItem(ItemStack stack) {
        Minecraft mc = Minecraft.func_71410_x();
        for (Object line : stack.func_82840_a(mc.field_71439_g, false)) addLine(String.valueOf(line));
        return this;
    }

    public RichTooltip tooltipBuilder(Consumer<RichTooltip> builder) {
        builders.add(builder);
        dirty = true;
        return this;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * This stub only stores the timer and nothing reads it when drawing, so the lines show at
     * once, unlike ModularUI 2, which waits that long before showing a tooltip.
     */
    public void setShowUpTimer(int showUpTimer) {
        this.showUpTimer = showUpTimer;
    }

    public RichTooltip pos(Pos pos) {
        this.pos = pos;
        return this;
    }

    public Pos getPos() {
        return pos;
    }

    public int getShowUpTimer() {
        return showUpTimer;
    }

    public List<IDrawable> getLines() {
        if (dirty || autoUpdate) {
            dirty = false;
            lines.clear();
            for (Consumer<RichTooltip> builder : builders) builder.accept(this);
        }
        return lines;
    }

    /** The lines one under another, right of and above the mouse: a text line as wide as its text, another 16 px. */
    public void draw(ModularGuiContext context) {
        FontRenderer font = context.getFontRenderer();
        // This stub ignores pos and draws no background box, unlike ModularUI 2, which places the
        // tooltip by its Pos and draws it over a background.
        int x = context.getMouseX() + 12, y = context.getMouseY() - 12;
        for (IDrawable line : getLines()) {
            int width = line instanceof IKey key ? font.func_78256_a(key.get()) : 16;
            int height = line instanceof IKey ? font.field_78288_b : 16;
            line.draw(context, x, y, width, height, null);
            y += height + 1;
        }
    }

    @FunctionalInterface
    public interface Builder extends Consumer<RichTooltip> {}

    public enum Pos {
        ABOVE,
        BELOW,
        LEFT,
        RIGHT,
        NEXT_TO_MOUSE
    }
}
