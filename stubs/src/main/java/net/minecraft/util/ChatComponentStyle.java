// Stand-in for Minecraft 1.7.10's ChatComponentStyle: the shared part of the chat components.
package net.minecraft.util;

import java.util.Iterator;
import java.util.List;

public abstract class ChatComponentStyle implements IChatComponent {

    private ChatStyle style;

    @Override
    public IChatComponent func_150255_a(ChatStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public ChatStyle func_150256_b() {
        if (style == null) style = new ChatStyle();
        return style;
    }

    @Override
    public String func_150260_c() {
        return func_150261_e();
    }

    @Override
    public String func_150254_d() {
        return func_150256_b().func_150218_j() + func_150261_e() + EnumChatFormatting.RESET;
    }

    @Override
    public Iterator<IChatComponent> iterator() {
        // No siblings exist here, so iteration yields only this component, unlike the real class.
        return List.<IChatComponent>of(this).iterator();
    }

    @Override
    public String toString() {
        return func_150260_c();
    }
}
