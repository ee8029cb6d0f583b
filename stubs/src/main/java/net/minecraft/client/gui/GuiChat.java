// Stand-in for Minecraft 1.7.10's GuiChat: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraftforge.client.ClientCommandHandler;

import org.lwjgl.input.Keyboard;

public class GuiChat extends GuiScreen {

    protected GuiTextField field_146415_a;
    private final String defaultInputFieldText;

    public GuiChat() {
        this("");
    }

    public GuiChat(String text) {
        this.defaultInputFieldText = text;
    }

    @Override
    public void func_73866_w_() {
        field_146415_a = new GuiTextField(field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        field_146415_a.func_146203_f(100);
        field_146415_a.func_146195_b(true);
        field_146415_a.func_146191_b(defaultInputFieldText);
    }

    /** Escape closes the chat; Enter sends the line typed and closes it; other keys type in the field. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            String line = field_146415_a.func_146179_b().trim();
            if (!line.isEmpty()) func_146403_a(line);
            field_146297_k.func_147108_a(null);
        } else {
            field_146415_a.func_146201_a(typedChar, keyCode);
        }
    }

    /** A line sent from chat: a client command runs here, anything else goes to the server. */
    public void func_146403_a(String line) {
        if (ClientCommandHandler.instance.func_71556_a(field_146297_k.field_71439_g, line) != 0) return;
        field_146297_k.field_71439_g.func_71165_d(line);
    }
}
