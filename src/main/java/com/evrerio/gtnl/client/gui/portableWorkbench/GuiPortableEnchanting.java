/*
 * Client screen for the portable enchanting table. Around a ContainerPortableEnchanting it draws
 * the vanilla enchanting-table texture with three option rows and the level costs read from the
 * container. A click inside a row first goes through the container's own check for the local
 * player and that row. Only when the check passes is the choice sent on through the player
 * controller with the container's window id.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableEnchanting;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class GuiPortableEnchanting extends GuiContainer {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "textures/gui/container/enchanting_table.png");

    private final ContainerPortableEnchanting container;

    public GuiPortableEnchanting(InventoryPlayer playerInventory, World world) {
        super(new ContainerPortableEnchanting(playerInventory, world));
        this.container = (ContainerPortableEnchanting) this.field_147002_h;
    }

    /** A click on one of the three rows picks it, as the enchanting table's screen does. */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Rows start 60 pixels from the left and 14 from the top, each 108 by 19. A click at
        // offset (70, 40) gives dx 10, and dy 26 for row 0, 7 for row 1 and -12 for row 2, so only
        // row 1 is hit.
        for (int row = 0; row < 3; ++row) {
            int dx = mouseX - (this.field_147003_i + 60);
            int dy = mouseY - (this.field_147009_r + 14 + 19 * row);
            if (dx >= 0 && dy >= 0 && dx < 108 && dy < 19 && this.container.func_75140_a(this.field_146297_k.field_71439_g, row)) {
                this.field_146297_k.field_71442_b.func_78756_a(this.container.field_75152_c, row);
            }
        }
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a("container.enchant"), 12, 5, 0x404040);
        this.field_146289_q
            .func_78276_b(StatCollector.func_74838_a("container.inventory"), 8, this.field_147000_g - 94, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
        // The three rows with their costs: bright when the player has the levels, dark when not, empty without a level.
        for (int row = 0; row < 3; ++row) {
            int level = this.container.field_75167_g[row];
            int x = this.field_147003_i + 60, y = this.field_147009_r + 14 + 19 * row;
            // A player in creative mode can always afford a row; otherwise the player's experience
            // level must reach the row's cost.
            boolean affordable = this.field_146297_k.field_71439_g.field_71068_ca >= level
                || this.field_146297_k.field_71439_g.field_71075_bZ.field_75098_d;
            // The texture strip at 166 is used only for a nonzero, affordable cost. Every other
            // case, including a zero cost, uses the strip at 185.
            this.func_73729_b(x, y, 0, level > 0 && affordable ? 166 : 185, 108, 19);
            if (level > 0) {
                String cost = String.valueOf(level);
                // The cost is right-aligned 4 pixels inside the row's right edge by subtracting
                // its text width from x + 104.
                this.field_146289_q.func_78261_a(cost, x + 104 - this.field_146289_q.func_78256_a(cost), y + 8,
                    affordable ? 0x80FF20 : 0x407F10);
            }
        }
    }
}
