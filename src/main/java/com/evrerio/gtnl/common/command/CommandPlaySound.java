/*
 * Plays a named sound at a player, confirms in chat, and answers any bad argument with the usage.
 * Volume and pitch default to 1, and the player defaults to the sender.
 */
package com.evrerio.gtnl.common.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;

/**
 * /gtnl_playsound <sound> [player] [volume] [pitch] plays a sound at a player, by default the
 * sender.
 */
public class CommandPlaySound extends CommandBase {

    @Override
    public String func_71517_b() {
        return "gtnl_playsound";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/gtnl_playsound <sound> [player] [volume] [pitch]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // Takes one to four arguments: the sound, then optionally the player, volume and pitch.
        // Each optional argument can be given only when the ones before it are.
        if (args.length < 1 || args.length > 4) throw new WrongUsageException(func_71518_a(sender));
        String sound = args[0];
        EntityPlayerMP player = args.length >= 2 ? func_82359_c(sender, args[1]) : func_71521_c(sender);
        float volume = args.length >= 3 ? parse(sender, args[2]) : 1.0F;
        float pitch = args.length >= 4 ? parse(sender, args[3]) : 1.0F;
        player.field_70170_p.func_72956_a(player, sound, volume, pitch);
        sender.func_145747_a(new ChatComponentTranslation("gtnl.command.playsound.success", sound, player.func_70005_c_()));
    }

    /**
     * Accepts any finite value from zero up. A negative, infinite or unparsable value answers with
     * the usage. NaN fails the >= 0 test, so it is rejected too.
     */
    private float parse(ICommandSender sender, String value) {
        try {
            float parsed = Float.parseFloat(value);
            if (parsed >= 0.0F && !Float.isInfinite(parsed)) return parsed;
        } catch (NumberFormatException ignored) {}
        throw new WrongUsageException(func_71518_a(sender));
    }
}
