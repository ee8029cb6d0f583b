/*
 * Turns a finished quantum crafting plan into the crafting-tree data that AE2's tree screen reads,
 * and sends that data to a player. The constructor loads the plan's stored, emitted and missing
 * amounts and its pattern run counts into pools. build then resolves requests breadth-first from
 * the final output; every draw shrinks the shared pools, so later requests only see what is left.
 * Crafts that reappear under an ancestor craft of the same pattern are folded into that ancestor.
 * The tree is then written through CraftingTreeSerializer using an explicit worklist,
 * gzip-compressed, and cut into packets of at most one mebibyte each.
 */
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
import net.minecraft.world.World;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

import xyz.wagyourtail.jvmdg.j11.NestHost;
import xyz.wagyourtail.jvmdg.j9.stub.java_base.J_L_Math;

/**
 * A builder's pools are consumed by its single build call, so createChunks makes a fresh instance
 * for every job.
 */
public class QuantumCraftingTree {

    /**
     * After this many requests have been queued, new crafts still record their run counts but get
     * no child requests. A single craft can push the count past the limit by its number of
     * distinct inputs.
     */
    private static final int MAX_NODES = 100_000;

    /** How many ancestor crafts are checked when deciding whether an input loops back into its own chain. */
    private static final int MAX_LOOP_DEPTH = 64;

    /**
     * Upper size of each packet's payload in bytes of gzip output: 1024 * 1024 = 1,048,576.
     */
    private static final int CHUNK_SIZE = 1024 * 1024;

    /** State byte that marks the serialized job as finished. */
    private static final byte JOB_STATE_FINISHED = 1;

    private final World world;
    private final CraftingMode craftingMode;
    private final long byteTotal;

    /** What the plan takes from storage. Only ever shrinks. */
    private final Object2LongOpenHashMap<AEKey> stored = new Object2LongOpenHashMap<>();
    /** The plan's emitted items. Only ever shrinks. */
    private final Object2LongOpenHashMap<AEKey> emitted = new Object2LongOpenHashMap<>();
    /** The shortfall. */
    private final Object2LongOpenHashMap<AEKey> missing = new Object2LongOpenHashMap<>();
    /** Catalyst returns and leftover outputs, filled and drained again while the tree is built. */
    private final Object2LongOpenHashMap<AEKey> byproducts = new Object2LongOpenHashMap<>();

    /** How often each pattern may still run. Counts down. */
    private final Reference2LongOpenHashMap<IPatternDetails> crafts = new Reference2LongOpenHashMap<>();

    /** Every pattern that can make a key. A pattern is here under each of its outputs. */
    private final Map<AEKey, List<IPatternDetails>> producers = new Object2ObjectOpenHashMap<>();
    /** Every key that ever sits in one of the pools, grouped by primary key. Used for substitution. */
    private final Map<Object, List<AEKey>> poolKeysByGroup = new Object2ObjectOpenHashMap<>();
    /** Everything a pattern can hand out, memoized. */
    private final Map<IPatternDetails, Set<AEKey>> producedKeys = new Object2ObjectOpenHashMap<>();

    /**
     * Requests queued so far, the root included; build resets it to 1.
     */
    private int nodes;

