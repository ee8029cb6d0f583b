/*
 * Base screen for the portable storage containers. Subclasses pass a container, grid size, margin
 * and title key, and the constructor sizes the screen to fit them. The draw methods then paint the
 * mod's storage texture and write the title and inventory labels.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

/**
 * A chest grid above the player inventory, sized by the grid, as the portable storage containers
 * lay their slots out.
 */
public abstract class GuiPortableStorage extends GuiContainer {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/portable_storage.png");

    private final String title;

    protected GuiPortableStorage(Container container, int rowLength, int rows, int margin, String title) {
        super(container);
        this.title = title;
        // The width is never below 176 pixels, and a wider grid grows it. For example, 12 columns
        // with a margin of 12 give 12 * 18 + 24 = 240.
        this.field_146999_f = Math.max(176, rowLength * 18 + margin * 2);
        // For example, 3 rows give 18 + 54 + 14 + 82 = 168, and the inventory label, drawn at
        // height minus 94, then lands at 74.
        this.field_147000_g = 18 + rows * 18 + 14 + 82;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a(title), 8, 6, 0x404040);
        this.field_146289_q
            .func_78276_b(StatCollector.func_74838_a("container.inventory"), 8, this.field_147000_g - 94, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
