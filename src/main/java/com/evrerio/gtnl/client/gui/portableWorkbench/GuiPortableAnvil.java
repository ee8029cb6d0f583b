/*
 * Client screen for the portable anvil. It builds a ContainerPortableAnvil for the inventory's
 * player and draws the vanilla anvil texture behind it. Over that it writes the localized repair
 * title and, only while the container holds a cost above zero, the formatted cost line.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAnvil;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class GuiPortableAnvil extends GuiContainer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/gui/container/anvil.png");

    /**
     * This is the same container object handed to the superclass, kept under its own type so the
     * text drawing can read its cost field without a cast each frame.
     */
    private final ContainerPortableAnvil anvil;

    public GuiPortableAnvil(InventoryPlayer playerInventory, World world) {
        super(new ContainerPortableAnvil(playerInventory, playerInventory.field_70458_d));
        this.anvil = (ContainerPortableAnvil) this.field_147002_h;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a("container.repair"), 60, 6, 0x404040);
        // With a zero cost only the title is shown, so the cost line appears just while the
        // container reports a price. It is drawn at 60, 67 in its own color below the title.
        if (this.anvil.field_82854_e > 0) {
            this.field_146289_q.func_78276_b(
                StatCollector.func_74837_a("container.repair.cost", this.anvil.field_82854_e),
                60,
                67,
                0x80FF20);
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
