// Stand-in for Minecraft 1.7.10's ChunkProviderServer: every chunk of the in-memory world is present.
package net.minecraft.world.gen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {

    private final WorldServer field_73251_h;
    private final Map<Long, Chunk> field_73244_f = new HashMap<>();

    public ChunkProviderServer(WorldServer world) {
        this.field_73251_h = world;
    }

    @Override
    public boolean func_73149_a(int chunkX, int chunkZ) {
        return true;
    }

    public Chunk func_73158_c(int chunkX, int chunkZ) {
        return field_73244_f.computeIfAbsent(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL), key -> new Chunk(field_73251_h, chunkX, chunkZ));
    }

    public Chunk loadChunk(int chunkX, int chunkZ, Runnable callback) {
        Chunk chunk = func_73158_c(chunkX, chunkZ);
        // Runs the callback at once and always returns the chunk, unlike Forge, which may queue an
        // async load and return null.
        if (callback != null) callback.run();
        return chunk;
    }
}