    private QuantumCraftingTree(World world, CraftingMode craftingMode, long byteTotal, CraftingPlan plan) {
        this.world = world;
        this.craftingMode = craftingMode;
        this.byteTotal = byteTotal;

        fill(stored, plan.usedItems());
        fill(emitted, plan.emittedItems());
        fill(missing, plan.missingItems());

        for (var entry : plan.patternTimes().object2LongEntrySet()) {
            var pattern = entry.getKey();

            // Patterns with no positive run count are left out of both crafts and producers, so
            // resolve never considers them.
            if (entry.getLongValue() <= 0) continue;

            crafts.put(pattern, entry.getLongValue());

            // A pattern with several outputs is listed under each output key, so it can serve
            // requests for any of them.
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

    /**
     * Non-positive amounts are dropped, so this path never writes a zero or negative entry. Sums
     * saturate at Long.MAX_VALUE. The key stays in its primary-key group even after take later
     * drains the pool to zero, so candidates can still offer it.
     */
    private void addToPool(Object2LongOpenHashMap<AEKey> pool, AEKey key, long amount) {
        if (amount <= 0) return;

        pool.put(key, addSaturated(pool.getLong(key), amount));

        var group = poolKeysByGroup.computeIfAbsent(key.getPrimaryKey(), k -> new ObjectArrayList<>(1));

        if (!group.contains(key)) group.add(key);
    }

    /**
     * Returns an empty list when the job has no plan or when building or writing throws. The
     * exception is logged, not rethrown, so sendTo then sends nothing.
     */
    public static List<PacketCraftingTreeData> createChunks(World world, QuantumCraftingJob<?> job) {
        var plan = job.getPlan();
        if (plan == null) return List.of();

        try {
            var builder = new QuantumCraftingTree(world, job.getCraftingMode(), job.getByteTotal(), plan);
            var root = builder.build(plan.finalOutput());

            return chunk(builder.serialize(root));
        } catch (Exception e) {
            ScienceNotLeisure.LOG.error("Could not lay out the quantum crafting tree", e);
            return List.of();
        }
    }

    /**
     * The root uses PRECISE_FRESH, so resolve never draws it from stored or byproducts; it can
     * only be crafted, emitted or marked missing.
     */
    private Request build(GenericStack finalOutput) {
        var root = new Request(
            finalOutput.what(),
            finalOutput.amount(),
            0,
            CraftingRequest.SubstitutionMode.PRECISE_FRESH,
            null,
            null);
        // A FIFO queue resolves every request of one depth before any of its children, so
        // shallower requests draw from the shared pools first.
        var toResolve = new ObjectArrayFIFOQueue<Request>();
        toResolve.enqueue(root);
        nodes = 1;

        while (!toResolve.isEmpty()) {
            resolve(toResolve.dequeue(), toResolve);
        }

        foldLoops(root);
        return root;
    }

    /**
     * Merges every craft that reappears below an ancestor craft of the same pattern into that ancestor, repeating
     * until nothing changes any more.
     */
    private static void foldLoops(Request root) {
        // Each fold removes at least one resolver from the tree, so the passes end. A merge can
        // move children under a new parent and create new pairs to fold, so passes repeat until
        // one finds nothing.
        boolean changed = true;

        while (changed) {
            changed = false;

            var stack = new ObjectArrayList<Request>();
            stack.add(root);

            while (!stack.isEmpty()) {
                var request = stack.pop();
                changed |= foldRounds(request);

                // Only CRAFT resolvers have children, so this walk reaches every request of the
                // tree.
                for (var child : request.resolvers) stack.addAll(child.children);
            }
        }
    }

    /** Merges each craft of the request into an ancestor craft that runs the same pattern. */
    private static boolean foldRounds(Request request) {
        boolean changed = false;

        // The index advances only when nothing was removed, because removing a resolver shifts the
        // next one into the same slot. For example, if resolvers [a, b] both fold, b is examined
        // at index 0 after a is gone.
        for (int i = 0; i < request.resolvers.size();) {
            var resolver = request.resolvers.get(i);
            var round = resolver.kind != Kind.CRAFT ? null : craftAbove(request, resolver.pattern);

            if (round == null) {
                i++;
                continue;
            }

            // The craft's runs are added to the ancestor, and its requirements are merged into the
            // ancestor's requirements by key.
            request.resolvers.remove(i);
            round.times = addSaturated(round.times, resolver.times);
            mergeChildren(round, resolver);

            changed = true;
        }

        return changed;
    }

    /** The resolver above {@code request} that runs {@code pattern}, if there is one. */
    @Nullable
    private static Resolver craftAbove(Request request, IPatternDetails pattern) {
        // Walks upward from resolver to owner request to that request's parent resolver, ending at
        // the root, whose parent is null. Patterns are compared by identity, not equality.
        for (var ancestor = request.parent; ancestor != null; ancestor = ancestor.owner.parent) {
            if (ancestor.pattern == pattern) return ancestor;
        }

        return null;
    }

    /** Moves every requirement of {@code from} onto {@code into}. */
    private static void mergeChildren(Resolver into, Resolver from) {
        // Each child is matched against the target's children by key equality. A child with no
        // match is re-parented; a matched child is summed into the existing request.
        for (var child : from.children) {
            Request sibling = null;

            for (var existing : into.children) {
                if (existing.key.equals(child.key)) {
                    sibling = existing;
                    break;
                }
            }

            if (sibling == null) {
                child.parent = into;
                into.children.add(child);
            } else {
                merge(sibling, child);
            }
        }
    }

    /** Adds {@code from} onto {@code into}, combining resolvers that do the same thing. */
    private static void merge(Request into, Request from) {
        // Totals saturate rather than overflow. simulated is ORed, so a missing part anywhere
        // keeps the merged request marked.
        into.amount = addSaturated(into.amount, from.amount);
        into.remaining = addSaturated(into.remaining, from.remaining);
        into.returnsAfter = addSaturated(into.returnsAfter, from.returnsAfter);
        into.simulated |= from.simulated;

        for (var resolver : from.resolvers) {
            Resolver sameAction = null;

            for (var existing : into.resolvers) {
                // Two resolvers count as the same action only when kind, key, pattern identity and
                // pool source all match. Matching actions are summed and their children merged
                // recursively; all others are moved over with their owner updated.
                if (existing.kind == resolver.kind
                    && existing.what.equals(resolver.what)
                    && existing.pattern == resolver.pattern
                    && existing.fromByproducts == resolver.fromByproducts) {
                    sameAction = existing;
                    break;
                }
            }

            if (sameAction == null) {
                resolver.owner = into;
                into.resolvers.add(resolver);
            } else {
                sameAction.amount = addSaturated(sameAction.amount, resolver.amount);
                sameAction.times = addSaturated(sameAction.times, resolver.times);
                mergeChildren(sameAction, resolver);
            }
        }
    }

    /**
     * Sources are tried in a fixed order: byproducts and stored (skipped for PRECISE_FRESH), then
     * pattern runs, then emitted, then missing. rest tracks what is still uncovered. Example for a
     * non-loop request of 10 with 3 in byproducts and 4 stored: 3 comes from byproducts, 4 from
     * stored, and 3 is left to craft.
     */
    private void resolve(Request request, ObjectArrayFIFOQueue<Request> toResolve) {
        long rest = request.amount;
        var candidates = candidates(request);

        if (request.mode != CraftingRequest.SubstitutionMode.PRECISE_FRESH) {
            // a looping request takes from storage before byproducts
            if (request.loop) {
                rest = extract(request, candidates, rest, false);
                rest = extract(request, candidates, rest, true);
            } else {
                // otherwise byproducts are used first
                rest = extract(request, candidates, rest, true);
                rest = extract(request, candidates, rest, false);
            }
        }

        // Candidates are tried in their insertion order, and each key's patterns in producers
        // order. A pattern's remaining runs are shared by every request that uses it.
        for (var key : candidates) {
            var providers = producers.get(key);

            if (providers == null) continue;

            for (var pattern : providers) {
                if (rest <= 0) break;

                long available = crafts.getLong(pattern);
                long perCraft = outputAmount(pattern, key);

                if (available <= 0 || perCraft <= 0) continue;

                // Example: rest 10, 4 per run, 5 runs left gives times = min(5, ceil(10 / 4) = 3)
                // = 3, consumed = min(10, 12) = 10, and 2 surplus goes to byproducts. With only 2
                // runs left, times = 2, consumed = 8, and 2 remains for the next pattern.
                long times = Math.min(available, ceilDiv(rest, perCraft));
                crafts.put(pattern, available - times);

                // the part of the output that serves this request
                long consumed = Math.min(rest, multiplySaturated(times, perCraft));
                rest -= consumed;

                // Surplus of the requested key and outputs that are not also inputs become byproducts.
                for (var output : pattern.getOutputs()) {
                    // Outputs that are also inputs are skipped here because addReturns accounts
                    // for them, so they are not counted twice.
                    long produced = multiplySaturated(times, output.amount());

                    if (output.what().equals(key)) {
                        addToPool(byproducts, key, produced - consumed);
                    } else if (inputAmount(pattern, output.what()) <= 0) {
                        addToPool(byproducts, output.what(), produced);
                    }
                }

                // Catalyst and container returns enter byproducts before this craft's inputs are
                // queued, so any later request can draw on them.
                addReturns(pattern, key, times);

                var craft = new Resolver(Kind.CRAFT, key, consumed);
                craft.owner = request;
                craft.pattern = pattern;
                craft.times = times;
                craft.perCraftOutput = perCraft;
                request.resolvers.add(craft);

                // Past the node limit the craft keeps its resolver but gets no requirements, so
                // its inputs neither draw from pools nor appear in the tree.
                if (nodes < MAX_NODES) addInputs(craft, toResolve);
            }
        }

        for (var key : candidates) {
            if (rest <= 0) break;

            // Emitted and then missing amounts cover whatever storage and crafting could not. A
            // missing draw marks the request as simulated.
            long taken = take(emitted, key, rest);
            if (taken > 0) {
                rest -= taken;
                request.resolvers.add(new Resolver(Kind.EMIT, key, taken));
            }
        }

        for (var key : candidates) {
            if (rest <= 0) break;

            long taken = take(missing, key, rest);
            if (taken > 0) {
                rest -= taken;
                request.simulated = true;
                request.resolvers.add(new Resolver(Kind.MISSING, key, taken));
            }
        }

        // A positive remainder means no source could cover the rest. It is written out as the
        // request's remaining amount and sets its incomplete flag.
        request.remaining = rest;

        // what the parent craft gives back of this key is free again
        addToPool(byproducts, request.key, request.returnsAfter);
    }

    /**
     * Every positive draw becomes an EXTRACT resolver tagged with its pool. Candidate order puts
     * the exact key before any fuzzy alternative.
     */
    private long extract(Request request, Set<AEKey> candidates, long rest, boolean fromByproducts) {
        var pool = fromByproducts ? byproducts : stored;

        for (var key : candidates) {
            if (rest <= 0) break;

            long taken = take(pool, key, rest);
            if (taken > 0) {
                rest -= taken;

                var resolver = new Resolver(Kind.EXTRACT, key, taken);
                resolver.fromByproducts = fromByproducts;

                request.resolvers.add(resolver);
            }
        }

        return rest;
    }

    /**
     * A craft also gives back its catalysts, every output that is at the same time input, and the containers its
     * inputs leave behind. They land in the byproduct pool right away.
     */
    private void addReturns(IPatternDetails pattern, AEKey produced, long times) {
        // seen skips repeated output keys, since outputAmount already sums them. The requested key
        // is skipped because resolve handles its surplus.
        var seen = new ObjectLinkedOpenHashSet<AEKey>();

        for (var output : pattern.getOutputs()) {
            var key = output.what();

            if (key.equals(produced) || !seen.add(key)) continue;

            long catalyst = inputAmount(pattern, key);
            if (catalyst <= 0) continue;

            long returned = outputAmount(pattern, key);
            long catalystReturned = catalystReturned(catalyst, returned, times);
            // only the net amount beyond what the craft itself needs becomes available
            long catalystRequired = catalystRequired(catalyst, returned, times);

            // The part up to the matching input request's amount comes back through that request's
            // returnsAfter, so the two shares together equal catalystReturned. Example: catalyst
            // 1, returned 3, 2 runs gives returned 5 and required 1, so 4 goes here and 1 goes to
            // returnsAfter.
            addToPool(byproducts, key, catalystReturned - Math.min(catalystReturned, catalystRequired));
        }

        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();

            if (possible.length == 0) continue;

            // Only the first possible input of a slot is used to find the container, as in
            // producedKeys and inputAmount.
            var container = input.getRemainingKey(possible[0].what());

            if (container != null) {
                // The amount is the multiplier times one less than the run count. For example,
                // multiplier 2 over 4 runs gives 6, and a single run adds nothing because
                // addToPool drops zero.
                addToPool(byproducts, container, multiplySaturated(input.getMultiplier(), times - 1));
            }
        }
    }

    /**
     * The first run needs the full catalyst; each later run needs only what the previous run did
     * not give back. Example: catalyst 2, returned 1, 3 runs gives 2 + 1 * 2 = 4.
     */
    private static long catalystRequired(long catalyst, long returned, long times) {
        long lost = Math.max(0, catalyst - returned);

        return addSaturated(catalyst, multiplySaturated(lost, times - 1));
    }

    /**
     * When less comes back than goes in, only one run's return is counted. Otherwise each run adds
     * its surplus on top of the catalyst. Examples: catalyst 2, returned 1 gives 1; catalyst 1,
     * returned 3, 2 runs gives 1 + 2 * 2 = 5.
     */
    private static long catalystReturned(long catalyst, long returned, long times) {
        return returned < catalyst ? returned : addSaturated(catalyst, multiplySaturated(returned - catalyst, times));
    }

    /** Every key the pattern hands back: its outputs and the containers left by its inputs. */
    private Set<AEKey> producedKeys(IPatternDetails pattern) {
        // Memoized per pattern, so the set is built once however many loop checks ask for it.
        var keys = producedKeys.get(pattern);

        if (keys == null) {
            keys = new ObjectLinkedOpenHashSet<>();

            for (var output : pattern.getOutputs()) keys.add(output.what());

            for (var input : pattern.getInputs()) {
                var possible = input.possibleInputs();

                if (possible.length == 0) continue;

                var container = input.getRemainingKey(possible[0].what());
                if (container != null) keys.add(container);
            }

            producedKeys.put(pattern, keys);
        }

        return keys;
    }

    /**
     * Starts at the requesting craft itself, so an input that the same pattern also outputs counts
     * as a loop. At most MAX_LOOP_DEPTH crafts are checked; a match further up is not seen.
     */
    private boolean isLoop(AEKey key, Resolver parent) {
        int depth = 0;

        for (var ancestor = parent; ancestor != null && depth < MAX_LOOP_DEPTH; depth++) {
            if (producedKeys(ancestor.pattern).contains(key)) return true;

            ancestor = ancestor.owner.parent;
        }

        return false;
    }

    /**
     * Only ACCEPT_FUZZY requests tied to a pattern input get alternatives; every other request
     * tries just its own key. Alternatives are the input's possible keys plus any pooled key
     * sharing their primary key, each kept only if the input accepts it in this world.
     */
    private Set<AEKey> candidates(Request request) {
        var candidates = new ObjectLinkedOpenHashSet<AEKey>();
        candidates.add(request.key);

        var input = request.input;
        if (input == null || request.mode != CraftingRequest.SubstitutionMode.ACCEPT_FUZZY) return candidates;

        var alternatives = new ObjectArrayList<AEKey>();
        for (var possible : input.possibleInputs()) alternatives.add(possible.what());

        for (var alternative : alternatives) {
            addValid(candidates, input, alternative);

            var group = poolKeysByGroup.get(alternative.getPrimaryKey());

            if (group != null) {
                for (var variant : group) addValid(candidates, input, variant);
            }
        }

        return candidates;
    }

    private void addValid(Set<AEKey> candidates, IPatternDetails.IInput input, AEKey key) {
        if (!candidates.contains(key) && input.isValid(key, world)) candidates.add(key);
    }

    private void addInputs(Resolver craft, ObjectArrayFIFOQueue<Request> toResolve) {
        var pattern = craft.pattern;

        // Every input of one craft gets the same substitution mode, decided by the pattern as a
        // whole.
        var mode = pattern.canSubstitute()
            ? CraftingRequest.SubstitutionMode.ACCEPT_FUZZY
            : CraftingRequest.SubstitutionMode.PRECISE;
        var byKey = new Object2ObjectOpenHashMap<AEKey, Request>();

        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();

            // Inputs are keyed by their first possible key, and slots with no possible keys are
            // skipped, matching how inputAmount counts them.
            if (possible.length == 0) continue;

            long perCraft = multiplySaturated(possible[0].amount(), input.getMultiplier());
            var request = byKey.get(possible[0].what());

            if (request != null) {
                // several inputs asking for the same key are summed
                request.perCraft = addSaturated(request.perCraft, perCraft);
            } else {
                request = new Request(possible[0].what(), 0, perCraft, mode, input, craft);
                byKey.put(request.key, request);
                craft.children.add(request);
            }
        }

        for (var request : craft.children) {
            // what comes straight back out of the craft need not come from outside
            long returned = request.key.equals(craft.what) ? 0L : outputAmount(pattern, request.key);

            if (returned > 0) {
                // A returned input needs only catalystRequired from outside. Example: a tool of 1
                // that comes back after each of 5 runs needs 1 + 0 * 4 = 1, and returnsAfter =
                // min(1, 1) = 1.
                request.amount = catalystRequired(request.perCraft, returned, craft.times);
                request.returnsAfter = Math.min(request.amount, catalystReturned(request.perCraft, returned, craft.times));
            } else {
                request.amount = multiplySaturated(request.perCraft, craft.times);
            }

            // loop is decided after amounts are known and controls which pool the request tries
            // first in resolve.
            request.loop = isLoop(request.key, craft);
        }

        // non-loop inputs go first so that the node budget is spent on them
        craft.children.sort((a, b) -> Boolean.compare(a.loop, b.loop));

        for (var request : craft.children) {
            toResolve.enqueue(request);
            // Every queued request counts toward MAX_NODES, which is checked only before a craft
            // adds its inputs.
            nodes++;
        }
    }

