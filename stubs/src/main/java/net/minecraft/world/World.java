// Stand-in for Minecraft 1.7.10's World: blocks, metadata, tile entities and entities kept in maps and lists.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.profiler.Profiler;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class World implements IBlockAccess {

    private static final Logger logger = LogManager.getLogger();

    public List<Entity> field_72996_f = new ArrayList<>();
    public List<TileEntity> field_147482_g = new ArrayList<>();
    public List<EntityPlayer> field_73010_i = new ArrayList<>();
    public Random field_73012_v = new Random();
    public final WorldProvider field_73011_w;
    protected IChunkProvider field_73020_y;
    protected final ISaveHandler field_73019_z;
    protected WorldInfo field_72986_A;
    public MapStorage field_72988_C;
    public final Profiler field_72984_F;
    public boolean field_72995_K;
    private final GameRules gameRules = new GameRules();
    final Map<Long, Block> blocks = new HashMap<>();
    final Map<Long, Integer> metadata = new HashMap<>();
    private final Map<Long, TileEntity> tiles = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final List<long[]> scheduledUpdates = new ArrayList<>();
    private final List<Block> scheduledBlocks = new ArrayList<>();

    public World(ISaveHandler saveHandler, String name, WorldProvider provider, WorldSettings settings, Profiler profiler) {
        this.field_73019_z = saveHandler;
        this.field_72984_F = profiler;
        this.field_72986_A = new WorldInfo(settings, name);
        this.field_73011_w = provider;
        this.field_72988_C = new MapStorage(saveHandler);
    }

    protected abstract IChunkProvider func_72970_h();

    protected abstract int func_152379_p();

    static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) << 26 | (long) z & 0x3FFFFFFL;
    }

    @Override
    public Block func_147439_a(int x, int y, int z) {
        Block block = blocks.get(key(x, y, z));
        return block == null ? Blocks.field_150350_a : block;
    }

    @Override
    public int func_72805_g(int x, int y, int z) {
        Integer meta = metadata.get(key(x, y, z));
        return meta == null ? 0 : meta;
    }

    @Override
    public boolean func_147437_c(int x, int y, int z) {
        return func_147439_a(x, y, z).isAir(this, x, y, z);
    }

    /**
     * Even when block and metadata are unchanged this notifies and returns true, and the new
     * block's onBlockAdded is never called, unlike Minecraft's chunk, which returns false for no
     * change and calls onBlockAdded on the server.
     */
    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        // Only height is checked; x and z are not held within ±30,000,000 as Minecraft does.
        if (y < 0 || y >= 256) return false;
        long key = key(x, y, z);
        Block old = func_147439_a(x, y, z);
        if (old != block) old.func_149749_a(this, x, y, z, old, func_72805_g(x, y, z));
        if (old != block || func_72805_g(x, y, z) != meta) func_147475_p(x, y, z);
        if (block == Blocks.field_150350_a) {
            blocks.remove(key);
            metadata.remove(key);
        } else {
            blocks.put(key, block);
            metadata.put(key, meta & 15);
        }
        if (block.hasTileEntity(meta) && func_147438_o(x, y, z) == null) {
            TileEntity tile = block.createTileEntity(this, meta);
            if (tile != null) func_147455_a(x, y, z, tile);
        }
        if ((flags & 2) != 0 && (!field_72995_K || (flags & 4) == 0)) func_147471_g(x, y, z);
        if ((flags & 1) != 0) {
            int[][] around = { { -1, 0, 0 }, { 1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 } };
            for (int[] d : around) func_147439_a(x + d[0], y + d[1], z + d[2]).func_149695_a(this, x + d[0], y + d[1], z + d[2], block);
        }
        return true;
    }

    public boolean func_147449_b(int x, int y, int z, Block block) {
        return func_147465_d(x, y, z, block, 0, 3);
    }

    public boolean func_147468_f(int x, int y, int z) {
        return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
    }

    /**
     * Flag 1 is ignored, so neighbours are never told, and unchanged metadata still returns true;
     * Minecraft notifies neighbours for flag 1 on the server and returns false when nothing
     * changes.
     */
    public boolean func_72921_c(int x, int y, int z, int meta, int flags) {
        if (y < 0 || y >= 256 || func_147439_a(x, y, z) == Blocks.field_150350_a) return false;
        metadata.put(key(x, y, z), meta & 15);
        TileEntity tile = func_147438_o(x, y, z);
        if (tile != null) tile.field_145847_g = meta & 15;
        if ((flags & 2) != 0 && (!field_72995_K || (flags & 4) == 0)) func_147471_g(x, y, z);
        return true;
    }

    /** Marks a block to be sent to the clients with its tile's description (the server world sends it). */
    public void func_147471_g(int x, int y, int z) {}

    /** As the chunk does, a block that has a tile but none loaded gets one from the block when it is asked for. */
    @Override
    public TileEntity func_147438_o(int x, int y, int z) {
        TileEntity tile = tiles.get(key(x, y, z));
        Block block = func_147439_a(x, y, z);
        int meta = func_72805_g(x, y, z);
        if (tile == null && block.hasTileEntity(meta) && (tile = block.createTileEntity(this, meta)) != null) func_147455_a(x, y, z, tile);
        return tile == null || tile.func_145837_r() ? null : tile;
    }

    public void func_147455_a(int x, int y, int z, TileEntity tile) {
        if (tile == null || tile.func_145837_r()) return;
        func_147475_p(x, y, z);
        tile.func_145834_a(this);
        tile.field_145851_c = x;
        tile.field_145848_d = y;
        tile.field_145849_e = z;
        tiles.put(key(x, y, z), tile);
        field_147482_g.add(tile);
        tile.validate();
    }

    public void func_147475_p(int x, int y, int z) {
        TileEntity tile = tiles.remove(key(x, y, z));
        if (tile != null) {
            tile.invalidate();
            field_147482_g.remove(tile);
        }
    }

    /** Whether a block beside gives this one redstone power (each is asked on the side it lies on, down 0 ... east 5). */
    public boolean func_72864_z(int x, int y, int z) {
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            int nx = x + d.offsetX, ny = y + d.offsetY, nz = z + d.offsetZ;
            // Only direct weak power is asked for, so power that a solid neighbour receives and
            // passes on is not counted as it is in Minecraft.
            if (func_147439_a(nx, ny, nz).func_149709_b(this, nx, ny, nz, d.ordinal()) > 0) return true;
        }
        return false;
    }

    public boolean func_147451_t(int x, int y, int z) {
        return false;
    }

    public int func_72800_K() {
        return 256;
    }

    public boolean func_72899_e(int x, int y, int z) {
        return y >= 0 && y < 256 && (field_73020_y == null || field_73020_y.func_73149_a(x >> 4, z >> 4));
    }

    public boolean func_72904_c(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        if (maxY < 0 || minY >= 256) return false;
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                if (field_73020_y != null && !field_73020_y.func_73149_a(cx, cz)) return false;
            }
        }
        return true;
    }

    public IChunkProvider func_72863_F() {
        return field_73020_y;
    }

    public boolean func_72937_j(int x, int y, int z) {
        // Any solid material above blocks the sky here, where Minecraft compares y with the
        // chunk's height map of light-blocking blocks.
        for (int above = y + 1; above < 256; above++) {
            if (func_147439_a(x, above, z).func_149688_o().func_76220_a()) return false;
        }
        return true;
    }

    public void func_147464_a(int x, int y, int z, Block block, int delay) {
        // Every call is kept, even a repeat for the same place and block, and the base world
        // schedules too; in Minecraft the base World ignores this and the server world drops a
        // repeat.
        scheduledUpdates.add(new long[] { x, y, z, func_82737_E() + delay });
        scheduledBlocks.add(block);
    }

    public void func_72835_b() {
        // Only the total time advances, with no day time, weather or random block ticks, which
        // Minecraft's server tick also runs.
        field_72986_A.func_82572_b(field_72986_A.func_82573_f() + 1L);
        long now = func_82737_E();
        for (int i = 0; i < scheduledUpdates.size(); i++) {
            long[] update = scheduledUpdates.get(i);
            if (update[3] > now) continue;
            Block block = scheduledBlocks.get(i);
            scheduledUpdates.remove(i);
            scheduledBlocks.remove(i);
            i--;
            int x = (int) update[0], y = (int) update[1], z = (int) update[2];
            if (func_147439_a(x, y, z) == block) block.func_149674_a(this, x, y, z, field_73012_v);
        }
    }

    /** Each entity's tick; a rider ticks after its mount (updateRidden), which then places it. */
    public void func_72939_s() {
        for (Entity entity : new ArrayList<>(field_72996_f)) {
            Entity mount = entity.field_70154_o;
            if (mount != null && !mount.field_70128_L && mount.field_70153_n == entity && func_73045_a(mount.func_145782_y()) == mount) {
                if (entity.field_70128_L) func_72900_e(entity);
                continue;
            }
            if (!entity.field_70128_L) func_72870_g(entity);
            if (entity.field_70128_L) func_72900_e(entity);
        }
        for (TileEntity tile : new ArrayList<>(field_147482_g)) {
            if (!tile.func_145837_r()) tile.func_145845_h();
        }
    }

    public void func_72870_g(Entity entity) {
        if (entity.field_70154_o != null) entity.func_70098_U();
        else entity.func_70071_h_();
        Entity rider = entity.field_70153_n;
        if (rider != null && !rider.field_70128_L && rider.field_70154_o == entity) func_72870_g(rider);
    }

    public boolean func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        // Forge: a listener may refuse the entity, but never a player.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this)) && !(entity instanceof EntityPlayer)) {
            return false;
        }
        if (entity instanceof EntityPlayer player && !field_73010_i.contains(player)) field_73010_i.add(player);
        if (!field_72996_f.contains(entity)) field_72996_f.add(entity);
        entitiesById.put(entity.func_145782_y(), entity);
        func_72923_a(entity);
        return true;
    }

    protected void func_72923_a(Entity entity) {}

    protected void func_72847_b(Entity entity) {}

    /**
     * The entity leaves the lists and the id map at once, where Minecraft only marks it dead and
     * drops it during the next entity update.
     */
    public void func_72900_e(Entity entity) {
        if (entity.field_70153_n != null) entity.field_70153_n.func_70078_a(null);
        if (entity.field_70154_o != null) entity.func_70078_a(null);
        entity.func_70106_y();
        if (entity instanceof EntityPlayer player) field_73010_i.remove(player);
        field_72996_f.remove(entity);
        if (entitiesById.remove(entity.func_145782_y(), entity)) func_72847_b(entity);
    }

    public Entity func_73045_a(int id) {
        return entitiesById.get(id);
    }

    public EntityPlayer func_72924_a(String name) {
        for (EntityPlayer player : field_73010_i) if (name.equals(player.func_70005_c_())) return player;
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> func_82733_a(Class<T> type, AxisAlignedBB box, IEntitySelector selector) {
        List<T> found = new ArrayList<>();
        for (Entity entity : field_72996_f) {
            if (type.isInstance(entity) && entity.field_70121_D.func_72326_a(box)
                && (selector == null || selector.func_82704_a(entity))) {
                found.add((T) entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> func_72872_a(Class<T> type, AxisAlignedBB box) {
        return func_82733_a(type, box, null);
    }

    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : field_72996_f) {
            if (entity != except && entity.field_70121_D.func_72326_a(box)) found.add(entity);
        }
        return found;
    }

    public List<AxisAlignedBB> func_72945_a(Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> boxes = new ArrayList<>();
        for (int x = MathHelper.func_76128_c(box.field_72340_a); x < MathHelper.func_76128_c(box.field_72336_d + 1.0D); x++) {
            for (int z = MathHelper.func_76128_c(box.field_72339_c); z < MathHelper.func_76128_c(box.field_72334_f + 1.0D); z++) {
                for (int y = MathHelper.func_76128_c(box.field_72338_b) - 1; y < MathHelper.func_76128_c(box.field_72337_e + 1.0D); y++) {
                    // One box per block and no entity boxes, unlike Minecraft, which lets each
                    // block add several boxes and adds nearby entities' boxes too.
                    AxisAlignedBB blockBox = func_147439_a(x, y, z).func_149668_a(this, x, y, z);
                    if (blockBox != null && blockBox.func_72326_a(box)) boxes.add(blockBox);
                }
            }
        }
        return boxes;
    }

    public MovingObjectPosition func_147447_a(Vec3 from, Vec3 to, boolean liquids, boolean ignoreNoBox, boolean lastUncollidable) {
        double dx = to.field_72450_a - from.field_72450_a;
        double dy = to.field_72448_b - from.field_72448_b;
        double dz = to.field_72449_c - from.field_72449_c;
        // The ray is sampled at quarter-block steps, so a block the line clips only at a corner
        // can be missed; Minecraft steps from face to face and asks each block's own ray trace.
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) * 4.0D) + 1;
        long last = Long.MIN_VALUE;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            int x = MathHelper.func_76128_c(from.field_72450_a + dx * t);
            int y = MathHelper.func_76128_c(from.field_72448_b + dy * t);
            int z = MathHelper.func_76128_c(from.field_72449_c + dz * t);
            long key = key(x, y, z);
            if (key == last) continue;
            last = key;
            Block block = func_147439_a(x, y, z);
            AxisAlignedBB box = block.func_149668_a(this, x, y, z);
            if (box == null && liquids && block.func_149688_o().func_76224_d()) box = AxisAlignedBB.func_72330_a(x, y, z, x + 1, y + 1, z + 1);
            // A block that stops nothing (a lever) is still hit through its bounds, unless asked to pass it; air and
            // liquids are passed.
            else if (box == null && !ignoreNoBox && !block.func_149688_o().func_76224_d() && block != Blocks.field_150350_a)
                box = block.func_149633_g(this, x, y, z);
            if (box == null) continue;
            MovingObjectPosition hit = box.func_72327_a(from, to);
            if (hit == null && box.func_72318_a(from)) hit = new MovingObjectPosition(x, y, z, 1, from);
            if (hit != null) {
                hit.field_72311_b = x;
                hit.field_72312_c = y;
                hit.field_72309_d = z;
                return hit;
            }
        }
        return null;
    }

    /**
     * Always true, the server world included, which here lacks Minecraft's spawn-protection check.
     */
    public boolean func_72962_a(EntityPlayer player, int x, int y, int z) {
        return true;
    }

    public ISaveHandler func_72860_G() {
        return field_73019_z;
    }

    public WorldInfo func_72912_H() {
        return field_72986_A;
    }

    public ChunkCoordinates func_72861_E() {
        return new ChunkCoordinates(field_72986_A.func_76079_c(), field_72986_A.func_76075_d(), field_72986_A.func_76074_e());
    }

    public long func_82737_E() {
        return field_72986_A.func_82573_f();
    }

    public void func_82738_a(long time) {
        field_72986_A.func_82572_b(time);
    }

    public boolean func_72911_I() {
        return field_72986_A.func_76061_m();
    }

    public GameRules func_82736_K() {
        return gameRules;
    }

    public void func_72823_a(String name, WorldSavedData data) {
        field_72988_C.func_75745_a(name, data);
    }

    public WorldSavedData func_72943_a(Class<? extends WorldSavedData> type, String name) {
        return field_72988_C.func_75742_a(type, name);
    }

    public void func_72869_a(String particle, double x, double y, double z, double vx, double vy, double vz) {}

    public void func_72956_a(Entity entity, String sound, float volume, float pitch) {
        func_72908_a(entity.field_70165_t, entity.field_70163_u - entity.field_70129_M, entity.field_70161_v, sound, volume, pitch);
    }

    /** The host plays no sound: it logs each one, as it logs chat. */
    public void func_72908_a(double x, double y, double z, String sound, float volume, float pitch) {
        logger.info(String.format("[SOUND] %s at %.1f, %.1f, %.1f (volume %.2f, pitch %.2f)", sound, x, y, z, volume, pitch));
    }

    /**
     * Logged like any other sound, where Minecraft's base World does nothing and only the client
     * plays it.
     */
    public void func_72980_b(double x, double y, double z, String sound, float volume, float pitch, boolean delayed) {
        func_72908_a(x, y, z, sound, volume, pitch);
    }
}
