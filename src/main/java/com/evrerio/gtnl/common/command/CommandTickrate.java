/*
 * With no argument, reports the current server tick rate. With one argument, it parses a float,
 * checks it with TickrateAPI.isValid, passes it to TickrateAPI.changeTickrate and confirms the new
 * rate.
 */
package com.evrerio.gtnl.common.command;

import com.evrerio.gtnl.api.TickrateAPI;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentTranslation;

/**
 * /tickrate shows the game speed; /tickrate <ticks per second> sets it for server and client.
 */
public class CommandTickrate extends CommandBase {

    @Override
    public String func_71517_b() {
        return "tickrate";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // The bounds in the usage come from the TickrateAPI constants, so the help text follows
        // any change to the allowed range.
        return "/tickrate [" + TickrateAPI.MIN_TICKRATE + "-" + TickrateAPI.MAX_TICKRATE + "]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.func_145747_a(new ChatComponentTranslation("gtnl.command.tickrate.current", TickrateAPI.getServerTickrate()));
            return;
        }
        if (args.length > 1) throw new WrongUsageException(func_71518_a(sender));
        float rate;
        try {
            rate = Float.parseFloat(args[0]);
        } catch (NumberFormatException e) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        // Float.parseFloat also accepts forms such as "NaN", "Infinity" and "20f". The check in
        // isValid, not the parser, decides which values are used.
        if (!TickrateAPI.isValid(rate)) throw new WrongUsageException(func_71518_a(sender));
        TickrateAPI.changeTickrate(rate);
        sender.func_145747_a(new ChatComponentTranslation("gtnl.command.tickrate.set", rate));
    }
}