    private static long inputAmount(IPatternDetails pattern, AEKey key) {
        long amount = 0;

        for (var input : pattern.getInputs()) {
            var possible = input.possibleInputs();

            // Each slot counts only its first possible key, scaled by the slot's multiplier. For
            // example, two slots of 3 with multiplier 2 for the same key give 12.
            if (possible.length > 0 && possible[0].what().equals(key)) {
                amount = addSaturated(amount, multiplySaturated(possible[0].amount(), input.getMultiplier()));
            }
        }

        return amount;
    }

    private static long outputAmount(IPatternDetails pattern, AEKey key) {
        long amount = 0;

        for (var output : pattern.getOutputs()) {
            // Repeated output entries for one key are summed.
            if (output.what().equals(key)) amount = addSaturated(amount, output.amount());
        }

        return amount;
    }

    /** Removes as much as possible and returns how much that was. */
    private static long take(Object2LongOpenHashMap<AEKey> pool, AEKey key, long wanted) {
        // Never returns more than wanted. A zero or negative entry yields 0 and leaves the pool
        // unchanged.
        long have = pool.getLong(key);

        if (have <= 0) return 0;

        long taken = Math.min(have, wanted);
        pool.put(key, have - taken);

        return taken;
    }

    /** Writes the job header and the whole tree into the crafting tree format. */
    private ByteBuf serialize(Request root) throws IOException {
        var serializer = new CraftingTreeSerializer(world);
        var buf = serializer.getBuffer();

        var work = new ObjectArrayList<Runnable>();

        ByteBufUtils.writeUTF8String(buf, ":j");
        buf.writeLong(byteTotal);
        buf.writeByte(JOB_STATE_FINISHED);
        // no output chosen
        ByteBufUtils.writeUTF8String(buf, "");

        writeRequestFields(serializer, root);
        queueResolvers(serializer, root, work);

        try {
            while (!work.isEmpty()) work.pop().run();
        } catch (IndexOutOfBoundsException ignored) {
            // too big for the visualization
            ScienceNotLeisure.LOG.warn("Quantum crafting tree exceeds the crafting tree visualization size");
        }

        return serializer.finalizeSerializer();
    }

