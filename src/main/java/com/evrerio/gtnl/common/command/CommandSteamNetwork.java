package com.evrerio.gtnl.common.command;

import com.evrerio.gtnl.common.steam.GlobalSteamWorldSavedData;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;

/**
 * /steam_network <player> [add|set <steam>] shows or changes the steam a player's team holds in
 * the global steam network.
 */
public class CommandSteamNetwork extends CommandBase {

    @Override
    public String func_71517_b() {
        return "steam_network";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/steam_network <player> [add|set <steam>]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length != 1 && args.length != 3) throw new WrongUsageException(func_71518_a(sender));
        EntityPlayerMP player = func_82359_c(sender, args[0]);
        GlobalSteamWorldSavedData data = GlobalSteamWorldSavedData.get();
        if (data == null) throw new CommandException("gtnl.command.no_world");
        UUID team = player.func_110124_au();
        if (args.length == 3) {
            BigInteger amount = CommandArguments.bigInteger(args[2], func_71518_a(sender));
            BigInteger change = switch (args[1]) {
                case "add" -> amount;
                case "set" -> amount.subtract(data.getSteam(team));
                default -> throw new WrongUsageException(func_71518_a(sender));
            };
            if (!data.addSteam(team, change)) {
                sender.func_145747_a(new ChatComponentTranslation("gtnl.command.steam_network.negative", player.func_70005_c_()));
                return;
            }
        }
        sender.func_145747_a(
            new ChatComponentTranslation(
                "gtnl.command.steam_network.balance",
                player.func_70005_c_(),
                data.getSteam(team).toString()));
    }
}
