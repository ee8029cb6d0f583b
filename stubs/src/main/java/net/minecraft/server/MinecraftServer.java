// Stand-in for Minecraft 1.7.10's MinecraftServer: only what this mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
