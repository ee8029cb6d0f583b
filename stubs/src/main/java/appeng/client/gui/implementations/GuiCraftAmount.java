// Stand-in for AE2's GuiCraftAmount: only what this mod's mixin targets.
package appeng.client.gui.implementations;

import appeng.api.storage.ITerminalHost;
import appeng.client.gui.AEBaseGui;
import appeng.container.implementations.ContainerCraftAmount;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;

public class GuiCraftAmount extends AEBaseGui {

    private GuiButton next;

    public GuiCraftAmount(InventoryPlayer inventoryPlayer, ITerminalHost te) {
        super(new ContainerCraftAmount(inventoryPlayer, te));
    }

    public void func_73866_w_() {
        super.func_73866_w_();
        this.next = new GuiButton(4, this.field_147003_i + 128, this.field_147009_r + 51, 38, 20, "Next");
        this.field_146292_n.add(this.next);
    }

    protected void func_146284_a(GuiButton btn) {}

    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
