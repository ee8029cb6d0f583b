// Stand-in for Minecraft 1.7.10's ChatComponentText: only what this mod calls.
package net.minecraft.util;

public class ChatComponentText extends ChatComponentStyle {

    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String func_150261_e() {
        return text;
    }
}