    /** The announcement always comes first and the writing itself is left to the worklist, so that the stack stays shallow. */
    private void queueResolvers(CraftingTreeSerializer serializer, Request request, ObjectArrayList<Runnable> work) {
        var resolvers = request.resolvers;

        // The resolver count comes before any resolver body, so readers know how many entries
        // follow.
        ByteBufUtils.writeVarInt(serializer.getBuffer(), resolvers.size(), 5);

        // pushed in reverse so that they are popped in order
        for (int i = resolvers.size() - 1; i >= 0; i--) {
            var resolver = resolvers.get(i);
            work.push(() -> writeResolver(serializer, resolver, work));
        }
    }

    private void writeResolver(CraftingTreeSerializer serializer, Resolver resolver, ObjectArrayList<Runnable> work) {
        var buf = serializer.getBuffer();

        ByteBufUtils.writeUTF8String(buf, ":re");

        serializer.writeStackWithSize(stack(resolver.what, resolver.amount));

        // Each resolver is written with exactly one task.
        ByteBufUtils.writeVarInt(buf, 1, 5);

        work.push(() -> writeTask(serializer, resolver, work));
    }

    private void writeTask(CraftingTreeSerializer serializer, Resolver resolver, ObjectArrayList<Runnable> work) {
        var buf = serializer.getBuffer();

        // A craft without a real AE2 pattern item is shown as an extraction.
        var aePattern = resolver.kind == Kind.CRAFT ? ((QuantumPattern) resolver.pattern).getDetails().getPattern()
            : null;
        // A craft whose pattern stack is null, or whose item is not an ICraftingPatternItem, falls
        // through to the extraction branch.
        var kind = resolver.kind == Kind.CRAFT
            && (aePattern == null || !(aePattern.func_77973_b() instanceof ICraftingPatternItem)) ? Kind.EXTRACT
                : resolver.kind;

        switch (kind) {
            case CRAFT -> {
                ByteBufUtils.writeUTF8String(buf, ":tc");
                writeTaskFields(serializer);

                serializer.writeStack(AEItemStack.create(aePattern));

                buf.writeBoolean(true);
                buf.writeBoolean(false);

                serializer.writeStackWithSize(stack(resolver.what, resolver.perCraftOutput));

                serializer.writeStack(null);

                buf.writeLong(resolver.times);

                var children = resolver.children;
                ByteBufUtils.writeVarInt(buf, children.size(), 5);

                // Children are pushed in reverse so they pop, and are written, in list order after
                // the count.
                for (int i = children.size() - 1; i >= 0; i--) {
                    var child = children.get(i);
                    work.push(() -> writeChildRequest(serializer, child, work));
                }
            }
            case EXTRACT -> {
                ByteBufUtils.writeUTF8String(buf, ":tx");
                writeTaskFields(serializer);

                // A craft shown as an extraction has no real stored stack, so both of its lists
                // are written empty.
                List<IAEStack<?>> stored = resolver.kind == Kind.EXTRACT
                    ? Collections.singletonList(stack(resolver.what, resolver.amount))
                    : Collections.emptyList();

                // The first list holds stacks taken from storage and the second holds stacks taken
                // from byproducts. An extraction fills exactly one of them, depending on its pool.
                writeStacks(serializer, resolver.fromByproducts ? Collections.emptyList() : stored);
                writeStacks(serializer, resolver.fromByproducts ? stored : Collections.emptyList());

                ByteBufUtils.writeVarInt(buf, 0, 5);
            }
            case EMIT, MISSING -> {
                // Emitted amounts use ":te". Missing amounts use ":tp" under IGNORE_MISSING and
                // ":ts" in every other mode.
                String kindScreen = kind == Kind.EMIT ? ":te"
                    : craftingMode == CraftingMode.IGNORE_MISSING ? ":tp" : ":ts";
                ByteBufUtils.writeUTF8String(buf, kindScreen);
                writeTaskFields(serializer);

                buf.writeLong(resolver.amount);

                ByteBufUtils.writeVarInt(buf, 0, 5);
            }
        }
    }

