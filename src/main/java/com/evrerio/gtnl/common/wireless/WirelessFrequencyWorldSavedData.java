/*
 * Keeps one world-saved store of wireless frequency state: each frequency's creator and epoch
 * counter, a map from position-based addresses to the frequency ids they were migrated to,
 * per-frequency group names for machines, and per-network cluster titles keyed by position and
 * side. get() binds a shared instance to the overworld's map storage, loading it or registering a
 * fresh one, and unload() drops the cached reference so the next get() looks it up again. Mutators
 * mark the data dirty, several only when a stored value actually changes, and the two NBT methods
 * write the four maps as four compound lists and rebuild them.
 */
package com.evrerio.gtnl.common.wireless;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

import com.evrerio.gtnl.common.wireless.WirelessChannelManager.Address;

public class WirelessFrequencyWorldSavedData extends WorldSavedData {

    public static final String DATA_NAME = "GTNL_WirelessFrequencies";

    /**
     * Static cache shared by every caller; get() returns it without checking which world it came
     * from, so it stays in use until unload() clears it.
     */
    private static WirelessFrequencyWorldSavedData instance;

    private final Map<UUID, Frequency> frequencies = new Object2ObjectOpenHashMap<>();

    /**
     * Values are searched linearly by migrated(), so a frequency id may appear under several
     * addresses.
     */
    private final Map<Address, UUID> legacy = new Object2ObjectOpenHashMap<>();

    /**
     * Inner maps are removed as soon as they become empty, so a present frequency key always has
     * at least one name.
     */
    private final Map<UUID, Map<Address, GroupName>> groupNames = new Object2ObjectOpenHashMap<>();

    /**
     * Cluster titles are stored per network, keyed by position and side.
     */
    private final Map<UUID, Map<Address, String>> clusterTitles = new Object2ObjectOpenHashMap<>();

    public WirelessFrequencyWorldSavedData() {
        super(DATA_NAME);
    }

    /**
     * Map storage builds saved data through a String constructor when it loads an existing entry
     * by name.
     */
    public WirelessFrequencyWorldSavedData(String name) {
        super(name);
    }

