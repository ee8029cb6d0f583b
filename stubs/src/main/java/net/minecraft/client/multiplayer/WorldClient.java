// Stand-in for Minecraft 1.7.10's WorldClient: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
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

    /** A client tick of the world: its clock advances (the server's time packets set it right). */
    @Override
    public void func_72835_b() {
        func_82738_a(func_82737_E() + 1L);
    }

    /** A block the server sent. */
    public boolean func_147492_c(int x, int y, int z, Block block, int meta) {
        return func_147465_d(x, y, z, block, meta, 3);
    }

    /** An entity the server sent: it takes the place of one with the same id. */
    public void func_73027_a(int id, Entity entity) {
        Entity old = func_73045_a(id);
        if (old != null) func_72900_e(old);
        entity.func_145769_d(id);
        func_72838_d(entity);
    }

    public Entity func_73028_b(int id) {
        Entity entity = func_73045_a(id);
        if (entity != null) func_72900_e(entity);
        return entity;
    }
}
