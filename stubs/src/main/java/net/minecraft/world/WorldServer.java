// Stand-in for Minecraft 1.7.10's WorldServer: only what this mod calls.
package net.minecraft.world;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.ISaveHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WorldServer extends World {

    private static final Logger logger = LogManager.getLogger();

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

    /**
     * Every dimension gets a surface provider, unlike Forge, which picks the provider registered
     * for the dimension (the Nether for -1, the End for 1).
     */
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

    /**
     * Goes to every connected player however far away, unlike the player manager, which sends only
     * to players watching the chunk and batches several changes into one packet.
     */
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

    /** As the player manager does for a player that joins: every block goes to it, with its tile's description. */
    public void sendBlocksTo(EntityPlayerMP player) {
        if (player.field_71135_a == null) return;
        // Sends the whole world as one block-change packet per block, where Minecraft sends chunk
        // data only for chunks within view distance.
        for (long key : new ArrayList<>(blocks.keySet())) {
            ChunkPosition at = at(key);
            player.field_71135_a.func_147359_a(new S23PacketBlockChange(at.field_151329_a, at.field_151327_b, at.field_151328_c, this));
            TileEntity tile = func_147438_o(at.field_151329_a, at.field_151327_b, at.field_151328_c);
            Packet description = tile == null ? null : tile.func_145844_m();
            if (description != null) player.field_71135_a.func_147359_a(description);
        }
    }

    private static ChunkPosition at(long key) {
        return new ChunkPosition((int) (key >> 38), (int) (key >> 26 & 0xFFFL), (int) (key << 38 >> 38));
    }

    private File blocksFile() {
        File dir = field_73019_z.func_75765_b();
        return dir == null ? null : new File(dir, "blocks.dat");
    }

    /**
     * The world's saveLevel: its saved data (MapStorage), then its total time (as the level file keeps it), its blocks
     * (registry name and metadata) and its tile entities (each through its own NBT; one that fails is left out, as Forge
     * does) to blocks.dat in the save folder.
     */
    public void func_73042_a() {
        field_72988_C.func_75744_a();
        File file = blocksFile();
        if (file == null) return;
        NBTTagList blockTags = new NBTTagList(), tileTags = new NBTTagList();
        for (Map.Entry<Long, Block> block : blocks.entrySet()) {
            String name = Block.field_149771_c.func_148750_c(block.getValue());
            if (name == null) continue;
            ChunkPosition at = at(block.getKey());
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("x", at.field_151329_a);
            tag.func_74768_a("y", at.field_151327_b);
            tag.func_74768_a("z", at.field_151328_c);
            tag.func_74778_a("id", name);
            tag.func_74774_a("meta", metadata.get(block.getKey()).byteValue());
            blockTags.func_74742_a(tag);
        }
        for (TileEntity tile : new ArrayList<>(field_147482_g)) {
            NBTTagCompound tag = new NBTTagCompound();
            try {
                tile.func_145841_b(tag);
                tileTags.func_74742_a(tag);
            } catch (RuntimeException e) {
                logger.error("A TileEntity type {} has thrown an exception trying to write state. It will not persist: {}",
                    tile.getClass().getName(), e.toString());
            }
        }
        NBTTagCompound level = new NBTTagCompound();
        level.func_74772_a("Time", field_72986_A.func_82573_f());
        level.func_74782_a("Blocks", blockTags);
        level.func_74782_a("TileEntities", tileTags);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(CompressedStreamTools.func_74798_a(level));
        } catch (IOException e) {
            throw new RuntimeException("Error saving the world's blocks", e);
        }
    }

    /**
     * What func_73042_a saved, loaded at the start as the game loads the level and the chunks about the spawn: the
     * total time, the blocks as they were (no block is told), then each tile through TileEntity.func_145827_c, so it reads its own NBT, put in the world.
     */
    public void loadLevel() {
        File file = blocksFile();
        if (file == null || !file.exists()) return;
        NBTTagCompound level;
        try (InputStream in = new FileInputStream(file)) {
            level = CompressedStreamTools.func_74796_a(in);
        } catch (IOException e) {
            throw new RuntimeException("Error loading the world's blocks", e);
        }
        field_72986_A.func_82572_b(level.func_74763_f("Time"));
        NBTTagList blockTags = level.func_150295_c("Blocks", 10), tileTags = level.func_150295_c("TileEntities", 10);
        for (int i = 0; i < blockTags.func_74745_c(); i++) {
            NBTTagCompound tag = blockTags.func_150305_b(i);
            Object block = Block.field_149771_c.func_82594_a(tag.func_74779_i("id"));
            if (!(block instanceof Block)) continue;
            long key = key(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
            blocks.put(key, (Block) block);
            metadata.put(key, tag.func_74771_c("meta") & 15);
        }
        for (int i = 0; i < tileTags.func_74745_c(); i++) {
            TileEntity tile = TileEntity.func_145827_c(tileTags.func_150305_b(i));
            if (tile != null) func_147455_a(tile.field_145851_c, tile.field_145848_d, tile.field_145849_e, tile);
        }
    }

    public EntityTracker func_73039_n() {
        return field_73062_L;
    }

    /**
     * Sends nothing, unlike Minecraft's server world, which sends a particle packet to nearby
     * players.
     */
    public void func_147487_a(String particle, double x, double y, double z, int count, double dx, double dy, double dz,
        double speed) {}
}
