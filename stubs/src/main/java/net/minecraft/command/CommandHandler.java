// Stand-in for Minecraft 1.7.10's CommandHandler: only what this mod calls.
package net.minecraft.command;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler {

    private final Map<String, ICommand> field_71562_a = new HashMap<>();

    public int func_71556_a(ICommandSender sender, String line) {
        line = line.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ");
        String name = parts[0];
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        ICommand command = field_71562_a.get(name);
        // Here only CommandException is caught, and a wrong-usage error shows its own key.
        // Minecraft also catches every other throwable, and it wraps wrong usage in its generic
        // usage message.
        try {
            if (command == null) throw new CommandException("commands.generic.notFound");
            if (!command.func_71519_b(sender)) throw new CommandException("commands.generic.permission");
            command.func_71515_b(sender, args);
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentTranslation(e.getMessage(), e.func_74844_a())
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.RED)));
            return 0;
        }
    }

    public ICommand func_71560_a(ICommand command) {
        field_71562_a.put(command.func_71517_b(), command);
        if (command.func_71514_a() != null) {
            for (String alias : command.func_71514_a()) field_71562_a.putIfAbsent(alias, command);
        }
        return command;
    }

    public Map<String, ICommand> func_71555_a() {
        return field_71562_a;
    }
}
