// Stand-in for Minecraft 1.7.10's ChunkProviderClient: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

/** The client holds every chunk the server sends, so every chunk reads as present. */
public class ChunkProviderClient implements IChunkProvider {

    private final World worldObj;

    public ChunkProviderClient(World world) {
        this.worldObj = world;
    }

    @Override
    public boolean func_73149_a(int chunkX, int chunkZ) {
        return true;
    }
}
