// Stand-in for AE2's GuiSub: a sub screen whose tab at the top right, shown when its container knows its primary
// screen, goes back to it.
package appeng.client.gui;

import appeng.client.gui.widgets.GuiTabButton;
import appeng.container.interfaces.IContainerSubGui;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketSwitchGuis;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.inventory.Container;

public abstract class GuiSub extends AEBaseGui {

    protected GuiTabButton originalGuiBtn;

    public GuiSub(Container container) {
        super(container);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (this.field_147002_h instanceof IContainerSubGui sub && sub.getPrimaryGui() != null) {
            this.originalGuiBtn = new GuiTabButton(this.field_147003_i + 154, this.field_147009_r, "");
            this.field_146292_n.add(this.originalGuiBtn);
        }
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        if (btn == this.originalGuiBtn) {
            NetworkHandler.instance.sendToServer(new PacketSwitchGuis());
        }
    }
}
