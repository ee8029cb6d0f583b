/*
 * Client screen of the ME chisel tile: a background of the default size, a title, and a second
 * line with the tile's parallel count. It adds no buttons; the container supplies the slots.
 */
package com.evrerio.gtnl.client.gui;

import appeng.client.gui.AEBaseGui;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMEChisel;
import com.evrerio.gtnl.common.gui.container.ContainerMEChisel;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

public class GuiMEChisel extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/me_chisel.png");

    private final TileEntityMEChisel chisel;

    public GuiMEChisel(InventoryPlayer ip, TileEntityMEChisel te) {
        super(new ContainerMEChisel(ip, te));
        this.chisel = te;
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a("gui.gtnl.me_chisel"), 8, 6, 0x404040);
        // getParallel is read from the tile on each foreground draw, so the line follows the
        // client's copy of the tile; the value fills the translation's format placeholder.
        this.field_146289_q.func_78276_b(
            StatCollector.func_74837_a("gui.gtnl.me_chisel.parallel", this.chisel.getParallel()),
            8,
            24,
            0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