    private void writeChildRequest(CraftingTreeSerializer serializer, Request request, ObjectArrayList<Runnable> work) {
        var buf = serializer.getBuffer();

        ByteBufUtils.writeUTF8String(buf, ":tcr");
        // perCrafting
        buf.writeLong(request.perCraft);

        // The request's own fields come before its resolver count and resolvers, so nesting
        // follows the depth-first worklist order.
        writeRequestFields(serializer, request);
        queueResolvers(serializer, request, work);
    }

    private void writeRequestFields(CraftingTreeSerializer serializer, Request request) {
        var buf = serializer.getBuffer();

        var stack = stack(request.key, request.amount);

        serializer.writeStackWithSize(stack);

        writeEnum(serializer, request.mode);

        buf.writeBoolean(true);
        buf.writeLong(request.remaining);

        long bytes = 0;
        // The byte cost is computed only for positive amounts; a request with nothing wanted costs
        // 0.
        if (request.amount > 0) {
            bytes = CraftingCalculations.adjustByteCost(stack, request.amount);
        }
        buf.writeLong(bytes);

        buf.writeLong(request.amount);
        buf.writeBoolean(request.simulated);
        // The incomplete flag is derived from the remaining amount, so it is true exactly when
        // resolve left part of the request uncovered.
        buf.writeBoolean(request.remaining > 0);
        buf.writeInt(craftingMode.ordinal());

        buf.writeLong(1);
    }

