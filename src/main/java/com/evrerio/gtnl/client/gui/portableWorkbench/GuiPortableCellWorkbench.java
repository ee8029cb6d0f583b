package com.evrerio.gtnl.client.gui.portableWorkbench;

import appeng.client.gui.AEBaseGui;

import com.evrerio.gtnl.common.gui.container.portableWorkbench.PortableCellWorkbenchContainer;
import com.evrerio.gtnl.common.item.cellworkbench.PortableCellWorkbenchHost;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

public class GuiPortableCellWorkbench extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "appliedenergistics2",
        "textures/guis/cellworkbench.png");

    public GuiPortableCellWorkbench(InventoryPlayer ip, PortableCellWorkbenchHost host) {
        super(new PortableCellWorkbenchContainer(ip, host));
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.getFontRenderer()
            .func_78276_b(StatCollector.func_74838_a("gui.gtnl.portable_cell_workbench"), 8, 6, 0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
