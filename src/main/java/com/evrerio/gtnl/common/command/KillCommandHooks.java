/*
 * Provides /kill as static hooks. kill resolves the target, deals ADMINISTRATIVE_KILL damage of
 * Float.MAX_VALUE and reports success. tabComplete offers the names of online players for the
 * first argument.
 */
package com.evrerio.gtnl.common.command;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;

/**
 * The /kill command: without an argument it kills the sender, with a player name that player. The
 * damage type "administrative.kill" passes every protection of the mod's armour.
 */
public class KillCommandHooks {

    public static final DamageSource ADMINISTRATIVE_KILL = new DamageSource("administrative.kill").func_76348_h()
        .func_76359_i();

    public static void kill(ICommandSender sender, String[] args) {
        // Uses the vanilla commands.kill.usage and commands.kill.success keys, so the messages
        // match the standard command.
        if (args.length > 1) throw new WrongUsageException("commands.kill.usage");
        EntityPlayerMP target = args.length == 0 ? CommandBase.func_71521_c(sender)
            : CommandBase.func_82359_c(sender, args[0]);
        target.func_70097_a(ADMINISTRATIVE_KILL, Float.MAX_VALUE);
        sender.func_145747_a(new ChatComponentTranslation("commands.kill.success", target.func_70005_c_()));
    }

    public static List<String> tabComplete(String[] args) {
        // Only the first argument is completed. Any other position, or a missing server instance,
        // returns null.
        if (args.length != 1) return null;
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return null;
        // Names are read from the server's player list at the moment of completion.
        return CommandBase.func_71530_a(
            args,
            server.func_71203_ab().field_72404_b.stream()
                .map(EntityPlayerMP::func_70005_c_)
                .toArray(String[]::new));
    }
}
