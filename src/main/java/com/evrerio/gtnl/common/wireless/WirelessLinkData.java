/*
 * Stores a tile's wireless link claims in one compound tag inside the tile's NBT and converts
 * between that tag and a map of claims keyed by side and an external flag. decode parses the tag
 * and skips malformed entries and unknown versions. write serializes a map back, removes the tag
 * when the map is empty, and leaves data with a newer version untouched. While a read batch is
 * open, readView caches one decoded map per tile compound, so repeated reads of the same tile
 * decode only once. Batches nest through a depth counter, and ReadBatch pairs begin and end for
 * try-with-resources.
 */
package com.evrerio.gtnl.common.wireless;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.common.util.ForgeDirection;

public class WirelessLinkData {

    public static final String KEY = "GTNLWirelessLinks";
    /**
     * decode accepts both versions, but write always emits VERSION.
     */
    private static final int LEGACY_VERSION = 1;
    private static final int VERSION = 2;

    /**
     * The cache is keyed by object identity, so two tile compounds with equal contents are cached
     * separately; it is non-null only while the depth is above zero.
     */
    @Nullable
    private static Map<NBTTagCompound, Decoded> readBatch;
    private static int readBatchDepth;

    /**
     * Only the outermost begin creates the cache; nested calls only raise the depth.
     */
    static void beginReadBatch() {
        if (readBatchDepth++ == 0) {
            readBatch = new Reference2ObjectOpenHashMap<>();
        }
    }

    /**
     * Each call must pair with a begin; the cache is dropped only when the outermost batch ends.
     */
    static void endReadBatch() {
        if (--readBatchDepth == 0) {
            readBatch = null;
        }
    }

    /**
     * The returned handle has already opened the batch, so it should be closed in a
     * try-with-resources block.
     */
    static ReadBatch readBatch() {
        return new ReadBatch();
    }

    public static class ReadBatch implements AutoCloseable {

        private boolean closed;

        private ReadBatch() {
            beginReadBatch();
        }

        @Override
        public void close() {
            // This guard keeps a repeated close from lowering the shared depth a second time.
            if (closed) {
                return;
            }
            closed = true;
            endReadBatch();
        }
    }

    /**
     * payload is the exact KEY compound object the claims were decoded from, and it is used as a
     * staleness marker.
     */
    private record Decoded(@Nullable NBTTagCompound payload, Map<Slot, Claim> claims) {}

    public record Slot(ForgeDirection side, boolean external) {}

    public record Claim(String kind, Set<WirelessFrequency> frequencies, Set<WirelessFrequency> paused,
        Set<WirelessFrequency> entrances) {

        /**
         * Frequencies become unmodifiable, and paused and entrance entries not in frequencies are
         * dropped; for example, frequencies {A} and paused {A,B} give paused {A}.
         */
        public Claim {
            frequencies = Set.copyOf(frequencies);
            entrances = entrances.isEmpty() ? Set.of()
                : entrances.stream()
                    .filter(frequencies::contains)
                    .collect(Collectors.toUnmodifiableSet());
            paused = paused.isEmpty() ? Set.of()
                : paused.stream()
                    .filter(frequencies::contains)
                    .collect(Collectors.toUnmodifiableSet());
        }
    }

    public static Map<Slot, Claim> read(NBTTagCompound tileData) {
        // Inside a batch this returns a mutable copy of the cached map, so callers cannot alter
        // the shared cached value.
        return readBatch == null ? decode(tileData) : new Object2ObjectOpenHashMap<>(readView(tileData));
    }

    static Claim claim(NBTTagCompound tileData, Slot slot) {
        // No copy is made here because only one entry is read.
        return readView(tileData).get(slot);
    }

    private static Map<Slot, Claim> readView(NBTTagCompound tileData) {
        if (readBatch == null) {
            return decode(tileData);
        }
        NBTTagCompound payload = tileData.func_150297_b(KEY, Constants.NBT.TAG_COMPOUND)
            ? tileData.func_74775_l(KEY)
            : null;
        Decoded saved = readBatch.get(tileData);
        // Staleness is judged only by payload identity; write installs a new compound and removal
        // yields null, and both cause a fresh decode.
        if (saved == null || saved.payload != payload) {
            // Map.copyOf makes the cached map unmodifiable.
            saved = new Decoded(payload, Map.copyOf(decode(tileData)));
            readBatch.put(tileData, saved);
        }
        return saved.claims;
    }

