/*
 * Queues spheres of block positions around a point and breaks them gradually across server ticks,
 * roughly nearest first with a ragged edge. queueSphere builds a sorted FIFO of positions for one
 * job and appends it to a shared static list. tick drains jobs in list order under a per-tick
 * break budget and an inspection budget, and drops jobs whose world or player is gone. Each block
 * must pass canBreak, the player's edit check and a Forge break event before removal.
 */
package com.evrerio.gtnl.common.railgun;

import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.config.ItemConfig;

import cpw.mods.fml.common.registry.GameRegistry;

import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeHooks;

public class RailgunTerrainService {

    /**
     * order is the distance from the sphere centre plus random jitter, and sorting by it sets the
     * break sequence.
     */
    private record Position(int x, int y, int z, double order) {}

    /**
     * Holds the dimension id and player UUID rather than references, so tick re-resolves both each
     * time and can drop the job once either is gone.
     */
    private record Job(int dimension, UUID player, ObjectArrayFIFOQueue<Position> queue, double maxHardness) {}

    private static final ObjectArrayList<Job> PENDING = new ObjectArrayList<>();
    /**
     * Caches each block's mod id, keyed by block identity, so the registry lookup runs once per
     * block type.
     */
    private static final Map<Block, String> MOD_IDS = new Reference2ObjectOpenHashMap<>();
    /**
     * Derived from protectedSource and rebuilt only when the config array reference changes.
     */
    private static Set<String> protectedMods = Set.of();
    private static String[] protectedSource;

    /**
     * Random offset added to each position's break order so the sphere's edge breaks away raggedly.
     */
    private static final double EDGE_JITTER = 1.5;

    /**
     * Maximum hardness a shot needs before it may break obsidian.
     */
    private static final double OBSIDIAN_HARDNESS = 50.0;

    private static final double MAX_RADIUS = 10.0;
    private static final int MAX_PENDING_JOBS = 128;
    /**
     * A budget of 100 breaks allows 800 dequeued positions, so runs of air or refused blocks
     * cannot make one tick loop for too long.
     */
    private static final int MAX_BLOCK_INSPECTIONS_PER_BROKEN_BLOCK = 8;
    private static final int MAX_Y = 255;
    private static final int SPARK_ONE_IN = 12;
    private static final int SPARK_COUNT = 2;
    private static final double SPARK_SPREAD = 0.3;
    private static final double SPARK_SPEED = 0.05;

