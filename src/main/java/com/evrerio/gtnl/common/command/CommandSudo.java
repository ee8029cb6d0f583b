package com.evrerio.gtnl.common.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * /sudo <player> <command...> runs a command as if that player had typed it.
 */
public class CommandSudo extends CommandBase {

    @Override
    public String func_71517_b() {
        return "sudo";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/sudo <player> <command...>";
    }

    @Override
    public int func_82362_a() {
        return 4;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length < 2) throw new WrongUsageException(func_71518_a(sender));
        EntityPlayerMP player = func_82359_c(sender, args[0]);
        String command = String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length));
        // The player's own permissions apply to the command it runs.
        MinecraftServer.func_71276_C()
            .func_71187_D()
            .func_71556_a(player, command.startsWith("/") ? command : "/" + command);
    }
}
