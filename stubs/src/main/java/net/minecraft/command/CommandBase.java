// Stand-in for Minecraft 1.7.10's CommandBase: only what this mod calls.
package net.minecraft.command;

public class CommandBase {
}