    /**
     * Returns null when the overworld or its map storage is not available, and caches nothing in
     * that case, so a later call tries again; callers must handle null.
     */
    static WirelessFrequencyWorldSavedData get() {
        if (instance != null) {
            return instance;
        }
        World world = DimensionManager.getWorld(0);
        MapStorage storage = world == null ? null : world.field_72988_C;
        if (storage == null) {
            return null;
        }
        // An existing saved entry under DATA_NAME wins; otherwise a new instance is registered
        // with the storage so it is saved from then on.
        instance = (WirelessFrequencyWorldSavedData) storage
            .func_75742_a(WirelessFrequencyWorldSavedData.class, DATA_NAME);
        if (instance == null) {
            instance = new WirelessFrequencyWorldSavedData();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }

    static void unload() {
        instance = null;
    }

    Frequency frequency(UUID id) {
        return frequencies.get(id);
    }

    /**
     * Overwrites any existing entry for the id, resetting its epoch to 0, and returns that
     * starting epoch.
     */
    long create(UUID id, UUID creator) {
        frequencies.put(id, new Frequency(creator, 0));
        func_76185_a();
        return 0;
    }

    /**
     * Takes an epoch reported from elsewhere. With a known epoch of 3, an incoming 2 returns false
     * and 3 returns true, both without changes; 5 is stored with the creator kept and returns
     * true. An unknown id stores the epoch with a null creator.
     */
    boolean accept(UUID id, long epoch) {
        Frequency known = frequencies.get(id);
        if (known != null && epoch <= known.epoch()) {
            return epoch == known.epoch();
        }
        frequencies.put(id, new Frequency(known == null ? null : known.creator(), epoch));
        func_76185_a();
        return true;
    }

    /**
     * Bumps the epoch by one and returns it, keeping the creator; known epoch 4 becomes 5, and an
     * unknown id starts at 1 with a null creator.
     */
    long adopt(UUID id) {
        Frequency known = frequencies.get(id);
        long epoch = known == null ? 1 : known.epoch() + 1;
        frequencies.put(id, new Frequency(known == null ? null : known.creator(), epoch));
        func_76185_a();
        return epoch;
    }

    /**
     * Keeps the current epoch, or uses 0 when the id is unknown, so this can create an entry.
     */
    void setCreator(UUID id, UUID creator) {
        Frequency known = frequencies.get(id);
        frequencies.put(id, new Frequency(creator, known == null ? 0 : known.epoch()));
        func_76185_a();
    }

    UUID legacy(Address position) {
        return legacy.get(position);
    }

    boolean migrated(UUID legacyId) {
        return legacy.containsValue(legacyId);
    }

    void mapLegacy(Address position, UUID frequency) {
        // Map.put returns the previous id, so the data is marked dirty only when the mapping is
        // new or different.
        if (frequency.equals(legacy.put(position, frequency))) return;
        func_76185_a();
    }

    GroupName groupName(UUID frequency, Address machine) {
        Map<Address, GroupName> names = groupNames.get(frequency);
        return names == null ? null : names.get(machine);
    }

    /**
     * An empty name removes the machine's entry, any other name stores it with its meta. Comparing
     * the records means setting the same name and meta again does not mark the data dirty, and the
     * map made by computeIfAbsent is dropped if it ends up empty.
     */
    void setGroupName(UUID frequency, Address machine, int meta, String name) {
        Map<Address, GroupName> names = groupNames
            .computeIfAbsent(frequency, ignored -> new Object2ObjectOpenHashMap<>());
        GroupName next = name.isEmpty() ? null : new GroupName(name, meta);
        GroupName previous = next == null ? names.remove(machine) : names.put(machine, next);
        if (names.isEmpty()) groupNames.remove(frequency);
        if (!Objects.equals(previous, next)) func_76185_a();
    }

    /**
     * In every frequency the target's name is dropped, and the source's name moves to the target
     * only when its meta equals the given meta; with a different meta the source name is
     * discarded. Example: source holds ("A", 2), meta 3 leaves neither address named.
     */
    void moveGroupNames(Address source, Address target, int meta) {
        Iterator<Map<Address, GroupName>> iterator = groupNames.values()
            .iterator();
        while (iterator.hasNext()) {
            Map<Address, GroupName> names = iterator.next();
            GroupName moved = names.remove(source);
            GroupName replaced = names.remove(target);
            if (moved == null && replaced == null) continue;
            if (moved != null && moved.meta() == meta) names.put(target, moved);
            if (names.isEmpty()) iterator.remove();
            func_76185_a();
        }
    }

    /**
     * The predicate receives each address and its stored meta. Nothing is marked dirty when the
     * frequency has no names or no entry matched.
     */
    void forgetGroupNames(UUID frequency, BiPredicate<Address, Integer> removed) {
        Map<Address, GroupName> names = groupNames.get(frequency);
        if (names == null || !names.entrySet()
            .removeIf(entry -> removed.test(entry.getKey(), entry.getValue().meta())))
            return;
        if (names.isEmpty()) groupNames.remove(frequency);
        func_76185_a();
    }

    /**
     * True only while the network holds at least one title, because empty title maps are removed;
     * keepClusterTitle acts only in that case.
     */
    boolean hasClusterTitles(UUID network) {
        return clusterTitles.containsKey(network);
    }

    /**
     * Returns the first title found among the given positions of the network. Empty when none of them carries a
     * title.
     */
    String clusterTitle(UUID network, Collection<Address> keys) {
        Map<Address, String> titles = clusterTitles.get(network);
        if (titles != null) {
            // When the keys carry different titles, the iteration order of the collection decides
            // which one is returned.
            for (Address key : keys) {
                String title = titles.get(key);
                if (title != null) return title;
            }
        }
        return "";
    }

    /**
     * Spreads the title over all given positions if the network already has titles. Marks the data dirty only when
     * it actually changes something.
     */
    void keepClusterTitle(UUID network, Collection<Address> keys, String title) {
        Map<Address, String> titles = clusterTitles.get(network);
        if (titles == null) return;
        boolean changed = false;
        for (Address key : keys) {
            // Counts as a change when the key had no title or a different one.
            changed |= !title.equals(titles.put(key, title));
        }
        if (changed) func_76185_a();
    }

    /**
     * A title is one value for the whole cluster, so naming it replaces whatever the members carried instead of
     * accumulating alternatives. An empty title only clears the members.
     */
    void setClusterTitle(UUID network, Collection<Address> members, Collection<Address> keys, String title) {
        // Members are cleared before the keys are written. Members and keys may overlap, so a key
        // that already held the same title is removed and re-added, which still marks the data
        // dirty.
        Map<Address, String> titles = clusterTitles.computeIfAbsent(network, ignored -> new Object2ObjectOpenHashMap<>());
        boolean changed = false;
        for (Address member : members) changed |= titles.remove(member) != null;
        if (!title.isEmpty()) {
            for (Address key : keys) changed |= !title.equals(titles.put(key, title));
        }
        if (titles.isEmpty()) clusterTitles.remove(network);
        if (changed) func_76185_a();
    }

    /**
     * Titles are keyed by side, so every ForgeDirection value, UNKNOWN included, is tried. A
     * source title overwrites the destination; when the source has none, the destination's title
     * is removed.
     */
    void moveClusterTitles(Address source, Address target) {
        Iterator<Map<Address, String>> networks = clusterTitles.values()
            .iterator();
        while (networks.hasNext()) {
            Map<Address, String> titles = networks.next();
            for (ForgeDirection side : ForgeDirection.values()) {
                String moved = titles.remove(new Address(source.dimension(), source.x(), source.y(), source.z(), side));
                Address destination = new Address(target.dimension(), target.x(), target.y(), target.z(), side);
                String replaced = moved == null ? titles.remove(destination) : titles.put(destination, moved);
                if (moved != null || replaced != null) func_76185_a();
            }
            if (titles.isEmpty()) networks.remove();
        }
    }

    /**
     * Removing from the key set removes the matching titles; nothing is marked dirty when no key
     * matched.
     */
    void forgetClusterTitles(UUID network, Predicate<Address> removed) {
        Map<Address, String> titles = clusterTitles.get(network);
        if (titles == null || !titles.keySet()
            .removeIf(removed))
            return;
        if (titles.isEmpty()) clusterTitles.remove(network);
        func_76185_a();
    }

    /**
     * Clears all four maps first so a reload never mixes with earlier content. Each list is read
     * as compound tags (type 10). Entries with a missing frequency or position, or a name that is
     * empty after cleaning, are skipped.
     */
    @Override
    public void func_76184_a(NBTTagCompound tag) {
        frequencies.clear();
        legacy.clear();
        groupNames.clear();
        clusterTitles.clear();
        NBTTagList titles = tag.func_150295_c("clusterTitles", 10);
        for (int i = 0; i < titles.func_74745_c(); i++) {
            NBTTagCompound entry = titles.func_150305_b(i);
            UUID frequency = WirelessFrequencies.uuid(entry, "frequency");
            Address position = WirelessLinkData.readPosition(entry);
            String name = WirelessLinkPersistence.cleanName(entry.func_74779_i("name"));
            if (frequency == null || position == null || name.isEmpty()) continue;
            clusterTitles.computeIfAbsent(frequency, ignored -> new Object2ObjectOpenHashMap<>())
                .put(
                    new Address(
                        position.dimension(),
                        position.x(),
                        position.y(),
                        position.z(),
                        ForgeDirection.getOrientation(entry.func_74762_e("side"))),
                    name);
        }
        NBTTagList names = tag.func_150295_c("groupNames", 10);
        for (int i = 0; i < names.func_74745_c(); i++) {
            NBTTagCompound entry = names.func_150305_b(i);
            UUID frequency = WirelessFrequencies.uuid(entry, "frequency");
            Address position = WirelessLinkData.readPosition(entry);
            String name = WirelessLinkPersistence.cleanName(entry.func_74779_i("name"));
            if (frequency == null || position == null || name.isEmpty()) continue;
            groupNames.computeIfAbsent(frequency, ignored -> new Object2ObjectOpenHashMap<>())
                .put(position, new GroupName(name, entry.func_74762_e("meta")));
        }
        NBTTagList list = tag.func_150295_c("frequencies", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            UUID id = WirelessFrequencies.uuid(entry, "id");
            if (id == null) continue;
            // A missing creator stays null and a missing epoch reads as 0.
            frequencies.put(id, new Frequency(WirelessFrequencies.uuid(entry, "creator"), entry.func_74763_f("epoch")));
        }
        NBTTagList positions = tag.func_150295_c("legacy", 10);
        for (int i = 0; i < positions.func_74745_c(); i++) {
            NBTTagCompound entry = positions.func_150305_b(i);
            Address position = WirelessLinkData.readPosition(entry);
            UUID id = WirelessFrequencies.uuid(entry, "id");
            if (position == null || id == null) continue;
            legacy.put(position, id);
        }
    }

    /**
     * Writes the same four lists and keys that func_76184_a reads back. A null creator is left out
     * rather than written.
     */
    @Override
    public void func_76187_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        frequencies.forEach((id, frequency) -> {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("id", id.toString());
            if (frequency.creator() != null) entry.func_74778_a(
                "creator",
                frequency.creator()
                    .toString());
            entry.func_74772_a("epoch", frequency.epoch());
            list.func_74742_a(entry);
        });
        tag.func_74782_a("frequencies", list);
        NBTTagList positions = new NBTTagList();
        legacy.forEach((position, id) -> {
            NBTTagCompound entry = WirelessLinkData.writePosition(new NBTTagCompound(), position);
            entry.func_74778_a("id", id.toString());
            positions.func_74742_a(entry);
        });
        tag.func_74782_a("legacy", positions);
        NBTTagList named = new NBTTagList();
        groupNames.forEach((frequency, names) -> names.forEach((position, name) -> {
            NBTTagCompound entry = WirelessLinkData.writePosition(new NBTTagCompound(), position);
            entry.func_74778_a("frequency", frequency.toString());
            entry.func_74768_a("meta", name.meta());
            entry.func_74778_a("name", name.name());
            named.func_74742_a(entry);
        }));
        tag.func_74782_a("groupNames", named);
        NBTTagList titled = new NBTTagList();
        clusterTitles.forEach((frequency, titles) -> titles.forEach((position, name) -> {
            NBTTagCompound entry = WirelessLinkData.writePosition(new NBTTagCompound(), position);
            // Stored as the side's ordinal so the loader can rebuild the full address.
            entry.func_74768_a("side", position.side().ordinal());
            entry.func_74778_a("frequency", frequency.toString());
            entry.func_74778_a("name", name);
            titled.func_74742_a(entry);
        }));
        tag.func_74782_a("clusterTitles", titled);
    }

    public record Frequency(UUID creator, long epoch) {}

    public record GroupName(String name, int meta) {}

}
