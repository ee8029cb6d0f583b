package com.evrerio.gtnl.common.command;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;

import gregtech.common.misc.WirelessNetworkManager;

/**
 * /energy_network <player> [add|set <EU>] shows or changes the EU a player holds in GregTech's
 * wireless energy network.
 */
public class CommandEnergyNetwork extends CommandBase {

    @Override
    public String func_71517_b() {
        return "energy_network";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/energy_network <player> [add|set <EU>]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length != 1 && args.length != 3) throw new WrongUsageException(func_71518_a(sender));
        EntityPlayerMP player = func_82359_c(sender, args[0]);
        UUID user = player.func_110124_au();
        WirelessNetworkManager.strongCheckOrAddUser(user);
        if (args.length == 3) {
            BigInteger amount = CommandArguments.bigInteger(args[2], func_71518_a(sender));
            BigInteger change = switch (args[1]) {
                case "add" -> amount;
                case "set" -> amount.subtract(WirelessNetworkManager.getUserEU(user));
                default -> throw new WrongUsageException(func_71518_a(sender));
            };
            if (!WirelessNetworkManager.addEUToGlobalEnergyMap(user, change)) {
                sender.func_145747_a(new ChatComponentTranslation("gtnl.command.energy_network.negative", player.func_70005_c_()));
                return;
            }
        }
        sender.func_145747_a(
            new ChatComponentTranslation(
                "gtnl.command.energy_network.balance",
                player.func_70005_c_(),
                WirelessNetworkManager.getUserEU(user).toString()));
    }
}
