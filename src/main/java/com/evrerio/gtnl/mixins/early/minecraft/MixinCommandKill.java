/*
 * Replaces the kill command's behaviour by overriding three CommandBase methods on CommandKill:
 * execution and tab completion are handed to KillCommandHooks with the sender and the raw argument
 * array, and func_82362_a is fixed at 2.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.common.command.KillCommandHooks;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandKill;
import net.minecraft.command.ICommandSender;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = CommandKill.class, remap = true)
public abstract class MixinCommandKill extends CommandBase {

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        KillCommandHooks.kill(sender, args);
    }

    @Override
    public List<String> func_71516_a(ICommandSender sender, String[] args) {
        return KillCommandHooks.tabComplete(args);
    }
}
