// Stand-in for Minecraft 1.7.10's WorldServer: only what this mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.ISaveHandler;

public class WorldServer extends World {

    private final MinecraftServer field_73061_a;
    private final EntityTracker field_73062_L;
    public ChunkProviderServer field_73059_b;
    private final Set<ChunkPosition> changedBlocks = new LinkedHashSet<>();

    public WorldServer(MinecraftServer server, ISaveHandler saveHandler, String name, int dimension, WorldSettings settings,
        Profiler profiler) {
        super(saveHandler, name, providerFor(dimension), settings, profiler);
        this.field_73011_w.func_76558_a(this);
        this.field_73061_a = server;
        this.field_73062_L = new EntityTracker(this);
        this.field_73020_y = func_72970_h();
        // A new world's spawn: the empty sky has no ground to search, so the origin at the surface's ground level.
        this.field_72986_A.func_76081_a(0, 64, 0);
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

    @Override
    public void func_147471_g(int x, int y, int z) {
        synchronized (changedBlocks) {
            changedBlocks.add(new ChunkPosition(x, y, z));
        }
    }

    /** Each tick, as the player manager does: every block marked since goes to the players, with its tile's description. */
    @Override
    public void func_72835_b() {
        super.func_72835_b();
        List<ChunkPosition> changed;
        synchronized (changedBlocks) {
            changed = new ArrayList<>(changedBlocks);
            changedBlocks.clear();
        }
        for (ChunkPosition at : changed) {
            sendToPlayers(new S23PacketBlockChange(at.field_151329_a, at.field_151327_b, at.field_151328_c, this));
            TileEntity tile = func_147438_o(at.field_151329_a, at.field_151327_b, at.field_151328_c);
            Packet description = tile == null ? null : tile.func_145844_m();
            if (description != null) sendToPlayers(description);
        }
    }

    private void sendToPlayers(Packet packet) {
        for (EntityPlayer player : new ArrayList<>(field_73010_i)) {
            if (player instanceof EntityPlayerMP mp && mp.field_71135_a != null) mp.field_71135_a.func_147359_a(packet);
        }
    }

    @Override
    protected void func_72923_a(Entity entity) {
        field_73062_L.func_72786_a(entity);
    }

    @Override
    protected void func_72847_b(Entity entity) {
        field_73062_L.func_72790_b(entity);
    }

    /** The world's saveLevel: its saved data (MapStorage) goes to the save folder. */
    public void func_73042_a() {
        field_72988_C.func_75744_a();
    }

    public EntityTracker func_73039_n() {
        return field_73062_L;
    }

    public void func_147487_a(String particle, double x, double y, double z, int count, double dx, double dy, double dz,
        double speed) {}
}