    public static void queueSphere(WorldServer world, Vec3d center, double radius, double maxHardness,
        EntityPlayerMP player) {
        // Nothing is queued when terrain is off, the centre is not finite, the radius is outside
        // (0, 10], or 128 jobs are already pending.
        if (!ItemConfig.railgun.enableTerrain || !center.finite() || radius <= 0.0 || radius > MAX_RADIUS
            || PENDING.size() >= MAX_PENDING_JOBS) return;

        List<Position> positions = new ObjectArrayList<>();
        int minX = MathHelper.func_76128_c(center.x() - radius);
        int maxX = MathHelper.func_76128_c(center.x() + radius);
        // Only Y is clamped to 0..255; X and Z are not bounded.
        int minY = Math.max(0, MathHelper.func_76128_c(center.y() - radius));
        int maxY = Math.min(MAX_Y, MathHelper.func_76128_c(center.y() + radius));
        int minZ = MathHelper.func_76128_c(center.z() - radius);
        int maxZ = MathHelper.func_76128_c(center.z() + radius);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Distance is measured from the block's centre, so a centre of (0.5, 0.5, 0.5)
                    // gives block (0, 0, 0) a distance of 0.
                    double distance = Math.sqrt(new Vec3d(x + 0.5, y + 0.5, z + 0.5).distanceToSqr(center));
                    // With a jitter up to 1.5, a block at distance 3.2 gets an order of 3.2 to 4.7
                    // and may break after one at distance 4.
                    if (distance <= radius) positions.add(
                        new Position(
                            x,
                            y,
                            z,
                            distance + world.field_73012_v.nextDouble() * EDGE_JITTER));
                }
            }
        }
        positions.sort(Comparator.comparingDouble(Position::order));
        ObjectArrayFIFOQueue<Position> queue = new ObjectArrayFIFOQueue<>(positions.size());
        for (Position position : positions) queue.enqueue(position);
        PENDING.add(
            new Job(world.field_73011_w.field_76574_g, player.func_110124_au(), queue, maxHardness));
    }

    public static void unload(int dimension) {
        // The remaining positions of matching jobs are discarded, not resumed.
        PENDING.removeIf(job -> job.dimension == dimension);
    }

    public static void tick() {
        ItemConfig.Railgun config = ItemConfig.railgun;
        // Disabling terrain discards every queued job.
        if (!config.enableTerrain) {
            PENDING.clear();
            return;
        }
        // The configured rate is clamped to 1..10000 breaks per tick.
        int budget = Math.max(1, Math.min(10000, config.terrainBlocksPerTick));
        int inspectionBudget = budget * MAX_BLOCK_INSPECTIONS_PER_BROKEN_BLOCK;
        ObjectListIterator<Job> jobs = PENDING.iterator();
        // Earlier jobs use the budget first, so later jobs wait until they finish.
        while (jobs.hasNext() && budget > 0 && inspectionBudget > 0) {
            Job job = jobs.next();
            WorldServer world = DimensionManager.getWorld(job.dimension);
            EntityPlayerMP player = RailgunServerEvents.player(job.player);
            // A dead player or one who changed dimension also ends the job.
            if (world == null || player == null || player.field_70128_L
                || player.field_71093_bK != job.dimension) {
                jobs.remove();
                continue;
            }
            while (budget > 0 && inspectionBudget > 0 && !job.queue.isEmpty()) {
                Position position = job.queue.dequeue();
                // Every dequeued position costs an inspection, even one that is skipped; skipped
                // positions are never retried.
                inspectionBudget--;
                int x = position.x;
                int y = position.y;
                int z = position.z;
                if (!world.func_72899_e(x, y, z) || !world.func_72962_a(player, x, y, z)) continue;
                Block block = world.func_147439_a(x, y, z);
                if (block.isAir(world, x, y, z) || !canBreak(world, x, y, z, block, job.maxHardness)) continue;
                if (ForgeHooks
                    .onBlockBreakEvent(world, player.field_71134_c.func_73081_b(), player, x, y, z)
                    .isCanceled()) continue;
                // Event handlers may have changed the block, so identity and breakability are
                // checked again.
                if (world.func_147439_a(x, y, z) != block || !canBreak(world, x, y, z, block, job.maxHardness))
                    continue;
                // Metadata is read before removal because the drop call needs it.
                int metadata = world.func_72805_g(x, y, z);

                // The break budget falls only when the removal call returns true.
                if (world.func_147468_f(x, y, z)) {
                    budget--;
                    if (config.enableTerrainDrops) block.func_149697_b(world, x, y, z, metadata, 0);
                    // Sparks appear on about one broken block in 12.
                    if (world.field_73012_v
                        .nextInt(SPARK_ONE_IN) == 0) world.func_147487_a(
                        "fireworksSpark",
                        x + 0.5,
                        y + 0.5,
                        z + 0.5,
                            SPARK_COUNT,
                            SPARK_SPREAD,
                            SPARK_SPREAD,
                            SPARK_SPREAD,
                            SPARK_SPEED);
                }
            }
            // An unfinished job stays in the list and resumes next tick.
            if (job.queue.isEmpty()) jobs.remove();
        }
    }

    private static Set<String> protectedMods() {
        String[] source = ItemConfig.railgun.terrainProtectedMods;
        // The comparison is by reference, so a replaced array triggers a rebuild; entries are
        // trimmed and lowercased, and null or blank ones are ignored.
        if (source == protectedSource) return protectedMods;
        Set<String> mods = new ObjectOpenHashSet<>();
        if (source != null) {
            for (String mod : source) {
                if (mod != null && !mod.isBlank()) mods.add(mod.trim().toLowerCase(Locale.ROOT));
            }
        }
        protectedMods = mods;
        protectedSource = source;
        return protectedMods;
    }

    public static boolean canBreak(WorldServer world, int x, int y, int z, Block block, double maxHardness) {
        // Blocks with tile entities are never broken.
        if (block.hasTileEntity(world.func_72805_g(x, y, z)) || world.func_147438_o(x, y, z) != null) return false;
        float hardness = block.func_149712_f(world, x, y, z);
        // Negative hardness, as on unbreakable blocks, and NaN or infinite values are refused.
        if (!Float.isFinite(hardness) || hardness < 0.0F || hardness > maxHardness) return false;
        String modId = MOD_IDS.computeIfAbsent(block, RailgunTerrainService::modId);
        // Blocks without a registry id get an empty mod id and are refused.
        if (modId.isEmpty() || protectedMods().contains(modId)) return false;
        // Bedrock and end portal frames are never broken; obsidian only by a hard enough shot.
        return block != Blocks.field_150357_h && block != Blocks.field_150378_br
            && (block != Blocks.field_150343_Z || maxHardness >= OBSIDIAN_HARDNESS);
    }

    private static String modId(Block block) {
        GameRegistry.UniqueIdentifier id = GameRegistry.findUniqueIdentifierFor(block);
        // A missing identifier becomes an empty string, which canBreak treats as unbreakable.
        return id == null ? "" : id.modId.toLowerCase(Locale.ROOT);
    }
}