    private static Map<Slot, Claim> decode(NBTTagCompound tileData) {
        Map<Slot, Claim> result = new Object2ObjectOpenHashMap<>();
        if (!tileData.func_150297_b(KEY, Constants.NBT.TAG_COMPOUND)) {
            return result;
        }
        NBTTagCompound data = tileData.func_74775_l(KEY);
        // getInteger yields 0 when the key is absent, so the type check below is also needed; only
        // versions 1 and 2 pass.
        int version = data.func_74762_e("version");
        if (!data.func_150297_b("version", Constants.NBT.TAG_INT) || version != VERSION && version != LEGACY_VERSION) {
            return result;
        }

        ForgeDirection[] directions = ForgeDirection.values();
        // A missing or differently typed list comes back empty, so the loop simply does nothing.
        NBTTagList entries = data.func_150295_c("nodes", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            int side = entry.func_74762_e("side");
            // An entry is skipped if its side is missing or outside the ForgeDirection ordinal
            // range, if its external flag is missing, or if its kind is missing or empty.
            if (!entry.func_150297_b("side", Constants.NBT.TAG_INT) || side < 0 || side >= directions.length
                || !entry.func_150297_b("external", Constants.NBT.TAG_BYTE)
                || !entry.func_150297_b("kind", Constants.NBT.TAG_STRING)
                || entry.func_74779_i("kind")
                    .isEmpty()) {
                continue;
            }

            Set<WirelessFrequency> frequencies = new ObjectOpenHashSet<>();
            Set<WirelessFrequency> paused = new ObjectOpenHashSet<>();
            Set<WirelessFrequency> entrances = new ObjectOpenHashSet<>();
            NBTTagList sources = entry.func_150295_c("frequencies", Constants.NBT.TAG_COMPOUND);
            // Unreadable frequencies are skipped; absent paused and entrance flags read as false.
            for (int j = 0; j < sources.func_74745_c(); j++) {
                NBTTagCompound source = sources.func_150305_b(j);
                WirelessFrequency frequency = readFrequency(source);
                if (frequency == null) {
                    continue;
                }
                frequencies.add(frequency);
                if (source.func_74767_n("paused")) {
                    paused.add(frequency);
                }
                if (source.func_74767_n("entrance")) {
                    entrances.add(frequency);
                }
            }

            Slot slot = new Slot(directions[side], entry.func_74767_n("external"));
            // A slot with no readable frequency is dropped; if a later entry repeats a slot, it
            // overwrites the earlier one.
            if (!frequencies.isEmpty()) {
                result.put(slot, new Claim(entry.func_74779_i("kind"), frequencies, paused, entrances));
            }
        }
        return result;
    }

    @Nullable
    private static WirelessFrequency readFrequency(NBTTagCompound source) {
        // A string id takes precedence; otherwise the source is read as a legacy position.
        if (source.func_150297_b("id", Constants.NBT.TAG_STRING)) {
            UUID id = WirelessFrequencies.uuid(source, "id");
            return id == null ? null : WirelessFrequency.of(id);
        }
        WirelessChannelManager.Address position = readPosition(source);
        return position == null ? null : WirelessFrequency.legacy(position);
    }

    private static void writeFrequency(NBTTagCompound source, WirelessFrequency frequency) {
        // Legacy frequencies are stored as position fields, and others are stored as a UUID
        // string.
        if (frequency.isLegacy()) {
            writePosition(source, frequency.legacy());
        } else {
            source.func_74778_a("id", frequency.id().toString());
        }
    }

    @Nullable
    static WirelessChannelManager.Address readPosition(NBTTagCompound tag) {
        // All four ints are required; the side is UNKNOWN because no side is stored.
        if (!tag.func_150297_b("dimension", Constants.NBT.TAG_INT)
            || !tag.func_150297_b("x", Constants.NBT.TAG_INT)
            || !tag.func_150297_b("y", Constants.NBT.TAG_INT)
            || !tag.func_150297_b("z", Constants.NBT.TAG_INT)) {
            return null;
        }
        return new WirelessChannelManager.Address(
            tag.func_74762_e("dimension"),
            tag.func_74762_e("x"),
            tag.func_74762_e("y"),
            tag.func_74762_e("z"),
            ForgeDirection.UNKNOWN);
    }

    /**
     * The tag is returned to allow chained use.
     */
    static NBTTagCompound writePosition(NBTTagCompound tag, WirelessChannelManager.Address position) {
        tag.func_74768_a("dimension", position.dimension());
        tag.func_74768_a("x", position.x());
        tag.func_74768_a("y", position.y());
        tag.func_74768_a("z", position.z());
        return tag;
    }

    /**
     * Returns true only when tileData was changed.
     */
    public static boolean write(NBTTagCompound tileData, Map<Slot, Claim> claims) {
        // Data written with a newer version is left as is rather than rewritten in an older
        // format.
        if (tileData.func_150297_b(KEY, Constants.NBT.TAG_COMPOUND)
            && tileData.func_74775_l(KEY)
                .func_74762_e("version") > VERSION) return false;
        // Skipping an unchanged write keeps the same payload object, so cached batch views stay
        // valid.
        if (readView(tileData).equals(claims)) return false;
        if (claims.isEmpty()) {
            tileData.func_82580_o(KEY);
            return true;
        }

        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("version", VERSION);
        NBTTagList entries = new NBTTagList();
        for (Map.Entry<Slot, Claim> entry : claims.entrySet()) {
            // Claims without frequencies are not written, which matches decode dropping them on
            // read.
            if (entry.getValue()
                .frequencies()
                .isEmpty()) {
                continue;
            }
            NBTTagCompound node = new NBTTagCompound();
            node.func_74768_a("side", entry.getKey()
                .side()
                .ordinal());
            node.func_74757_a("external", entry.getKey()
                .external());
            node.func_74778_a("kind", entry.getValue()
                .kind());
            NBTTagList frequencies = new NBTTagList();
            for (WirelessFrequency frequency : entry.getValue()
                .frequencies()) {
                NBTTagCompound source = new NBTTagCompound();
                writeFrequency(source, frequency);
                // Flags are written only when true, and decode treats an absent flag as false.
                if (entry.getValue()
                    .paused()
                    .contains(frequency)) {
                    source.func_74757_a("paused", true);
                }
                if (entry.getValue()
                    .entrances()
                    .contains(frequency)) {
                    source.func_74757_a("entrance", true);
                }
                frequencies.func_74742_a(source);
            }
            node.func_74782_a("frequencies", frequencies);
            entries.func_74742_a(node);
        }
        data.func_74782_a("nodes", entries);
        // Putting a new compound under KEY changes payload identity, which makes readView decode
        // again.
        tileData.func_74782_a(KEY, data);
        return true;
    }
}
