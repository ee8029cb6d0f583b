// Stand-in for Forge 1.7.10's ChunkEvent: only what this mod calls.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

public class ChunkEvent extends WorldEvent {

    private final Chunk chunk;

    public ChunkEvent(Chunk chunk) {
        super(chunk.field_76637_e);
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public static class Unload extends ChunkEvent {

        public Unload(Chunk chunk) {
            super(chunk);
        }
    }
}
