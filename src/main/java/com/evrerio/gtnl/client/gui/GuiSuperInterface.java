/*
 * Client screen of the super interface, opened on the block or the part through either
 * constructor, both using ContainerSuperInterface and a 211-pixel height. It draws the shared
 * super interface texture and a title, and its one priority tab passes the container's target to
 * GuiCustomPriority.open.
 */
package com.evrerio.gtnl.client.gui;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiTabButton;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperInterface;
import com.evrerio.gtnl.common.gui.container.ContainerSuperInterface;
import com.evrerio.gtnl.common.part.PartSuperInterface;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

public class GuiSuperInterface extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/super_interface.png");

    public GuiTabButton priority;

    public GuiSuperInterface(InventoryPlayer ip, TileEntitySuperInterface te) {
        super(new ContainerSuperInterface(ip, te));
        // Same height and texture as the item view of the super dual interface.
        this.field_147000_g = 211;
    }

    public GuiSuperInterface(InventoryPlayer ip, PartSuperInterface te) {
        super(new ContainerSuperInterface(ip, te));
        this.field_147000_g = 211;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Here the priority tab takes 154, the place the dual interface gives its fluid tab.
        this.priority = GuiCustomPriority.tab(this.field_147003_i + 154, this.field_147009_r);
        this.field_146292_n.add(this.priority);
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        // getTarget gives the block or part this screen was opened on, so open can read a part's
        // side; other clicks do nothing.
        if (btn == this.priority) GuiCustomPriority.open(((ContainerSuperInterface) this.field_147002_h).getTarget());
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a("gui.gtnl.super_interface"), 8, 6, 0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
