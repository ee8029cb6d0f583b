/*
 * Client screen of the dire pattern encoder tile: it draws a 234 by 276 background and a title,
 * and adds one arrow button that asks the server to encode. The container built in the constructor
 * supplies the slots; this screen keeps no state of its own and only sends a DirePatternHandler
 * ENCODE message.
 */
package com.evrerio.gtnl.client.gui;

import appeng.client.gui.AEBaseGui;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityDirePatternEncoder;
import com.evrerio.gtnl.common.gui.container.ContainerDirePatternEncoder;
import com.evrerio.gtnl.common.packet.DirePatternHandler;

import net.minecraft.client.gui.GuiButton;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

public class GuiDirePatternEncoder extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/dire_pattern_encoder.png");

    public GuiDirePatternEncoder(InventoryPlayer ip, TileEntityDirePatternEncoder te) {
        super(new ContainerDirePatternEncoder(ip, te));
        this.field_146999_f = 234;
        this.field_147000_g = 276;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Button id 0, 18 by 18 pixels, placed 204 across and 140 down from the screen's corner;
        // it is the only button this class adds.
        this.field_146292_n.add(new GuiButton(0, this.field_147003_i + 204, this.field_147009_r + 140, 18, 18, "->"));
    }

    /** The encode button turns the grid into a pattern on the server. */
    @Override
    protected void func_146284_a(GuiButton button) {
        // The clicked button is not checked, so each click handled here sends ENCODE, with null as
        // the payload.
        ScienceNotLeisure.network.sendToServer(new DirePatternHandler(DirePatternHandler.ENCODE, null));
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146289_q
            .func_78276_b(StatCollector.func_74838_a("gui.gtnl.dire_pattern_encoder"), 8, 6, 0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