    private static void writeTaskFields(CraftingTreeSerializer serializer) {
        // Every task is written with an int of 0 and the SUCCESS state, whatever its kind.
        serializer.getBuffer()
            .writeInt(0);
        writeEnum(serializer, CraftingTask.State.SUCCESS);
    }

    private static void writeEnum(CraftingTreeSerializer serializer, Enum<?> value) {
        // Runnables on the worklist cannot throw checked exceptions, so IOException is rethrown
        // unchecked. createChunks then catches it and logs it.
        try {
            serializer.writeEnum(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeStacks(CraftingTreeSerializer serializer, List<IAEStack<?>> stacks) {
        try {
            serializer.writeList(stacks, serializer::writeStackWithSize);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static IAEStack<?> stack(AEKey key, long amount) {
        // Every AEKey that reaches the tree must be a StackKey; any other key throws
        // ClassCastException, which ends up in createChunks' catch.
        return ((StackKey) key).toStack(amount);
    }

    private static List<PacketCraftingTreeData> chunk(ByteBuf data) throws IOException {
        // The initial capacity is only a size guess; the buffer grows as needed while gzip writes
        // into it.
        var buf = Unpooled.buffer(data.readableBytes() / 4 + 64);
        try (var bbos = new ByteBufOutputStream(buf); var gzos = new GZIPOutputStream(bbos); var bbis = new ByteBufInputStream(data)) {
            IOUtils.copy(bbis, gzos);
            gzos.finish();
        }

        // Example: 2,500,000 compressed bytes give 3 chunks of 1,048,576, 1,048,576 and 402,848
        // bytes. The slices share memory with buf, not copies.
        int chunkCount = (int) ceilDiv(buf.readableBytes(), CHUNK_SIZE);
        var chunks = new ObjectArrayList<PacketCraftingTreeData>(chunkCount);

        for (int i = 0; i < chunkCount; i++) {
            int start = CHUNK_SIZE * i;
            int length = Math.min(start + CHUNK_SIZE, buf.readableBytes()) - start;
            chunks.add(AccessorPacketCraftingTreeData.gtnl$create(buf.slice(start, length), i, chunkCount));
        }

        return chunks;
    }

    private static long ceilDiv(long value, long divisor) {
        // Rounds up for a positive divisor. Examples: 10 / 4 gives -floorDiv(-10, 4) = 3, and 12 /
        // 4 gives 3.
        return -Math.floorDiv(-value, divisor);
    }

    private static long multiplySaturated(long a, long b) {
        // The product fits in a long only when the high 64 bits are the sign extension of the low
        // 64 bits. Any other case, negative overflow included, yields Long.MAX_VALUE. Example:
        // 2^62 * 4 has high word 1, so the result is Long.MAX_VALUE.
        long high = J_L_Math.multiplyHigh(a, b);
        long result = a * b;

        return (high == 0 && result >= 0) || (high == -1 && result < 0) ? result : Long.MAX_VALUE;
    }

    private static long addSaturated(long a, long b) {
        long result = a + b;

        // Overflow happened when the result's sign differs from the sign of both operands.
        // Negative overflow also yields Long.MAX_VALUE here.
        return ((a ^ result) & (b ^ result)) < 0 ? Long.MAX_VALUE : result;
    }

    @NestHost(QuantumCraftingTree.class)
    private enum Kind {
        EXTRACT,
        CRAFT,
        EMIT,
        MISSING
    }

    @NestHost(QuantumCraftingTree.class)
    private static class Request {

        private AEKey key;
        /**
         * Total still wanted from outside after returns are accounted for; set by addInputs for
         * children and by build for the root.
         */
        private long amount;
        /** The amount for every single round. */
        private long perCraft;
        private CraftingRequest.SubstitutionMode mode;
        @Nullable
        private IPatternDetails.IInput input;
        @Nullable
        private Resolver parent;

        private List<Resolver> resolvers = new ObjectArrayList<>(1);

        /**
         * Part of amount that no source covered.
         */
        private long remaining;
        private boolean simulated;
        /** An ancestor craft also hands out this key. */
        private boolean loop;
        /**
         * Amount of this key the parent craft gives back, released into byproducts once this
         * request has been resolved.
         */
        private long returnsAfter;

        Request(AEKey key, long amount, long perCraft, CraftingRequest.SubstitutionMode mode,
            @Nullable IPatternDetails.IInput input, @Nullable Resolver parent) {
            this.key = key;
            this.amount = amount;
            this.perCraft = perCraft;
            this.mode = mode;
            this.input = input;
            this.parent = parent;
        }
    }

    @NestHost(QuantumCraftingTree.class)
    private static class Resolver {

        private Kind kind;
        private AEKey what;

        /**
         * How much of the owner's key this action covers; for a craft, only the part the owner
         * consumes, not any surplus.
         */
        private long amount;
        /** The request that this action is served for. */
        private Request owner;

        private IPatternDetails pattern;
        private long times;
        private long perCraftOutput;
        /**
         * Set only on EXTRACT resolvers, to mark a draw from byproducts instead of stored.
         */
        private boolean fromByproducts;

        private List<Request> children = new ObjectArrayList<>();

        Resolver(Kind kind, AEKey what, long amount) {
            this.kind = kind;
            this.what = what;
            this.amount = amount;
        }
    }

    public static void sendTo(EntityPlayerMP player, QuantumCraftingJob<?> job) {
        // Sends one packet per chunk in chunk order, and nothing at all when createChunks returns
        // an empty list.
        for (var packet : createChunks(player.field_70170_p, job)) {
            NetworkHandler.instance.sendTo(packet, player);
        }
    }
}
