// Stand-in for Minecraft 1.7.10's GuiChat: only what this mod calls.
package net.minecraft.client.gui;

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
        field_146415_a.func_146191_b(defaultInputFieldText);
    }
}
