// Stand-in for Minecraft 1.7.10's NetHandlerPlayServer: only what this mod calls.
package net.minecraft.network;

public class NetHandlerPlayServer {
}
