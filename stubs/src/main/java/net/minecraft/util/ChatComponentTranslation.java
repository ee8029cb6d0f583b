// Stand-in for Minecraft 1.7.10's ChatComponentTranslation: only what this mod calls.
package net.minecraft.util;

public class ChatComponentTranslation extends ChatComponentStyle {

    private final String key;
    private final Object[] formatArgs;

    public ChatComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
    }

    public String func_150268_i() {
        return key;
    }

    public Object[] func_150271_j() {
        return formatArgs;
    }

    @Override
    public String func_150261_e() {
        // Component arguments flatten to unstyled text here; the real class keeps them styled.
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = formatArgs[i] instanceof IChatComponent part ? part.func_150260_c() : formatArgs[i];
        }
        return StatCollector.func_74837_a(key, args);
    }
}
