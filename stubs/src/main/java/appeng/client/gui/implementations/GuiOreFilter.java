// Stand-in for AE2's GuiOreFilter: only what this mod calls.
package appeng.client.gui.implementations;

import appeng.client.gui.GuiSub;
import appeng.container.implementations.ContainerOreFilter;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketValueConfig;
import appeng.helpers.IOreFilterable;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.entity.player.InventoryPlayer;

import org.lwjgl.input.Keyboard;

public class GuiOreFilter extends GuiSub {

    private GuiTextField textField;

    public GuiOreFilter(InventoryPlayer ip, IOreFilterable obj) {
        super(new ContainerOreFilter(ip, obj));
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.textField = new GuiTextField(this.field_146289_q, this.field_147003_i + 13, this.field_147009_r + 36, 150, 12);
        this.textField.func_146203_f(120);
        this.textField.func_146195_b(true);
        ((ContainerOreFilter) this.field_147002_h).setTextField(this.textField);
    }

    // Enter sends what was typed to the container on the server and closes the screen; other keys type into the field.
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_RETURN) {
            NetworkHandler.instance.sendToServer(new PacketValueConfig("OreFilter", this.textField.func_146179_b()));
            this.field_146297_k.field_71439_g.func_71053_j();
        } else if (!this.textField.func_146201_a(typedChar, keyCode)) {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    /**
     * This stub draws only the text field, whereas AE2's screen first draws its background
     * texture.
     */
    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.textField.func_146194_f();
    }
}
