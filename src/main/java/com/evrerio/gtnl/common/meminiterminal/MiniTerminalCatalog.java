/*
 * Tracks which stacks in a set of ME monitors are visible and turns their changes into numbered
 * update entries. Each visible stack gets an int request id, kept in two maps: a stored copy maps
 * to its id, and the id maps back to that copy. collect either rescans every monitor (for a
 * snapshot or list update) or sends only the stacks reported through changed, and canCollect
 * spaces these calls by tick intervals. suspend and resume pause change tracking and force a
 * rescan on resume, and close drops all state.
 */
package com.evrerio.gtnl.common.meminiterminal;

import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;

import com.evrerio.gtnl.common.packet.MiniTerminalUpdatePacket;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.io.IOException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public class MiniTerminalCatalog {

    private static final int MIN_UPDATE_TICKS = 5;
    private static final int MIN_SCAN_TICKS = 20;
    /**
     * Cap on pending changed stacks; reaching it swaps them for one full list scan.
     */
    private static final int MAX_DIRTY = 32768;

    private final Map<IAEStackType<?>, IMEMonitor<?>> monitors;
    /**
     * Missing stacks map to -1, which update and scan read as "no id yet".
     */
    private final Object2IntOpenHashMap<IAEStack<?>> ids = new Object2IntOpenHashMap<>();
    private final Int2ObjectOpenHashMap<IAEStack<?>> identities = new Int2ObjectOpenHashMap<>();
    private final Set<IAEStack<?>> dirty = new ObjectOpenHashSet<>();

    private long nextId;
    private boolean active = true;
    private boolean suspended;
    private boolean closed;
    private boolean fullUpdate = true;
    private boolean listUpdate;
    private boolean immediateScan;
    private int lastUpdate;
    private int lastScan;

    final long epoch;
    /**
     * Incremented by each collect that was a snapshot or produced entries, so zero means nothing
     * has been collected yet.
     */
    long revision;

    MiniTerminalCatalog(Map<IAEStackType<?>, IMEMonitor<?>> monitors) {
        this.monitors = monitors;
        this.ids.defaultReturnValue(-1);
        long nextEpoch;

        // Pick a random non-zero epoch
        do {
            nextEpoch = ThreadLocalRandom.current()
                .nextLong();
        } while (nextEpoch == 0L);
        this.epoch = nextEpoch;
    }

    /**
     * Allowed only when active, after at least one collect, and with no snapshot pending. Pending
     * changes are dropped because resume rescans the whole list anyway.
     */
    boolean suspend() {
        if (!(active && revision != 0L && !fullUpdate)) {
            return false;
        }

        active = false;
        suspended = true;
        listUpdate = false;
        dirty.clear();
        return true;
    }

    /**
     * Succeeds only if the catalog is suspended and the given monitor map equals the stored one.
     * It then forces an immediate list scan to pick up anything that changed while tracking was
     * off.
     */
    boolean resume(Map<IAEStackType<?>, IMEMonitor<?>> resumedMonitors) {
        if (!(suspended && monitors.equals(resumedMonitors))) {
            return false;
        }

        suspended = false;
        active = true;
        listUpdate = true;
        immediateScan = true;
        return true;
    }

    /**
     * Returns a copy so the caller cannot alter the stored identity that ids is keyed by.
     */
    IAEStack<?> target(int requestId) {
        IAEStack<?> stack = identities.get(requestId);
        return stack == null ? null : stack.copy();
    }

    IAEStack<?> current(IAEStack<?> identity) {
        IMEMonitor<IAEStack<?>> monitor = identity == null ? null
            : cast(monitors.get(identity.getStackType()));
        return monitor == null ? null
            : monitor.getStorageList()
                .findPrecise(identity);
    }

    void requestSnapshot() {
        fullUpdate = true;
    }

    boolean needsSnapshot() {
        return fullUpdate;
    }

    /**
     * The first collect and a scan forced by resume skip the timers. For example, with lastUpdate
     * 100, tick 103 is refused and tick 105 passes if changes are pending. A snapshot also needs
     * 20 ticks since lastScan.
     */
    boolean canCollect(int tick) {
        if (!active || !(fullUpdate || listUpdate || !dirty.isEmpty())) {
            return false;
        }
        if (revision == 0L || immediateScan) {
            return true;
        }
        if (!elapsed(tick, lastUpdate, MIN_UPDATE_TICKS)) {
            return false;
        }
        if (fullUpdate) {
            return elapsed(tick, lastScan, MIN_SCAN_TICKS);
        }
        return !dirty.isEmpty() || (listUpdate && elapsed(tick, lastScan, MIN_SCAN_TICKS));
    }

    // A tick counter that went backwards counts as elapsed
    private static boolean elapsed(int tick, int start, int interval) {
        return tick < start || tick - start >= interval;
    }

    List<MiniTerminalUpdatePacket.Entry> collect(int tick) throws IOException {
        List<MiniTerminalUpdatePacket.Entry> entries = new ObjectArrayList<>();

        // Rescan for a snapshot, or for a list update that is immediate or whose scan interval has
        // passed. Otherwise only the dirty stacks are sent.
        if (fullUpdate || (listUpdate && (immediateScan || elapsed(tick, lastScan, MIN_SCAN_TICKS)))) {
            // Full scan of every monitor; identities not seen again are dropped
            BitSet seen = new BitSet((int) Math.min(nextId, Integer.MAX_VALUE));
            // Walks types in the registry's sorted order so entries come out in a stable order.
            for (IAEStackType<?> type : AEStackTypeRegistry.getSortedTypes()) {
                IMEMonitor<?> monitor = monitors.get(type);
                if (monitor == null) continue;
                for (IAEStack<?> stack : monitor.getStorageList()) scan(entries, stack, seen);
            }

            Iterator<Int2ObjectMap.Entry<IAEStack<?>>> iterator = identities.int2ObjectEntrySet()
                .iterator();
            while (iterator.hasNext()) {
                Int2ObjectMap.Entry<IAEStack<?>> entry = iterator.next();
                if (seen.get(entry.getIntKey())) continue;
                // A snapshot lists only present stacks, so dropped ids get a reset entry only
                // during an ordinary list update.
                if (!fullUpdate) {
                    entries.add(new MiniTerminalUpdatePacket.Entry(entry.getIntKey(), entry.getValue().copy().reset()));
                }
                ids.removeInt(entry.getValue());
                iterator.remove();
            }
            listUpdate = false;
            lastScan = tick;
        } else {
            // Incremental update: removals first, then changed stacks
            List<IAEStack<?>> updates = new ObjectArrayList<>();
            // Gone or invisible stacks are emitted here, before any changed stack from the second
            // loop.
            for (IAEStack<?> identity : dirty) {
                IAEStack<?> stack = current(identity);
                if (stack == null || !visible(stack)) {
                    update(entries, identity.copy().reset());
                } else {
                    updates.add(stack);
                }
            }

            for (IAEStack<?> stack : updates) update(entries, stack);
        }

        dirty.clear();
        if (fullUpdate || !entries.isEmpty()) ++revision;
        fullUpdate = false;
        immediateScan = false;
        lastUpdate = tick;
        return entries;
    }

    private static boolean visible(IAEStack<?> stack) {
        return stack.getStackSize() != 0L || stack.isCraftable();
    }

    private void scan(List<MiniTerminalUpdatePacket.Entry> entries, IAEStack<?> stack, BitSet seen) throws IOException {
        if (!visible(stack)) return;

        int requestId = update(entries, stack);
        if (requestId >= 0) seen.set(requestId);
    }

    /**
     * Returns the stack's id, or -1 when it is not visible. A known stack that became invisible
     * gets a reset entry and loses its id. A new stack gets the next id, and an unchanged known
     * stack is skipped unless a snapshot is being built.
     */
    private int update(List<MiniTerminalUpdatePacket.Entry> entries, IAEStack<?> stack) throws IOException {
        int requestId = ids.getInt(stack);
        if (!visible(stack)) {
            if (requestId >= 0) {
                entries.add(new MiniTerminalUpdatePacket.Entry(requestId, stack.copy().reset()));
                ids.removeInt(stack);
                identities.remove(requestId);
            }
            return -1;
        }

        IAEStack<?> copy;
        if (requestId < 0) {
            // nextId is a long, so running past Integer.MAX_VALUE ids is caught here instead of
            // wrapping to a negative id.
            if (nextId > Integer.MAX_VALUE) throw new IOException(
                "ME mini portable terminal catalog exceeds the identity limit");

            requestId = (int) nextId++;
            copy = stack.copy();
            // The copy, not the monitor's stack, becomes the key, so later changes to the
            // monitor's object do not move it.
            ids.put(copy, requestId);
        } else {
            if (!fullUpdate && sameState(identities.get(requestId), stack)) return requestId;

            copy = stack.copy();
        }

        entries.add(new MiniTerminalUpdatePacket.Entry(requestId, copy));
        identities.put(requestId, copy);
        return requestId;
    }

    /**
     * Compares the fields sent in an entry: size, craftable flag, both requestable counts, and
     * used percent.
     */
    private static boolean sameState(IAEStack<?> previous, IAEStack<?> current) {
        return previous.getStackSize() == current.getStackSize() && previous.isCraftable() == current.isCraftable()
            && previous.getCountRequestable() == current.getCountRequestable()
            && previous.getCountRequestableCrafts() == current.getCountRequestableCrafts()
            && Float.compare(previous.getUsedPercent(), current.getUsedPercent()) == 0;
    }

    void close() {
        // Repeated calls do nothing; the catalog stays inactive afterwards.
        if (closed) return;

        closed = true;
        active = false;
        suspended = false;
        dirty.clear();
        ids.clear();
        identities.clear();
    }

    /**
     * Ignores the call when inactive, when the stack is null, when its type has no monitor, or
     * when the stack is already pending.
     */
    void changed(IAEStack<?> stack) {
        if (!active || stack == null || !monitors.containsKey(stack.getStackType())) return;

        if (dirty.contains(stack)) return;

        // Too many pending changes: fall back to a full list scan
        if (dirty.size() >= MAX_DIRTY) {
            dirty.clear();
            listUpdate = true;
        }

        dirty.add(stack.copy());
    }

    /**
     * Ignored while suspended or closed; resume sets listUpdate itself.
     */
    void onListUpdate() {
        if (active) listUpdate = true;
    }

    /**
     * Unchecked because the map is keyed by stack type, so the monitor found for a stack's type is
     * used with that stack.
     */
    @SuppressWarnings("unchecked")
    private static IMEMonitor<IAEStack<?>> cast(IMEMonitor<?> monitor) {
        return (IMEMonitor<IAEStack<?>>) monitor;
    }
}
