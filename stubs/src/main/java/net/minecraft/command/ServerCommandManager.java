// Stand-in for Minecraft 1.7.10's ServerCommandManager: only what this mod calls.
package net.minecraft.command;

public class ServerCommandManager extends CommandHandler {

    public ServerCommandManager() {
        func_71560_a(new CommandKill());
    }
}
