package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.config.CraftingMode;
import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.storage.data.IAEStack;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketCraftingTreeData;
import appeng.crafting.v2.CraftingCalculations;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.CraftingTreeSerializer;
import appeng.crafting.v2.resolvers.CraftingTask;
import appeng.util.item.AEItemStack;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingPlan;
import com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum.AccessorPacketCraftingTreeData;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2LongOpenHashMap;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

/// Serializes a quantum crafting plan into the crafting-tree data that AE2 already knows how to
/// read on the client.
public class QuantumCraftingTree {

    /**
     * Once this many requests have been queued, later crafts are still recorded but their inputs
     * are no longer expanded, so deep plans stay bounded. The count can overshoot by one craft's
     * inputs.
     */
    private static final int MAX_NODES = 100_000;
    /**
     * Bounds the ancestor walk in isLoop only; craftAbove walks the whole chain.
     */
    private static final int MAX_LOOP_DEPTH = 64;
    /**
     * One mebibyte per packet. For example, 2.5 MiB of gzipped data gives three packets of 1, 1
     * and 0.5 MiB.
     */
    private static final int CHUNK_SIZE = 1024 * 1024;
    private static final byte JOB_STATE_FINISHED = 1;

    private enum Kind { EXTRACT, CRAFT, EMIT, MISSING }

    private final World world;
    private final CraftingMode craftingMode;
    private final long byteTotal;
    private final Object2LongOpenHashMap<AEKey> stored = new Object2LongOpenHashMap<>();
    private final Object2LongOpenHashMap<AEKey> emitted = new Object2LongOpenHashMap<>();
    private final Object2LongOpenHashMap<AEKey> missing = new Object2LongOpenHashMap<>();
    private final Object2LongOpenHashMap<AEKey> byproducts = new Object2LongOpenHashMap<>();
    private final Reference2LongOpenHashMap<IPatternDetails> crafts = new Reference2LongOpenHashMap<>();
    private final Map<AEKey, List<IPatternDetails>> producers = new Object2ObjectOpenHashMap<>();
    private final Map<Object, List<AEKey>> poolKeysByGroup = new Object2ObjectOpenHashMap<>();
    private final Map<IPatternDetails, Set<AEKey>> producedKeys = new Object2ObjectOpenHashMap<>();
    private int nodes;

    private QuantumCraftingTree(World world, CraftingMode craftingMode, long byteTotal, CraftingPlan plan) {
        this.world = world;
        this.craftingMode = craftingMode;
        this.byteTotal = byteTotal;
        fill(stored, plan.usedItems());
        fill(emitted, plan.emittedItems());
        fill(missing, plan.missingItems());
        // Patterns with a non-positive run count are skipped, so they never become producers and
        // are never picked in resolve.
        for (var entry : plan.patternTimes().object2LongEntrySet()) {
            var pattern = entry.getKey();
            if (entry.getLongValue() <= 0) {
                continue;
            }
            crafts.put(pattern, entry.getLongValue());
            for (var output : pattern.getOutputs()) {
                producers.computeIfAbsent(output.what(), k -> new ObjectArrayList<>(1)).add(pattern);
            }
        }
    }

    private void fill(Object2LongOpenHashMap<AEKey> pool, Iterable<Object2LongMap.Entry<AEKey>> source) {
        for (var entry : source) {
            addToPool(pool, entry.getKey(), entry.getLongValue());
        }
    }

    private void addToPool(Object2LongOpenHashMap<AEKey> pool, AEKey key, long amount) {
        if (amount <= 0) {
            return;
        }
        pool.put(key, addSaturated(pool.getLong(key), amount));
        // Records every key that ever held a positive amount under its primary key, so candidates
        // can offer it as a fuzzy variant later.
        var group = poolKeysByGroup.computeIfAbsent(key.getPrimaryKey(), k -> new ObjectArrayList<>(1));
        if (!group.contains(key)) {
            group.add(key);
        }
    }

    public static void sendTo(EntityPlayerMP player, QuantumCraftingJob<?> job) {
        for (var packet : createChunks(player.field_70170_p, job)) {
            NetworkHandler.instance.sendTo(packet, player);
        }
    }

