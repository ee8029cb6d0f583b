// Stand-in for Forge 1.7.10's ClientCommandHandler: only what this mod calls (plus running a typed client command).
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;

public class ClientCommandHandler {

    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, ICommand> commandMap = new HashMap<>();

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        return command;
    }

    /** Runs a typed {@code /name args} line when a client command has the name: 1 if one ran (or failed), else 0. */
    public int func_71556_a(ICommandSender sender, String message) {
        message = message.trim();
        if (message.startsWith("/")) message = message.substring(1);
        String[] parts = message.split(" ");
        ICommand command = commandMap.get(parts[0]);
        if (command == null) return 0;
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            if (!command.func_71519_b(sender)) throw new CommandException("commands.generic.permission");
            command.func_71515_b(sender, args);
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentTranslation(e.getMessage(), e.func_74844_a())
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.RED)));
        }
        return 1;
    }
}
