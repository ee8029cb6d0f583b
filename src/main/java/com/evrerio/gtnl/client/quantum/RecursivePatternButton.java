/*
 * A 16-pixel button for the recursive patterns view that can flash a red border to draw the eye.
 * Drawing computes the hover flag, then paints the optional border, the shared slot background and
 * the ring icon. The static drawIcon is public, so the same icon can be drawn at any size and
 * depth elsewhere.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.client.gui.ScreenColor;
import appeng.client.gui.widgets.ITooltip;
import appeng.client.texture.ExtraBlockTextures;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

/** Button for the recursive patterns view; blinks while attention is set. */
public class RecursivePatternButton extends GuiButton implements ITooltip {

    public static final ResourceLocation ICON = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/crafting_ring.png");

    /**
     * When set, the border blinks on every draw until cleared through setAttention.
     */
    private boolean attention;

    public RecursivePatternButton(int x, int y) {
        super(0, x, y, 16, 16, "");
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    @Override
    public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
        if (!field_146125_m) return;
        field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
            && mouseX < field_146128_h + field_146120_f
            && mouseY < field_146129_i + field_146121_g;

        // Blink clock from wall time, 400 ms on and 400 ms off; at 1200 ms the quotient is 3,
        // which is odd, so no border is drawn.
        if (attention && (System.currentTimeMillis() / 400L) % 2L == 0L) {
            // Opaque red frame one pixel wider than the button on each side, drawn first so the
            // background covers its middle.
            func_73734_a(field_146128_h - 1, field_146129_i - 1, field_146128_h + 17, field_146129_i + 17, 0xFFFF5050);
        }

        ScreenColor.setGuiColor();
        minecraft.field_71446_o.func_110577_a(ExtraBlockTextures.GuiTexture("guis/states.png"));
        func_73729_b(field_146128_h, field_146129_i, 240, 240, 16, 16);
        ScreenColor.resetGuiColor();

        drawIcon(minecraft, field_146128_h, field_146129_i, 16, field_73735_i);
        func_146119_b(minecraft, mouseX, mouseY);
    }

    public static void drawIcon(Minecraft minecraft, double x, double y, double size, double z) {
        minecraft.field_71446_o.func_110577_a(ICON);
        final Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // Binds the icon itself and maps the full texture with v=1 at the bottom edge, so it can
        // be called without binding first.
        tessellator.func_78374_a(x, y + size, z, 0.0, 1.0);
        tessellator.func_78374_a(x + size, y + size, z, 1.0, 1.0);
        tessellator.func_78374_a(x + size, y, z, 1.0, 0.0);
        tessellator.func_78374_a(x, y, z, 0.0, 0.0);
        tessellator.func_78381_a();
    }

    @Override
    public String getMessage() {
        // Tooltip: a title line, then the hint wrapped at 180 pixels.
        final String hint = StatCollector.func_74838_a("gtnl.gui.recursive_patterns.hint");
        final List<String> lines = Minecraft.func_71410_x().field_71466_p.func_78271_c(hint, 180);
        return StatCollector.func_74838_a("gtnl.gui.recursive_patterns") + "\n" + String.join("\n", lines);
    }

    @Override
    public int xPos() {
        return field_146128_h;
    }

    @Override
    public int yPos() {
        return field_146129_i;
    }

    @Override
    public int getWidth() {
        return 16;
    }

    @Override
    public int getHeight() {
        return 16;
    }

    @Override
    public boolean isVisible() {
        return field_146125_m;
    }
}
