// Stand-in for Minecraft 1.7.10's NetHandlerPlayClient: only what this mod calls.
package net.minecraft.client.network;

public class NetHandlerPlayClient {
}
