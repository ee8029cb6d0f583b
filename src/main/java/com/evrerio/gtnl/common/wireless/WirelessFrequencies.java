/*
 * Tracks which frequency ids each controller tile carries in its tile data. It groups
 * face-adjacent supported controllers into structures by breadth-first search and resolves a
 * WirelessFrequency to the structure that carries it. Entries pass through read and write, are
 * indexed by id in CARRIERS, and are checked against the world registry when one exists.
 * Structures, homes and primaries sit in static caches that invalidate() clears together, bumping
 * generation so a lookup that saw a clear mid-way does not cache its result. tick() forces the
 * same clear every CACHE_TICKS calls.
 */
package com.evrerio.gtnl.common.wireless;

import appeng.api.networking.IGridNode;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class WirelessFrequencies {

    public static final String KEY = "GTNLWirelessFrequency";
    private static final int VERSION = 1;
    /**
     * The breadth-first search in structure() stops at this many tiles, so only the first 4096
     * reached from the start tile are included.
     */
    private static final int MAX_STRUCTURE_BLOCKS = 4096;
    /**
     * Number of tick() calls after which all caches are cleared even without an explicit
     * invalidation; invalidate() resets the count.
     */
    private static final int CACHE_TICKS = 100;
    /**
     * Shared results of find: NOWHERE when no loaded structure carries the id, SPLIT when more
     * than one distinct structure does. Both have a null structure.
     */
    private static final Home NOWHERE = new Home(null, false);
    private static final Home SPLIT = new Home(null, true);

    /**
     * Index from frequency id to tiles seen carrying it; index() adds to it, while find and forget
     * prune it, so a set can hold tiles that no longer carry the id until then.
     */
    private static final Map<UUID, Set<TileEntity>> CARRIERS = new Object2ObjectOpenHashMap<>();
    /**
     * Identity-keyed cache from each tile of a discovered structure to that structure, filled by
     * structure().
     */
    private static final Map<TileEntity, Structure> STRUCTURES = new Reference2ObjectOpenHashMap<>();
    /**
     * Resolved homes per frequency, filled by home() only when no invalidation happened during
     * resolution.
     */
    private static final Map<WirelessFrequency, Home> HOMES = new Object2ObjectOpenHashMap<>();
    /**
     * Primary frequency per structure, identity-keyed, filled by primary() under the same
     * generation check.
     */
    private static final Map<Structure, WirelessFrequency> PRIMARIES = new Reference2ObjectOpenHashMap<>();

    /**
     * Incremented by every invalidate(); home and primary compare it before and after resolving to
     * detect a clear in between.
     */
    private static int generation;
    private static int cacheAge;

    /**
     * An id paired with the epoch it was stored under; current() asks the registry whether that
     * epoch is still accepted.
     */
    public record Entry(UUID id, long epoch) {}

    /**
     * Snapshot of one connected group: the tiles in search order, their addresses, the smallest
     * address under POSITION_ORDER as representative, and the merged entries, where the first tile
     * in search order carrying an id supplies its entry.
     */
    public record Structure(List<TileEntity> blocks, Set<WirelessChannelManager.Address> positions,
        WirelessChannelManager.Address representative, Map<UUID, Entry> entries) {

        /**
         * The given address is rebuilt with side UNKNOWN before the lookup, so its own side plays
         * no part in the match.
         */
        public boolean contains(WirelessChannelManager.Address position) {
            return positions.contains(block(position));
        }

        /**
         * Smallest entry id by UUID.compareTo, or null when the structure carries none.
         */
        public UUID canonical() {
            return WirelessFrequencies.canonical(entries.keySet());
        }
    }

    record Home(Structure structure, boolean split) {}

    /**
     * Returns an empty list when the tag under KEY fails the check or its version differs from
     * VERSION. Entries whose id is absent or not a valid UUID are dropped, and the rest keep their
     * stored order.
     */
    public static List<Entry> read(NBTTagCompound tileData) {
        List<Entry> result = new ObjectArrayList<>();
        if (!tileData.func_150297_b(KEY, 10)) return result;

        NBTTagCompound data = tileData.func_74775_l(KEY);
        if (data.func_74762_e("version") != VERSION) return result;

        NBTTagList entries = data.func_150295_c("entries", 10);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            UUID id = uuid(entry, "id");
            if (id != null) result.add(new Entry(id, entry.func_74763_f("epoch")));
        }
        return result;
    }

    /**
     * An empty collection removes KEY entirely instead of writing an empty list; otherwise the
     * whole KEY tag is replaced and stamped with VERSION.
     */
    public static void write(NBTTagCompound tileData, Collection<Entry> entries) {
        if (entries.isEmpty()) {
            tileData.func_82580_o(KEY);
            return;
        }

        NBTTagList list = new NBTTagList();
        for (Entry entry : entries) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("id", entry.id()
                .toString());
            tag.func_74772_a("epoch", entry.epoch());
            list.func_74742_a(tag);
        }

        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("version", VERSION);
        data.func_74782_a("entries", list);
        tileData.func_74782_a(KEY, data);
    }

    /**
     * Returns null when the tag check on key fails or its string does not parse as a UUID, so
     * callers can skip a bad entry instead of failing.
     */
    static UUID uuid(NBTTagCompound tag, String key) {
        if (!tag.func_150297_b(key, 8)) return null;
        try {
            return UUID.fromString(tag.func_74779_i(key));
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    /**
     * Smallest id by compareTo, null for an empty collection. Equal ids compare as zero and never
     * replace the current result, so every holder of the same id set picks the same id whatever
     * the iteration order.
     */
    static UUID canonical(Collection<UUID> ids) {
        UUID result = null;
        for (UUID id : ids) if (result == null || id.compareTo(result) < 0) result = id;
        return result;
    }

    /**
     * Without a registry the list is returned unchanged. Otherwise an entry is kept only if
     * registry.accept agrees to its id and epoch. If that call replaced the registry's record for
     * the id (compared by reference), all caches are cleared, since they were built from the old
     * record.
     */
    static List<Entry> current(List<Entry> entries, WirelessFrequencyWorldSavedData registry) {
        if (registry == null) return entries;
        List<Entry> result = new ObjectArrayList<>(entries.size());
        for (Entry entry : entries) {
            WirelessFrequencyWorldSavedData.Frequency known = registry.frequency(entry.id());
            if (registry.accept(entry.id(), entry.epoch())) result.add(entry);
            if (registry.frequency(entry.id()) != known) invalidate();
        }
        return result;
    }

    /**
     * Ignores tiles with no world or whose world has field_72995_K set. It indexes each stored
     * entry without checking it against the registry, then clears the caches so the next lookup
     * searches structures again.
     */
    public static void register(TileEntity tile) {
        World world = tile.func_145831_w();
        if (world == null || world.field_72995_K) return;
        for (Entry entry : entries(tile)) index(tile, entry);
        invalidate();
    }

    /**
     * Only supported controllers in a world without field_72995_K set trigger a cache clear.
     */
    public static void controllerChanged(TileEntity tile) {
        if (WirelessChannelManager.isSupportedController(tile)) {
            World world = tile.func_145831_w();
            if (world != null && !world.field_72995_K) invalidate();
        }
    }

    /**
     * Returns the cached structure when start is in one. Otherwise it searches the six face
     * neighbours breadth-first, following supported controllers for which func_145837_r is false;
     * start itself is taken without those checks.
     */
    public static Structure structure(TileEntity start) {
        Structure cached = STRUCTURES.get(start);
        if (cached != null) return cached;

        World world = start.func_145831_w();
        List<TileEntity> blocks = new ObjectArrayList<>();
        Set<TileEntity> seen = new ReferenceOpenHashSet<>();
        ObjectArrayFIFOQueue<TileEntity> pending = new ObjectArrayFIFOQueue<>();

        seen.add(start);
        pending.enqueue(start);
        while (!pending.isEmpty() && blocks.size() < MAX_STRUCTURE_BLOCKS) {
            TileEntity block = pending.dequeue();
            blocks.add(block);

            for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
                int x = block.field_145851_c + side.offsetX;
                int y = block.field_145848_d + side.offsetY;
                int z = block.field_145849_e + side.offsetZ;
                // Positions for which func_72899_e is false are skipped before a tile is fetched.
                if (!world.func_72899_e(x, y, z)) continue;

                TileEntity next = world.func_147438_o(x, y, z);
                // seen.add is false for a tile already queued, so each tile is enqueued once even
                // when several neighbours reach it.
                if (WirelessChannelManager.isSupportedController(next) && !next.func_145837_r() && seen.add(next))
                    pending.enqueue(next);
            }
        }

        // Each tile's entries are filtered through current(). A tile whose list shrank gets the
        // filtered list written back, and a tile left with none is kept aside to inherit an id
        // below.
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        Map<UUID, Entry> entries = new Object2ObjectOpenHashMap<>();
        List<TileEntity> unmarked = new ObjectArrayList<>();
        for (TileEntity block : blocks) {
            List<Entry> own = entries(block);
            List<Entry> current = current(own, registry);
            if (current.size() != own.size()) store(block, current);
            if (current.isEmpty()) unmarked.add(block);
            for (Entry entry : current) {
                entries.putIfAbsent(entry.id(), entry);
                index(block, entry);
            }
        }
        // Blocks without a frequency of their own take over the structure's canonical one
        if (!entries.isEmpty()) {
            // If tiles carry ids A and B with A.compareTo(B) < 0, every tile left without entries
            // stores one entry for A, with the epoch of the first tile that carried A.
            Entry inherited = entries.get(canonical(entries.keySet()));
            for (TileEntity block : unmarked) store(block, List.of(inherited));
        }

        Set<WirelessChannelManager.Address> positions = new ObjectOpenHashSet<>();
        for (TileEntity block : blocks) positions.add(WirelessLinkPersistence.address(block));
        // orElseThrow cannot fail, because the loop always adds start to blocks on its first pass.
        WirelessChannelManager.Address representative = positions.stream()
            .min(WirelessChannelManager.Address.POSITION_ORDER)
            .orElseThrow();

        Structure structure = new Structure(
            List.copyOf(blocks),
            Set.copyOf(positions),
            representative,
            Map.copyOf(entries));

        // Every tile found maps to this structure, so a later call from any of them skips the
        // search until the next invalidate().
        for (TileEntity block : blocks) {
            STRUCTURES.put(block, structure);
        }

        return structure;
    }

    /**
     * The result is cached only if generation did not change, since resolution can itself
     * invalidate through current, legacyHome or update.
     */
    static Home home(WirelessFrequency frequency) {
        Home cached = HOMES.get(frequency);
        if (cached != null) {
            return cached;
        }

        int before = generation;
        Home home = frequency.isLegacy() ? legacyHome(frequency.legacy()) : find(frequency.id());
        // Only cache if no invalidation happened while resolving
        if (generation == before) HOMES.put(frequency, home);
        return home;
    }

    /**
     * A position already mapped in the registry resolves as that id. Otherwise it needs a
     * supported controller for which func_145837_r is false, or the result is NOWHERE. It takes
     * the smallest migrated id (canonical id without a registry) or creates a random id written to
     * every tile; the recorded mapping makes the next call take the first branch.
     */
    private static Home legacyHome(WirelessChannelManager.Address position) {
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        UUID mapped = registry == null ? null : registry.legacy(position);
        if (mapped != null) return home(WirelessFrequency.of(mapped));

        TileEntity tile = position.tile();
        if (!WirelessChannelManager.isSupportedController(tile) || tile.func_145837_r()) return NOWHERE;

        Structure structure = structure(tile);
        UUID id = registry == null ? structure.canonical() : migrated(structure, registry);
        if (id == null) {
            id = UUID.randomUUID();
            long epoch = registry == null ? 0L : registry.create(id, null);
            update(structure, new Entry(id, epoch));
        }
        if (registry != null) {
            registry.mapLegacy(position, id);
            invalidate();
        }
        return home(WirelessFrequency.of(id));
    }

    /**
     * Smallest id of the structure for which registry.migrated is true, or null if none is.
     */
    private static UUID migrated(Structure structure, WirelessFrequencyWorldSavedData registry) {
        UUID result = null;
        for (UUID id : structure.entries().keySet())
            if (registry.migrated(id) && (result == null || id.compareTo(result) < 0)) result = id;
        return result;
    }

    /**
     * The smallest entry id whose home has exactly this structure's positions; ids whose carriers
     * span a different or split set of tiles are passed over. Returns null, uncached, when none
     * qualifies.
     */
    private static WirelessFrequency primary(Structure structure) {
        WirelessFrequency known = PRIMARIES.get(structure);
        if (known != null) return known;

        int before = generation;
        UUID result = null;
        for (UUID id : structure.entries().keySet()) {
            Structure home = home(WirelessFrequency.of(id)).structure();
            if (home != null && home.positions()
                .equals(structure.positions())) {
                if (result == null || id.compareTo(result) < 0) result = id;
            }
        }
        if (result == null) return null;

        WirelessFrequency primary = WirelessFrequency.of(result);
        if (generation == before) PRIMARIES.put(structure, primary);
        return primary;
    }

    /**
     * Iterates a copy because tiles are removed from the set during the loop. Unloaded or
     * unsupported tiles, and tiles whose structure lacks the id, are dropped. Structures are keyed
     * by representative, so carriers in one structure count once: one gives its home, several
     * SPLIT, none NOWHERE.
     */
    private static Home find(UUID id) {
        Set<TileEntity> carriers = CARRIERS.get(id);
        if (carriers == null) return NOWHERE;

        Map<WirelessChannelManager.Address, Structure> homes = new Object2ObjectOpenHashMap<>();
        for (TileEntity tile : new ObjectArrayList<>(carriers)) {
            if (!WirelessLinkPersistence.loaded(tile) || !WirelessChannelManager.isSupportedController(tile)) {
                carriers.remove(tile);
                continue;
            }
            Structure structure = structure(tile);
            if (structure.entries()
                .containsKey(id)) homes.put(structure.representative(), structure);
            else carriers.remove(tile);
        }
        if (homes.size() == 1) return new Home(homes.values()
            .iterator()
            .next(), false);
        return homes.isEmpty() ? NOWHERE : SPLIT;
    }

    public static WirelessFrequency canonical(WirelessFrequency frequency) {
        Structure home = home(frequency).structure();
        // A frequency with no home structure maps to itself; otherwise to its home's primary,
        // which is null when no id of that structure qualifies.
        return home == null ? frequency : primary(home);
    }

    public static boolean same(WirelessFrequency first, WirelessFrequency second) {
        // For example, ids A and B carried by exactly the same structure, with A.compareTo(B) < 0,
        // both resolve to A and count as the same.
        return first.equals(second) || canonical(first)
            .equals(canonical(second));
    }

    /**
     * Non-legacy frequencies, and all of them without a registry, return unchanged. An unmapped
     * legacy position is first resolved through home(), which may create and map an id, and the
     * registry is then asked again.
     */
    public static WirelessFrequency upgrade(WirelessFrequency frequency) {
        if (!frequency.isLegacy()) return frequency;

        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        if (registry == null) return frequency;

        if (registry.legacy(frequency.legacy()) == null) home(frequency);
        UUID id = registry.legacy(frequency.legacy());
        return id == null ? frequency : WirelessFrequency.of(id);
    }

    public static WirelessChannelManager.Address controller(WirelessFrequency frequency) {
        Structure home = home(frequency).structure();
        return home == null ? null : home.representative();
    }

    /**
     * Returns null unless the representative's tile is still a supported controller at lookup
     * time.
     */
    public static IGridNode controllerNode(WirelessFrequency frequency) {
        WirelessChannelManager.Address controller = controller(frequency);
        return controller == null || !WirelessChannelManager.isSupportedController(controller.tile())
            ? null
            : controller.node();
    }

    /**
     * True only when carriers of the id sit in more than one distinct structure.
     */
    public static boolean split(WirelessFrequency frequency) {
        return home(frequency).split();
    }

    static boolean hosts(WirelessFrequency frequency, WirelessChannelManager.Address position) {
        Structure home = home(frequency).structure();
        return home != null && home.contains(position);
    }

    /**
     * Reuses the structure's primary when it has one, so binding any tile of a bound structure
     * returns the same id. Otherwise a random id is registered with the creator, with epoch 0
     * without a registry, and written to every tile.
     */
    public static WirelessFrequency bind(TileEntity controller, UUID creator) {
        Structure structure = structure(controller);
        WirelessFrequency primary = primary(structure);
        if (primary != null) return primary;

        UUID id = UUID.randomUUID();
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        update(structure, new Entry(id, registry == null ? 0L : registry.create(id, creator)));
        return WirelessFrequency.of(id);
    }

    /**
     * Legacy frequencies are upgraded first; null when still legacy, without a registry, or when
     * the registry has no record.
     */
    public static UUID creator(WirelessFrequency frequency) {
        WirelessFrequency known = upgrade(frequency);
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        WirelessFrequencyWorldSavedData.Frequency record = known.isLegacy() || registry == null
            ? null
            : registry.frequency(known.id());
        return record == null ? null : record.creator();
    }

    /**
     * Returns false and changes nothing when the frequency stays legacy after upgrading or no
     * registry exists.
     */
    public static boolean setCreator(WirelessFrequency frequency, UUID creator) {
        WirelessFrequency known = upgrade(frequency);
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        if (known.isLegacy() || registry == null) return false;

        registry.setCreator(known.id(), creator);
        invalidate();
        return true;
    }

    /**
     * Writes the id, with the epoch from registry.adopt, to every tile of the controller's
     * structure and returns the rediscovered structure; null for legacy frequencies or without a
     * registry.
     */
    public static Structure adopt(TileEntity controller, WirelessFrequency frequency) {
        WirelessFrequencyWorldSavedData registry = WirelessFrequencyWorldSavedData.get();
        if (frequency.isLegacy() || registry == null) {
            return null;
        }

        Entry entry = new Entry(frequency.id(), registry.adopt(frequency.id()));
        return update(structure(controller), entry);
    }

    /**
     * Each tile keeps its other entries, but one with the same id is replaced, so the id appears
     * once per tile with the new epoch. After invalidate() the structure is searched again from
     * its first tile.
     */
    private static Structure update(Structure structure, Entry entry) {
        for (TileEntity block : structure.blocks()) {
            List<Entry> own = new ObjectArrayList<>(entries(block));
            own.removeIf(
                existing -> existing.id()
                    .equals(entry.id()));
            own.add(entry);
            store(block, own);
        }
        invalidate();
        return structure(
            structure.blocks()
                .get(0));
    }

    /**
     * Tiles that are not IWirelessTileData or report no frequency data yield an immutable empty
     * list, so callers copy it before changing it, as update does.
     */
    private static List<Entry> entries(TileEntity tile) {
        return tile instanceof IWirelessTileData data && data.gtnl$hasFrequencyData()
            ? read(data.gtnl$wirelessData())
            : List.of();
    }

    /**
     * Calls func_70296_d after writing and indexes each entry; ids removed from the tile stay in
     * CARRIERS until find or forget prunes them.
     */
    private static void store(TileEntity tile, Collection<Entry> entries) {
        write(IWirelessTileData.of(tile), entries);
        tile.func_70296_d();
        for (Entry entry : entries) index(tile, entry);
    }

    private static void index(TileEntity tile, Entry entry) {
        // Sets are identity-based, so indexing the same tile again changes nothing.
        CARRIERS.computeIfAbsent(entry.id(), ignored -> new ReferenceOpenHashSet<>())
            .add(tile);
    }

    private static WirelessChannelManager.Address block(WirelessChannelManager.Address position) {
        return new WirelessChannelManager.Address(
            position.dimension(),
            position.x(),
            position.y(),
            position.z(),
            ForgeDirection.UNKNOWN);
    }

    /**
     * Drops tiles that have a world and whose address the predicate accepts. A set is removed only
     * if this call emptied it, since removeIf returns false when nothing went.
     */
    static void forget(Predicate<WirelessChannelManager.Address> removed) {
        Predicate<TileEntity> gone = tile -> tile.func_145831_w() != null
            && removed.test(WirelessLinkPersistence.address(tile));
        CARRIERS.values()
            .removeIf(carriers -> carriers.removeIf(gone) && carriers.isEmpty());
        invalidate();
    }

    /**
     * Clears the three caches together; CARRIERS survives and is pruned lazily instead.
     */
    static void invalidate() {
        STRUCTURES.clear();
        HOMES.clear();
        PRIMARIES.clear();
        generation++;
        cacheAge = 0;
    }

    static void tick() {
        // On the 100th call after the last invalidate(), cached structures are rebuilt even
        // without an explicit invalidation.
        if (++cacheAge >= CACHE_TICKS) invalidate();
    }

    /**
     * Resets all in-memory state, CARRIERS included, then unloads the registry.
     */
    static void clear() {
        CARRIERS.clear();
        invalidate();
        WirelessFrequencyWorldSavedData.unload();
    }
}
