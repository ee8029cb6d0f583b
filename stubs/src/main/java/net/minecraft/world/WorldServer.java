// Stand-in for Minecraft 1.7.10's WorldServer: only what this mod calls.
package net.minecraft.world;

import net.minecraft.entity.EntityTracker;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.ISaveHandler;

public class WorldServer extends World {

    private final MinecraftServer field_73061_a;
    private final EntityTracker field_73062_L;
    public ChunkProviderServer field_73059_b;

    public WorldServer(MinecraftServer server, ISaveHandler saveHandler, String name, int dimension, WorldSettings settings,
        Profiler profiler) {
        super(saveHandler, name, providerFor(dimension), settings, profiler);
        this.field_73011_w.func_76558_a(this);
        this.field_73061_a = server;
        this.field_73062_L = new EntityTracker(this);
        this.field_73020_y = func_72970_h();
    }

    private static WorldProvider providerFor(int dimension) {
        WorldProvider provider = new WorldProviderSurface();
        provider.field_76574_g = dimension;
        return provider;
    }

    @Override
    protected IChunkProvider func_72970_h() {
        field_73059_b = new ChunkProviderServer(this);
        return field_73059_b;
    }

    @Override
    protected int func_152379_p() {
        return 10;
    }

    public MinecraftServer func_73046_m() {
        return field_73061_a;
    }

    public EntityTracker func_73039_n() {
        return field_73062_L;
    }

    public void func_147487_a(String particle, double x, double y, double z, int count, double dx, double dy, double dz,
        double speed) {}
}