    public static List<PacketCraftingTreeData> createChunks(World world, QuantumCraftingJob<?> job) {
        var plan = job.getPlan();
        // With no plan there is nothing to show, and no packets are sent.
        if (plan == null) {
            return List.of();
        }
        try {
            var crafter = new QuantumCraftingTree(world, job.getCraftingMode(), job.getByteTotal(), plan);
            var root = crafter.build(plan.finalOutput());
            return chunk(crafter.serialize(root));
        } catch (Exception e) {
            ScienceNotLeisure.LOG.error("Could not lay out the quantum crafting tree", e);
            return List.of();
        }
    }

    private Request build(GenericStack finalOutput) {
        // The root is PRECISE_FRESH, so resolve skips stored items and byproducts for it. The
        // final output is always covered by crafts, emits or missing entries.
        var root = new Request(
            finalOutput.what(),
            finalOutput.amount(),
            0,
            CraftingRequest.SubstitutionMode.PRECISE_FRESH,
            null,
            null);
        var pending = new ObjectArrayFIFOQueue<Request>();
        pending.enqueue(root);
        nodes = 1;
        // The FIFO queue resolves requests level by level. The pools and the remaining craft
        // counts are consumed in that order, so earlier levels claim them first.
        while (!pending.isEmpty()) {
            var request = pending.dequeue();
            resolve(request, pending);
        }
        foldLoops(root);
        return root;
    }

    /// Merges every craft nested inside another craft of the same pattern into that outer craft,
    /// repeating until nothing changes.
    private static void foldLoops(Request root) {
        var changed = true;
        // Moving children into an outer craft can put a new same-pattern craft under it, so passes
        // repeat until one pass folds nothing.
        while (changed) {
            changed = false;
            var stack = new ObjectArrayList<Request>();
            stack.add(root);
            while (!stack.isEmpty()) {
                var request = stack.pop();
                changed |= foldRounds(request);
                for (var r : request.resolvers) {
                    stack.addAll(r.children);
                }
            }
        }
    }

    private static boolean foldRounds(Request request) {
        var changed = false;
        // i only advances when nothing is removed, because removing shifts the next resolver into
        // slot i.
        for (var i = 0; i < request.resolvers.size();) {
            var resolver = request.resolvers.get(i);
            var outer = resolver.kind == Kind.CRAFT ? craftAbove(request, resolver.pattern) : null;
            if (outer == null) {
                i++;
                continue;
            }
            request.resolvers.remove(i);
            outer.times = addSaturated(outer.times, resolver.times);
            mergeChildren(outer, resolver);
            changed = true;
        }
        return changed;
    }

    @Nullable
    private static Resolver craftAbove(Request request, IPatternDetails pattern) {
        // A request's parent is always a CRAFT resolver built in addInputs, and its owner is set
        // there or in merge. The walk ends at the root, whose parent is null.
        for (var outer = request.parent; outer != null; outer = outer.owner.parent) {
            if (outer.pattern == pattern) {
                return outer;
            }
        }
        return null;
    }

    private static void mergeChildren(Resolver into, Resolver from) {
        for (var child : from.children) {
            Request same = null;
            for (var existing : into.children) {
                // Children are matched by key alone. The first child with that key absorbs the
                // other one.
                if (existing.key.equals(child.key)) {
                    same = existing;
                    break;
                }
            }
            if (same == null) {
                child.parent = into;
                into.children.add(child);
            } else {
                merge(same, child);
            }
        }
    }

    /// Folds `from` into `into`, which requests the same item.
    private static void merge(Request into, Request from) {
        into.amount = addSaturated(into.amount, from.amount);
        into.remaining = addSaturated(into.remaining, from.remaining);
        into.returnsAfter = addSaturated(into.returnsAfter, from.returnsAfter);
        into.simulated |= from.simulated;
        for (var resolver : from.resolvers) {
            Resolver same = null;
            for (var existing : into.resolvers) {
                // Resolvers are matched by kind, key, pattern identity and source pool. Storage
                // and byproduct extractions of the same key stay separate.
                if (existing.kind == resolver.kind && existing.what.equals(resolver.what)
                    && existing.pattern == resolver.pattern
                    && existing.fromByproducts == resolver.fromByproducts) {
                    same = existing;
                    break;
                }
            }
            if (same == null) {
                resolver.owner = into;
                into.resolvers.add(resolver);
            } else {
                same.amount = addSaturated(same.amount, resolver.amount);
                same.times = addSaturated(same.times, resolver.times);
                mergeChildren(same, resolver);
            }
        }
    }

