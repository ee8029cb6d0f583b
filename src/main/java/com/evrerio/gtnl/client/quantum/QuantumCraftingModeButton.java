/*
 * A 16-pixel toggle button that shows whether quantum crafting mode is on. The owner sets and
 * reads its on/off state. Drawing picks one half of a two-frame icon from that state, and the
 * tooltip text changes with it.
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

public class QuantumCraftingModeButton extends GuiButton implements ITooltip {

    private static final ResourceLocation ICON = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/quantum_crafting_mode.png");

    /**
     * Changed only through setState within this class.
     */
    private boolean active;

    public QuantumCraftingModeButton(int x, int y) {
        super(0, x, y, 16, 16, "");
    }

    public void setState(boolean active) {
        this.active = active;
    }

    public boolean getState() {
        return this.active;
    }

    @Override
    public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
        if (!field_146125_m) return;
        // Hover flag from a half-open bounds test: the right and bottom edges lie outside, so a
        // 16-wide button at x=10 covers 10 to 25.
        field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
            && mouseX < field_146128_h + field_146120_f
            && mouseY < field_146129_i + field_146121_g;

        ScreenColor.setGuiColor();
        minecraft.field_71446_o.func_110577_a(ExtraBlockTextures.GuiTexture("guis/states.png"));
        // Draws the 16x16 slot background at (240, 240) of the shared states sheet, tinted with
        // the GUI color, which is reset right after.
        func_73729_b(field_146128_h, field_146129_i, 240, 240, 16, 16);
        ScreenColor.resetGuiColor();

        minecraft.field_71446_o.func_110577_a(ICON);
        // The icon sheet holds two frames side by side: u runs 0 to 0.5 when on and 0.5 to 1 when
        // off, while v spans the full height.
        final double u = active ? 0.0 : 0.5;
        final Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        tessellator.func_78374_a(field_146128_h, field_146129_i + 16, field_73735_i, u, 1.0);
        tessellator.func_78374_a(field_146128_h + 16, field_146129_i + 16, field_73735_i, u + 0.5, 1.0);
        tessellator.func_78374_a(field_146128_h + 16, field_146129_i, field_73735_i, u + 0.5, 0.0);
        tessellator.func_78374_a(field_146128_h, field_146129_i, field_73735_i, u, 0.0);
        tessellator.func_78381_a();

        func_146119_b(minecraft, mouseX, mouseY);
    }

    @Override
    public String getMessage() {
        final String hint = StatCollector
            .func_74838_a(active ? "gtnl.gui.quantum_crafting.mode.on" : "gtnl.gui.quantum_crafting.mode.off");
        // The hint is wrapped to 180 pixels with the current font, giving one tooltip line per
        // wrapped piece under the mode title line.
        final List<String> lines = Minecraft.func_71410_x().field_71466_p.func_78271_c(hint, 180);
        return StatCollector.func_74838_a("gtnl.gui.quantum_crafting.mode") + "\n" + String.join("\n", lines);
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
