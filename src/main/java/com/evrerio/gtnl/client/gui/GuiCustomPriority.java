package com.evrerio.gtnl.client.gui;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketValueConfig;
import appeng.helpers.IPriorityHost;
import appeng.parts.AEBasePart;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.container.ContainerCustomPriority;
import com.evrerio.gtnl.common.packet.SwitchToCustomGuiPacket;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * The priority screen of a GTNL interface, plane, dock or bus; its +/- buttons send the new priority to the
 * server, and its tab returns to the host's own screen.
 */
public class GuiCustomPriority extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "appliedenergistics2",
        "textures/guis/priority.png");

    private final IPriorityHost host;
    private final GuiType returnGui;
    private GuiTabButton back;

    public GuiCustomPriority(InventoryPlayer ip, IPriorityHost host, GuiType returnGui) {
        super(new ContainerCustomPriority(ip, host));
        this.host = host;
        this.returnGui = returnGui;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.back = new GuiTabButton(this.field_147003_i + 154, this.field_147009_r, "");
        this.field_146292_n.add(this.back);
        // As AE2's priority screen: +1, +10, +100, +1000 above, the same steps down below; the id is the step.
        int x = this.field_147003_i + 20;
        for (int step = 1; step <= 1000; step *= 10) {
            int width = 16 + 6 * Integer.toString(step).length();
            this.field_146292_n.add(new GuiButton(step, x, this.field_147009_r + 32, width, 20, "+" + step));
            this.field_146292_n.add(new GuiButton(-step, x, this.field_147009_r + 69, width, 20, "-" + step));
            x += width + 6;
        }
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        if (btn == this.back) {
            // A part reopens on its own side; a whole block has none.
            ForgeDirection side = this.host instanceof AEBasePart part ? part.getSide() : ForgeDirection.UNKNOWN;
            AEBaseGui.setSwitchingGuis(true);
            ScienceNotLeisure.network.sendToServer(new SwitchToCustomGuiPacket(this.returnGui, side));
        } else {
            // The container holds the host's priority as the server sent it.
            ContainerCustomPriority container = (ContainerCustomPriority) this.field_147002_h;
            container.PriorityValue += btn.field_146127_k;
            NetworkHandler.instance.sendToServer(new PacketValueConfig("PriorityHost.Priority", Long.toString(container.PriorityValue)));
        }
    }

    /** Asks the server to open the priority screen of the host whose screen is open. */
    public static void open(Object host) {
        ForgeDirection side = host instanceof AEBasePart part ? part.getSide() : ForgeDirection.UNKNOWN;
        AEBaseGui.setSwitchingGuis(true);
        ScienceNotLeisure.network.sendToServer(new SwitchToCustomGuiPacket(GuiType.CustomPriorityGUI, side));
    }

    /** The tab that opens it, as AE2's screens show it. */
    public static GuiTabButton tab(int x, int y) {
        return new GuiTabButton(x, y, StatCollector.func_74838_a("gui.appliedenergistics2.Priority"));
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(StatCollector.func_74838_a("gui.appliedenergistics2.Priority"), 8, 6, 0x404040);
        this.field_146289_q.func_78276_b(Long.toString(((ContainerCustomPriority) this.field_147002_h).PriorityValue), 80, 58, 0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
