/*
 * Client screen for the portable furnace. It builds a ContainerPortableFurnace from the player
 * inventory, the player's world and the held stack, then draws the vanilla furnace texture with
 * the furnace and inventory labels.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableFurnace;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

public class GuiPortableFurnace extends GuiContainer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/gui/container/furnace.png");

    public GuiPortableFurnace(InventoryPlayer playerInventory) {
        super(
            new ContainerPortableFurnace(
                playerInventory,
                playerInventory.field_70458_d.field_70170_p,
                playerInventory.func_70448_g()));
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a("container.furnace"), 8, 6, 0x404040);
        // The inventory label is placed 94 pixels above the screen's bottom, so it moves with the
        // screen height.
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
