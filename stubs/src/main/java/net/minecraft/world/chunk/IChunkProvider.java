// Stand-in for Minecraft 1.7.10's IChunkProvider: only what this mod calls.
package net.minecraft.world.chunk;

public interface IChunkProvider {

    boolean func_73149_a(int chunkX, int chunkZ);
}
