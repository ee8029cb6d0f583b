/*
 * Takes no arguments and replies to the sender with the single translation key gtnl.command.spoce.
 * Any argument answers with the usage instead.
 */
package com.evrerio.gtnl.common.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentTranslation;

/**
 * Client command /spoce: answers locally with its message and is never sent to the server.
 */
public class CommandSpoce extends CommandBase {

    @Override
    public String func_71517_b() {
        return "spoce";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/spoce";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length != 0) throw new WrongUsageException(func_71518_a(sender));
        sender.func_145747_a(new ChatComponentTranslation("gtnl.command.spoce"));
    }
}
