/*
 * Client screen for the portable AE2 cell workbench. It wraps a PortableCellWorkbenchContainer for
 * the given host in AE2's base screen, draws AE2's cell workbench texture and a title, and adds
 * two tab buttons. Clicking either tab raises AE2's switching flag and sends a
 * SwitchToCustomGuiPacket asking the server for the ore filter or the cell restriction screen.
 */
package com.evrerio.gtnl.client.gui.portableWorkbench;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiTabButton;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.PortableCellWorkbenchContainer;
import com.evrerio.gtnl.common.item.cellworkbench.PortableCellWorkbenchHost;
import com.evrerio.gtnl.common.packet.SwitchToCustomGuiPacket;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.ForgeDirection;

public class GuiPortableCellWorkbench extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "appliedenergistics2",
        "textures/guis/cellworkbench.png");

    /**
     * Both tabs are created anew on each init call and added to the button list, so these fields
     * point at the current buttons. The click handler compares against them by identity.
     */
    public GuiTabButton oreFilter;
    public GuiTabButton cellRestriction;

    public GuiPortableCellWorkbench(InventoryPlayer ip, PortableCellWorkbenchHost host) {
        super(new PortableCellWorkbenchContainer(ip, host));
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // As AE2's cell workbench: the ore filter and cell restriction tabs at the top right.
        this.oreFilter = new GuiTabButton(this.field_147003_i + 154, this.field_147009_r,
            StatCollector.func_74838_a("gui.appliedenergistics2.OreFilterLabel"));
        this.cellRestriction = new GuiTabButton(this.field_147003_i + 132, this.field_147009_r,
            StatCollector.func_74838_a("gui.appliedenergistics2.CellRestriction"));
        this.field_146292_n.add(this.oreFilter);
        this.field_146292_n.add(this.cellRestriction);
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        // Any other button is ignored. The switching flag is raised before the request is sent,
        // and the packet names the target screen by GuiType with ForgeDirection.UNKNOWN as its
        // side; the ternary picks the ore filter type only for that tab.
        if (btn == this.oreFilter || btn == this.cellRestriction) {
            AEBaseGui.setSwitchingGuis(true);
            ScienceNotLeisure.network.sendToServer(new SwitchToCustomGuiPacket(btn == this.oreFilter
                ? GuiType.PortableCellWorkbenchOreFilterGUI : GuiType.PortableCellWorkbenchRestrictionGUI,
                ForgeDirection.UNKNOWN));
        }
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
        // The offsets come from AE2's base class. The whole texture region of the screen's width
        // and height is drawn from the texture's top-left corner.
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
