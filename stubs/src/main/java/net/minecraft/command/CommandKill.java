// Stand-in for Minecraft 1.7.10's CommandKill: only what this mod calls.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;

public class CommandKill extends CommandBase {

    @Override
    public String func_71517_b() {
        return "kill";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.kill.usage";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP player = func_71521_c(sender);
        player.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
        sender.func_145747_a(new ChatComponentTranslation("commands.kill.success"));
    }
}
