// Stand-in for Minecraft 1.7.10's ChatStyle: only what this mod calls.
package net.minecraft.util;

public class ChatStyle {

    private EnumChatFormatting color;

    public ChatStyle func_150238_a(EnumChatFormatting color) {
        this.color = color;
        return this;
    }

    public EnumChatFormatting func_150215_a() {
        return color;
    }

    public String func_150218_j() {
        return color == null ? "" : color.toString();
    }
}
