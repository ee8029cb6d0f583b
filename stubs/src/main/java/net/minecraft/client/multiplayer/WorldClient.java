// Stand-in for Minecraft 1.7.10's WorldClient: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.profiler.Profiler;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.SaveHandlerMP;

public class WorldClient extends World {

    public WorldClient(WorldSettings settings, WorldProvider provider, Profiler profiler) {
        super(new SaveHandlerMP(), "MpServer", provider, settings, profiler);
        this.field_72995_K = true;
        this.field_73020_y = func_72970_h();
    }

    @Override
    protected IChunkProvider func_72970_h() {
        return new ChunkProviderClient(this);
    }

    @Override
    protected int func_152379_p() {
        return Minecraft.func_71410_x().field_71474_y.field_151451_c;
    }
}