    /// Covers the request from stored items and byproducts (unless it asks for fresh items), then
    /// from crafts, then from emitted items, and marks the rest missing. Only crafts open a subtree.
    private void resolve(Request request, ObjectArrayFIFOQueue<Request> pending) {
        var rest = request.amount;
        var candidates = candidates(request);
        // Loop requests drain stored items before byproducts. Other requests drain byproducts
        // first, leaving stored items for the rest of the tree.
        if (request.mode != CraftingRequest.SubstitutionMode.PRECISE_FRESH) {
            if (request.loop) {
                rest = extract(request, candidates, rest, false);
                rest = extract(request, candidates, rest, true);
            } else {
                rest = extract(request, candidates, rest, true);
                rest = extract(request, candidates, rest, false);
            }
        }
        for (var candidate : candidates) {
            var patterns = producers.get(candidate);
            if (patterns == null) {
                continue;
            }
            for (var pattern : patterns) {
                if (rest <= 0) {
                    break;
                }
                // crafts is shared by every request, so a pattern's planned run count is split
                // among requests in the order they are resolved.
                var available = crafts.getLong(pattern);
                var perCraft = outputAmount(pattern, candidate);
                if (available <= 0 || perCraft <= 0) {
                    continue;
                }
                // For example, rest 10, 4 per craft and 5 runs available give times 3. Those runs
                // make 12, fulfil 10 and put 2 into byproducts.
                var times = Math.min(available, ceilDiv(rest, perCraft));
                crafts.put(pattern, available - times);
                var fulfilled = Math.min(rest, multiplySaturated(times, perCraft));
                rest -= fulfilled;
                for (var output : pattern.getOutputs()) {
                    var made = multiplySaturated(times, output.amount());
                    if (output.what().equals(candidate)) {
                        addToPool(byproducts, candidate, made - fulfilled);
                    } else if (inputAmount(pattern, output.what()) <= 0) {
                        addToPool(byproducts, output.what(), made);
                    }
                }
                addReturns(pattern, candidate, times);
                var resolver = new Resolver(Kind.CRAFT, candidate, fulfilled);
                resolver.owner = request;
                resolver.pattern = pattern;
                resolver.times = times;
                resolver.perCraftOutput = perCraft;
                request.resolvers.add(resolver);
                // Above the node limit the craft keeps no children, and its inputs never appear in
                // the tree.
                if (nodes < MAX_NODES) {
                    addInputs(resolver, pending);
                }
            }
        }
        for (var candidate : candidates) {
            if (rest <= 0) {
                break;
            }
            var taken = take(emitted, candidate, rest);
            if (taken > 0) {
                rest -= taken;
                request.resolvers.add(new Resolver(Kind.EMIT, candidate, taken));
            }
        }
        for (var candidate : candidates) {
            if (rest <= 0) {
                break;
            }
            var taken = take(missing, candidate, rest);
            if (taken > 0) {
                rest -= taken;
                request.simulated = true;
                request.resolvers.add(new Resolver(Kind.MISSING, candidate, taken));
            }
        }
        request.remaining = rest;
        // A catalyst given back after the parent craft joins the pool only now, once this request
        // is resolved. Only requests resolved later can use it.
        addToPool(byproducts, request.key, request.returnsAfter);
    }

    private long extract(Request request, Set<AEKey> candidates, long rest, boolean fromByproducts) {
        var pool = fromByproducts ? byproducts : stored;
        for (var candidate : candidates) {
            if (rest <= 0) {
                break;
            }
            var taken = take(pool, candidate, rest);
            if (taken > 0) {
                rest -= taken;
                var resolver = new Resolver(Kind.EXTRACT, candidate, taken);
                resolver.fromByproducts = fromByproducts;
                request.resolvers.add(resolver);
            }
        }
        return rest;
    }

