/*
 * Serves a balance command for any network whose subclass supplies balance and add. With one
 * argument it only reports; with three it parses the amount and turns it into a change: add uses
 * the amount as given, set uses the amount minus what is held now. It passes that change to add,
 * then reports either the new balance or the negative message. The name field sets both the
 * command word and the translation keys, while the unit appears only in the usage text.
 */
package com.evrerio.gtnl.common.command;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;

/**
 * /name <player> [add|set <amount>] shows or changes what a player holds in a network; the answers
 * are the keys gtnl.command.name.balance and gtnl.command.name.negative.
 */
public abstract class CommandNetworkBalance extends CommandBase {

    private final String name;
    private final String unit;

    protected CommandNetworkBalance(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    /** What {@code user} holds now. */
    protected abstract BigInteger balance(UUID user);

    /** Adds {@code change} to what {@code user} holds; false where that would go below zero. */
    protected abstract boolean add(UUID user, BigInteger change);

    @Override
    public String func_71517_b() {
        return name;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // This usage text is also the message of every WrongUsageException the command throws. A
        // wrong argument count, a bad number and an unknown action all answer with it.
        return "/" + name + " <player> [add|set <" + unit + ">]";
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
        BigInteger held = balance(user);
        if (args.length == 3) {
            BigInteger amount = CommandArguments.bigInteger(args[2], func_71518_a(sender));
            BigInteger change = switch (args[1]) {
                case "add" -> amount;
                // Set is expressed as a difference so subclasses only need add. Holding 100 and
                // setting 40 gives a change of -60, which add may refuse.
                case "set" -> amount.subtract(held);
                default -> throw new WrongUsageException(func_71518_a(sender));
            };
            if (!add(user, change)) {
                sender.func_145747_a(new ChatComponentTranslation("gtnl.command." + name + ".negative", player.func_70005_c_()));
                return;
            }
        }
        // The balance is read again after add, so the report shows what the network holds after
        // the change.
        sender.func_145747_a(
            new ChatComponentTranslation("gtnl.command." + name + ".balance", player.func_70005_c_(), balance(user).toString()));
    }
}
