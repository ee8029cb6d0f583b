// Stand-in for Minecraft 1.7.10's ChunkProviderClient: only what this mod calls.
package net.minecraft.client.multiplayer;

public class ChunkProviderClient {
}
