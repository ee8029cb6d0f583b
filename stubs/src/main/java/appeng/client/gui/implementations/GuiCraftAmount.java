// Stand-in for AE2's GuiCraftAmount: the amount to craft and its Next button; the mod's mixin adds to the screen.
package appeng.client.gui.implementations;

import appeng.api.storage.ITerminalHost;
import appeng.client.gui.AEBaseGui;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketCraftRequest;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.entity.player.InventoryPlayer;

import org.lwjgl.input.Keyboard;

public class GuiCraftAmount extends AEBaseGui {

    private GuiTextField amountToCraft;
    private GuiButton next;

    public GuiCraftAmount(InventoryPlayer inventoryPlayer, ITerminalHost te) {
        super(new ContainerCraftAmount(inventoryPlayer, te));
    }

    public void func_73866_w_() {
        super.func_73866_w_();
        this.next = new GuiButton(4, this.field_147003_i + 128, this.field_147009_r + 51, 38, 20, "Next");
        this.field_146292_n.add(this.next);
        this.amountToCraft = new GuiTextField(this.field_146289_q, this.field_147003_i + 62, this.field_147009_r + 57, 59, 12);
        this.amountToCraft.func_146180_a("1");
        this.amountToCraft.func_146195_b(true);
    }

    // Digits and backspace edit the amount; Enter is Next.
    protected void func_73869_a(char character, int key) {
        if (key == Keyboard.KEY_RETURN) {
            this.func_146284_a(this.next);
        } else if (!((key == Keyboard.KEY_BACK || Character.isDigit(character))
            && this.amountToCraft.func_146201_a(character, key))) {
            super.func_73869_a(character, key);
        }
    }

    // Next asks the server to plan the typed amount; shift held starts the plan once it is ready.
    protected void func_146284_a(GuiButton btn) {
        if (btn == this.next) {
            NetworkHandler.instance.sendToServer(
                new PacketCraftRequest(Long.parseLong(this.amountToCraft.func_146179_b()), func_146272_n()));
        }
    }

    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