    /// Adds to the byproduct pool the catalysts a craft gives back beyond what it still needs,
    /// and the containers its inputs leave behind.
    private void addReturns(IPatternDetails pattern, AEKey candidate, long times) {
        var seen = new ObjectLinkedOpenHashSet<AEKey>();
        for (var output : pattern.getOutputs()) {
            var key = output.what();
            if (key.equals(candidate) || !seen.add(key)) {
                continue;
            }
            var perCraft = inputAmount(pattern, key);
            if (perCraft <= 0) {
                continue;
            }
            var returned = outputAmount(pattern, key);
            var after = catalystReturned(perCraft, returned, times);
            // Only the part handed back beyond what the runs need is pooled. For example, 2 in and
            // 3 out per craft over 4 runs returns 6 against 2 required, so 4 are pooled.
            addToPool(byproducts, key, after - Math.min(after, catalystRequired(perCraft, returned, times)));
        }
        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();
            if (possible.length == 0) {
                continue;
            }
            var container = input.getRemainingKey(possible[0].what());
            if (container != null) {
                // times is at least 1 here. For example, multiplier 2 over 3 runs pools 4
                // containers.
                addToPool(byproducts, container, multiplySaturated(input.getMultiplier(), times - 1));
            }
        }
    }

    /**
     * The first run needs the full amount, and each later run needs only what the previous run
     * lost. For example, 4 in, 3 back and 5 runs need 4 + 1·4 = 8.
     */
    private static long catalystRequired(long perCraft, long returned, long times) {
        var lost = Math.max(0, perCraft - returned);
        return addSaturated(perCraft, multiplySaturated(lost, times - 1));
    }

    private static long catalystReturned(long perCraft, long returned, long times) {
        // If a craft returns less than it takes, only the last run's return is counted. Otherwise
        // the original amount comes back plus the surplus of every run.
        return returned < perCraft ? returned
            : addSaturated(perCraft, multiplySaturated(returned - perCraft, times));
    }

    /// Every item the pattern hands back while crafting: what it produces and what remains of its
    /// inputs.
    private Set<AEKey> producedKeys(IPatternDetails pattern) {
        var keys = producedKeys.get(pattern);
        if (keys == null) {
            keys = new ObjectLinkedOpenHashSet<>();
            for (var output : pattern.getOutputs()) {
                keys.add(output.what());
            }
            for (var input : pattern.getInputs()) {
                var possible = input.possibleInputs();
                if (possible.length == 0) {
                    continue;
                }
                var container = input.getRemainingKey(possible[0].what());
                if (container != null) {
                    keys.add(container);
                }
            }
            producedKeys.put(pattern, keys);
        }
        return keys;
    }

    /// Whether one of the enclosing crafts, up to `MAX_LOOP_DEPTH` levels up, hands back the key.
    private boolean isLoop(AEKey key, Resolver parent) {
        var outer = parent;
        for (var depth = 0; outer != null && depth < MAX_LOOP_DEPTH; outer = outer.owner.parent, depth++) {
            // Results are cached per pattern in producedKeys, since the same patterns are checked
            // again and again along deep chains.
            if (producedKeys(outer.pattern).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /// The requested item first, then, for fuzzy requests, each valid substitute followed by its
    /// pooled variants.
    private Set<AEKey> candidates(Request request) {
        var candidates = new ObjectLinkedOpenHashSet<AEKey>();
        // Order matters: callers drain candidates in iteration order, so the exact key is always
        // tried first.
        candidates.add(request.key);
        var input = request.input;
        if (input == null || request.mode != CraftingRequest.SubstitutionMode.ACCEPT_FUZZY) {
            return candidates;
        }
        var inputs = new ObjectArrayList<AEKey>();
        for (var possible : input.possibleInputs()) {
            inputs.add(possible.what());
        }
        for (var inputKey : inputs) {
            addValid(candidates, input, inputKey);
            // Variants come only from keys that have appeared in some pool, and each must still
            // pass isValid for this world.
            var group = poolKeysByGroup.get(inputKey.getPrimaryKey());
            if (group != null) {
                for (var variant : group) {
                    addValid(candidates, input, variant);
                }
            }
        }
        return candidates;
    }

    private void addValid(Set<AEKey> candidates, IPatternDetails.IInput input, AEKey key) {
        if (!candidates.contains(key) && input.isValid(key, world)) {
            candidates.add(key);
        }
    }

    private void addInputs(Resolver resolver, ObjectArrayFIFOQueue<Request> pending) {
        var pattern = resolver.pattern;
        var mode = pattern.canSubstitute() ? CraftingRequest.SubstitutionMode.ACCEPT_FUZZY
            : CraftingRequest.SubstitutionMode.PRECISE;
        var byKey = new Object2ObjectOpenHashMap<AEKey, Request>();
        // Inputs are keyed by their first possible input. Inputs that share a key are folded into
        // one child whose per-craft amount is the sum.
        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();
            if (possible.length == 0) {
                continue;
            }
            var perCraft = multiplySaturated(possible[0].amount(), input.getMultiplier());
            var existing = byKey.get(possible[0].what());
            if (existing != null) {
                existing.perCraft = addSaturated(existing.perCraft, perCraft);
            } else {
                var child = new Request(possible[0].what(), 0, perCraft, mode, input, resolver);
                byKey.put(child.key, child);
                resolver.children.add(child);
            }
        }
        for (var child : resolver.children) {
            // The item being crafted is never treated as a returned catalyst, even if the pattern
            // also consumes it.
            var returned = child.key.equals(resolver.what) ? 0 : outputAmount(pattern, child.key);
            if (returned > 0) {
                child.amount = catalystRequired(child.perCraft, returned, resolver.times);
                // returnsAfter is capped at the requested amount and is pooled when this child
                // finishes resolving.
                child.returnsAfter = Math.min(child.amount, catalystReturned(child.perCraft, returned, resolver.times));
            } else {
                child.amount = multiplySaturated(child.perCraft, resolver.times);
            }
            child.loop = isLoop(child.key, resolver);
        }
        // Loop children are queued last.
        resolver.children.sort((a, b) -> Boolean.compare(a.loop, b.loop));
        for (var child : resolver.children) {
            pending.enqueue(child);
            nodes++;
        }
    }

    private static long inputAmount(IPatternDetails pattern, AEKey what) {
        var amount = 0L;
        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();
            if (possible.length > 0 && possible[0].what().equals(what)) {
                amount = addSaturated(amount, multiplySaturated(possible[0].amount(), input.getMultiplier()));
            }
        }
        return amount;
    }

    private static long outputAmount(IPatternDetails pattern, AEKey what) {
        var amount = 0L;
        for (var output : pattern.getOutputs()) {
            if (output.what().equals(what)) {
                amount = addSaturated(amount, output.amount());
            }
        }
        return amount;
    }

    private static long take(Object2LongOpenHashMap<AEKey> pool, AEKey key, long wanted) {
        var available = pool.getLong(key);
        // A zero or negative count is treated as empty. take never returns more than the pool
        // held.
        if (available <= 0) {
            return 0;
        }
        var taken = Math.min(available, wanted);
        pool.put(key, available - taken);
        return taken;
    }

    private static class Request {

        private final AEKey key;
        private long amount;
        private long perCraft;
        private final CraftingRequest.SubstitutionMode mode;
        @Nullable
        private final IPatternDetails.IInput input;
        @Nullable
        private Resolver parent;
        private final List<Resolver> resolvers = new ObjectArrayList<>(1);
        private long remaining;
        private boolean simulated;
        private boolean loop;
        private long returnsAfter;

        private Request(AEKey key, long amount, long perCraft, CraftingRequest.SubstitutionMode mode,
            @Nullable IPatternDetails.IInput input, @Nullable Resolver parent) {
            this.key = key;
            this.amount = amount;
            this.perCraft = perCraft;
            this.mode = mode;
            this.input = input;
            this.parent = parent;
        }
    }

    private static class Resolver {

        private final Kind kind;
        private final AEKey what;
        private long amount;
        private Request owner;
        private IPatternDetails pattern;
        private long times;
        private long perCraftOutput;
        private boolean fromByproducts;
        private final List<Request> children = new ObjectArrayList<>();

        private Resolver(Kind kind, AEKey what, long amount) {
            this.kind = kind;
            this.what = what;
            this.amount = amount;
        }
    }

    private ByteBuf serialize(Request job) throws IOException {
        var s = new CraftingTreeSerializer(world);
        var out = s.getBuffer();
        // An explicit work stack replaces recursion, so very deep trees cannot overflow the call
        // stack. Writers are pushed in reverse so they pop in list order and produce the same
        // depth-first order a recursive writer would.
        var work = new ObjectArrayList<Runnable>();
        // The header fields and every field after them are read back in this exact order on the
        // client. Reordering or dropping any write breaks the decoding.
        ByteBufUtils.writeUTF8String(out, ":j");
        out.writeLong(byteTotal);
        out.writeByte(JOB_STATE_FINISHED);
        ByteBufUtils.writeUTF8String(out, "");
        writeRequestFields(s, job);
        queueResolvers(s, job, work);
        try {
            while (!work.isEmpty()) {
                work.pop().run();
            }
        } catch (IndexOutOfBoundsException e) {
            ScienceNotLeisure.LOG.warn("Quantum crafting tree exceeds the crafting tree visualization size");
        }
        return s.finalizeSerializer();
    }

    private void queueResolvers(CraftingTreeSerializer s, Request request, ObjectArrayList<Runnable> work) {
        var list = request.resolvers;
        // The count is written before any resolver body, and the bodies follow later from the work
        // stack.
        ByteBufUtils.writeVarInt(s.getBuffer(), list.size(), 5);
        for (var i = list.size() - 1; i >= 0; i--) {
            var resolver = list.get(i);
            work.push(() -> writeResolver(s, resolver, work));
        }
    }

    private void writeResolver(CraftingTreeSerializer s, Resolver resolver, ObjectArrayList<Runnable> work) {
        var out = s.getBuffer();
        ByteBufUtils.writeUTF8String(out, ":re");
        s.writeStackWithSize(stack(resolver.what, resolver.amount));
        // Each resolver carries exactly one task.
        ByteBufUtils.writeVarInt(out, 1, 5);
        work.push(() -> writeTask(s, resolver, work));
    }

    /// A craft whose pattern is not a crafting pattern item is written as an extraction task.
    private void writeTask(CraftingTreeSerializer s, Resolver resolver, ObjectArrayList<Runnable> work) {
        var out = s.getBuffer();
        // CRAFT resolvers must hold a QuantumPattern, or this cast throws.
        ItemStack patternStack = resolver.kind == Kind.CRAFT
            ? ((QuantumPattern) resolver.pattern).getDetails().getPattern()
            : null;
        var kind = resolver.kind == Kind.CRAFT
            && (patternStack == null || !(patternStack.func_77973_b() instanceof ICraftingPatternItem)) ? Kind.EXTRACT
                : resolver.kind;
        switch (kind) {
            case EXTRACT -> {
                ByteBufUtils.writeUTF8String(out, ":tx");
                writeTaskFields(s);
                List<IAEStack<?>> removed = resolver.kind == Kind.EXTRACT
                    ? Collections.singletonList(stack(resolver.what, resolver.amount))
                    : Collections.emptyList();
                // Extractions from storage go in the first list and those from byproducts in the
                // second. The other list is left empty.
                writeStacks(s, resolver.fromByproducts ? Collections.emptyList() : removed);
                writeStacks(s, resolver.fromByproducts ? removed : Collections.emptyList());
                ByteBufUtils.writeVarInt(out, 0, 5);
            }
            case CRAFT -> {
                ByteBufUtils.writeUTF8String(out, ":tc");
                writeTaskFields(s);
                s.writeStack(AEItemStack.create(patternStack));
                out.writeBoolean(true);
                out.writeBoolean(false);
                s.writeStackWithSize(stack(resolver.what, resolver.perCraftOutput));
                s.writeStack(null);
                out.writeLong(resolver.times);
                var children = resolver.children;
                ByteBufUtils.writeVarInt(out, children.size(), 5);
                for (var i = children.size() - 1; i >= 0; i--) {
                    var child = children.get(i);
                    work.push(() -> writeChildRequest(s, child, work));
                }
            }
            case EMIT, MISSING -> {
                var tag = kind == Kind.EMIT ? ":te"
                    : craftingMode == CraftingMode.IGNORE_MISSING ? ":tp" : ":ts";
                ByteBufUtils.writeUTF8String(out, tag);
                writeTaskFields(s);
                out.writeLong(resolver.amount);
                ByteBufUtils.writeVarInt(out, 0, 5);
            }
        }
    }

    private void writeChildRequest(CraftingTreeSerializer s, Request child, ObjectArrayList<Runnable> work) {
        var out = s.getBuffer();
        ByteBufUtils.writeUTF8String(out, ":tcr");
        out.writeLong(child.perCraft);
        writeRequestFields(s, child);
        queueResolvers(s, child, work);
    }

    private void writeRequestFields(CraftingTreeSerializer s, Request request) {
        var out = s.getBuffer();
        var stack = stack(request.key, request.amount);
        s.writeStackWithSize(stack);
        writeEnum(s, request.mode);
        out.writeBoolean(true);
        out.writeLong(request.remaining);
        // The byte cost is only computed for positive amounts. Zero-amount requests report 0.
        var bytes = request.amount > 0 ? CraftingCalculations.adjustByteCost(stack, request.amount) : 0;
        out.writeLong(bytes);
        out.writeLong(request.amount);
        out.writeBoolean(request.simulated);
        out.writeBoolean(request.remaining > 0);
        out.writeInt(craftingMode.ordinal());
        out.writeLong(1);
    }

    private static void writeTaskFields(CraftingTreeSerializer s) {
        var out = s.getBuffer();
        out.writeInt(0);
        writeEnum(s, CraftingTask.State.SUCCESS);
    }

    private static void writeEnum(CraftingTreeSerializer s, Enum<?> value) {
        try {
            s.writeEnum(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeStacks(CraftingTreeSerializer s, List<IAEStack<?>> stacks) {
        try {
            s.writeList(stacks, s::writeStackWithSize);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static IAEStack<?> stack(AEKey key, long amount) {
        return ((StackKey) key).toStack(amount);
    }

    /// Gzips the serialized tree and splits it into packets of at most `CHUNK_SIZE` bytes.
    private static List<PacketCraftingTreeData> chunk(ByteBuf data) throws IOException {
        // The capacity is only a starting guess, and the buffer grows as gzip writes.
        var out = Unpooled.buffer(data.readableBytes() / 4 + 64);
        try (
            var bbos = new ByteBufOutputStream(out);
            var gzos = new GZIPOutputStream(bbos);
            var bbis = new ByteBufInputStream(data)) {
            IOUtils.copy(bbis, gzos);
            gzos.finish();
        }
        var chunkCount = (int) ceilDiv(out.readableBytes(), CHUNK_SIZE);
        var chunks = new ObjectArrayList<PacketCraftingTreeData>(chunkCount);
        for (var i = 0; i < chunkCount; i++) {
            var start = CHUNK_SIZE * i;
            var length = Math.min(start + CHUNK_SIZE, out.readableBytes()) - start;
            // Slices share memory with out rather than copying it.
            chunks.add(AccessorPacketCraftingTreeData.gtnl$create(out.slice(start, length), i, chunkCount));
        }
        return chunks;
    }

    private static long ceilDiv(long dividend, long divisor) {
        // For example, ceilDiv(5, 2) = -floorDiv(-5, 2) = -(-3) = 3.
        return -Math.floorDiv(-dividend, divisor);
    }

    /// The product saturates at `Long.MAX_VALUE`.
    private static long multiplySaturated(long a, long b) {
        // The product fits in a long only when the high word is the sign extension of the low
        // word. Any other case, including overflow toward negative, yields Long.MAX_VALUE.
        var high = Math.multiplyHigh(a, b);
        var low = a * b;
        return (high == 0 && low >= 0) || (high == -1 && low < 0) ? low : Long.MAX_VALUE;
    }

    /// The sum saturates at `Long.MAX_VALUE`.
    private static long addSaturated(long a, long b) {
        var sum = a + b;
        // Overflow happened when the sum's sign differs from both operands. Negative overflow also
        // yields Long.MAX_VALUE.
        return ((a ^ sum) & (b ^ sum)) < 0 ? Long.MAX_VALUE : sum;
    }
}
