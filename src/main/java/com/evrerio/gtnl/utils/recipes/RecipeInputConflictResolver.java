/*
 * Collects recipes as lists of interned input slots with amounts and output keys. It finds pairs
 * where every input of one recipe can be supplied from another's inputs, then assigns integrated
 * circuit numbers so that such pairs differ. Builders from recipe() intern each input into a
 * shared Slot table keyed by packed item atoms, and add() stores an Entry whose list index is the
 * recipe's id. resolve() marks duplicates, builds an item-key index, tests candidate pairs with
 * signature pre-filters and a cached slot overlap check, and then colours the conflict graph
 * greedily. The interning tables and the overlap cache are shared by every builder and call, and
 * resolve() only sees entries added before it runs.
 */
package com.evrerio.gtnl.utils.recipes;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;
import com.evrerio.gtnl.ScienceNotLeisure;

import gregtech.api.objects.OreDictItemStack;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.FluidStack;

public class RecipeInputConflictResolver {

    /**
     * Highest circuit handed out; a recipe whose lowest free circuit is above this is counted as
     * unresolved and left at 0.
     */
    public static final int MAX_CIRCUIT = 24;

    /**
     * Meta value that, in an atom's low 32 bits, makes the atom match every meta of its item key
     * in overlaps().
     */
    private static final int WILDCARD = 32767;
    /**
     * Set in the raw key of a fluid so its interned key cannot collide with an item's raw key,
     * which reaches bit 62 only for item ids of 2^30 or more.
     */
    private static final long FLUID_FLAG = 1L << 62;

    private final String name;
    private final boolean nbtSensitive;

    /**
     * Maps a slot key (a boxed atom, an ore name or an AtomArrayKey) to its index in slots; -1,
     * set in the constructor, means not interned.
     */
    private final Object2IntOpenHashMap<Object> slotIds = new Object2IntOpenHashMap<>();
    private final ObjectArrayList<Slot> slots = new ObjectArrayList<>();
    /**
     * Raw key (item id in the high half and NBT id in the low half, or FLUID_FLAG plus fluid id)
     * to a dense id given in first-seen order.
     */
    private final Long2IntOpenHashMap itemKeys = new Long2IntOpenHashMap();
    /**
     * NBT compound to a 1-based id; the map's default of 0 means both "not yet seen" and "no NBT".
     */
    private final Object2IntOpenHashMap<NBTTagCompound> nbtIds = new Object2IntOpenHashMap<>();
    /**
     * Pair of slot ids, packed smaller first, to 1 for overlap or -1 for none; the default 0 means
     * not computed yet.
     */
    private final Long2ByteOpenHashMap overlapCache = new Long2ByteOpenHashMap();

    private final ObjectArrayList<Entry> entries = new ObjectArrayList<>();

    public RecipeInputConflictResolver(String name, boolean nbtSensitive) {
        this.name = name;
        this.nbtSensitive = nbtSensitive;
        this.slotIds.defaultReturnValue(-1);
        this.itemKeys.defaultReturnValue(-1);
    }

    public EntryBuilder recipe() {
        return new EntryBuilder();
    }

    /**
     * Each element of inputs goes through EntryBuilder.item, so stacks, ore entries and fluids can
     * be mixed; returns the new entry index.
     */
    public int add(Object[] inputs, ItemStack... outputs) {
        return recipe().items(inputs).outputs(outputs).add();
    }

    public int add(GTRecipe recipe) {
        return recipe(recipe).add();
    }

    public int add(GTRecipe.RecipeAssemblyLine recipe) {
        return recipe(recipe).add();
    }

    public EntryBuilder recipe(GTRecipe recipe) {
        return recipe().items((Object[]) recipe.mInputs)
            .fluids(recipe.mFluidInputs)
            .outputs(recipe.mOutputs)
            .outputFluids(recipe.mFluidOutputs);
    }

    /**
     * Pairs each input with the alternatives at the same index, when mOreDictAlt is that long, so
     * each position becomes one slot covering all its choices.
     */
    public EntryBuilder recipe(GTRecipe.RecipeAssemblyLine recipe) {
        EntryBuilder builder = recipe();
        if (recipe.mInputs != null) {
            for (int i = 0; i < recipe.mInputs.length; i++) {
                ItemStack[] alternatives = recipe.mOreDictAlt != null && i < recipe.mOreDictAlt.length
                    ? recipe.mOreDictAlt[i] : null;
                builder.alternatives(recipe.mInputs[i], alternatives);
            }
        }
        return builder.fluids(recipe.mFluidInputs)
            .outputs(recipe.mOutput);
    }

    public int size() {
        return entries.size();
    }

    /**
     * Returns per entry index the circuit to use (0 for none) and the index of the first identical
     * entry (-1 if none).
     */
    public Result resolve() {
        final int size = entries.size();
        final int[] circuits = new int[size];

        final int[] duplicateOf = markDuplicates();
        final Int2ObjectOpenHashMap<IntArrayList> itemIndex = buildItemIndex(duplicateOf);

        final boolean[] needsCircuit = new boolean[size];
        final IntArrayList edgeFrom = new IntArrayList();
        final IntArrayList edgeTo = new IntArrayList();

        // Holds, for each target, the stamp of the last a that checked it; using a+1 keeps the
        // zero-filled start from matching a = 0.
        final int[] visited = new int[size];

        for (int a = 0; a < size; a++) {
            if (duplicateOf[a] >= 0) continue;
            Entry ea = entries.get(a);
            // Any b covering a must share an item key with each slot of a, so the index lists of
            // one slot's keys hold every candidate. Invalid or input-less entries get null and no
            // edges.
            IntOpenHashSet candidateItems = pickCandidateItems(ea, itemIndex);
            if (candidateItems == null) continue;

            int stamp = a + 1;
            // Stamping a itself stops a recipe from being compared with itself.
            visited[a] = stamp;
            for (IntIterator it = candidateItems.iterator(); it.hasNext();) {
                IntArrayList list = itemIndex.get(it.nextInt());
                if (list == null) continue;
                for (int i = 0, n = list.size(); i < n; i++) {
                    int b = list.getInt(i);
                    if (visited[b] == stamp) continue;
                    visited[b] = stamp;
                    // Edge a to b means all of a's inputs can be drawn from b's, so the two need
                    // different circuits. a is marked only when it has no circuit of its own, but
                    // the edge is kept so fixed pairs can still be checked.
                    if (isCoveredBy(ea, entries.get(b))) {
                        if (ea.fixedCircuit == 0) needsCircuit[a] = true;
                        edgeFrom.add(a);
                        edgeTo.add(b);
                    }
                }
            }
        }

        final int[] stats = assignCircuits(circuits, needsCircuit, edgeFrom, edgeTo);

        int duplicates = 0;
        for (int i = 0; i < size; i++) {
            if (duplicateOf[i] >= 0) {
                // Duplicates were left out of the graph and take the circuit of their first copy,
                // which has a lower index and is already final.
                circuits[i] = circuits[duplicateOf[i]];
                duplicates++;
            }
        }
        // Circuits that are already part of the inputs are not reported
        for (int i = 0; i < size; i++) {
            Entry e = entries.get(i);
            // A circuit found among the input items (presetCircuit false) is reported as 0, while
            // one given through presetCircuit is kept.
            if (e.fixedCircuit > 0 && !e.presetCircuit) circuits[i] = 0;
        }

        ScienceNotLeisure.LOG.info(
            "[{}] {} recipes checked, {} duplicates, {} conflicts, {} recipes received circuits (max {}), {} unresolved",
            name,
            size,
            duplicates,
            edgeFrom.size(),
            stats[0],
            stats[1],
            stats[2]);
        return new Result(circuits, duplicateOf);
    }

    /**
     * Invalid entries are never recorded, so they are neither duplicates nor originals;
     * putIfAbsent returns the earlier index or the -1 default.
     */
    private int[] markDuplicates() {
        int[] duplicateOf = new int[entries.size()];
        Arrays.fill(duplicateOf, -1);
        Object2IntOpenHashMap<DuplicateKey> seen = new Object2IntOpenHashMap<>(entries.size());
        seen.defaultReturnValue(-1);
        for (int i = 0, n = entries.size(); i < n; i++) {
            Entry e = entries.get(i);
            if (e.invalid) continue;
            int first = seen.putIfAbsent(new DuplicateKey(e), i);
            if (first >= 0) duplicateOf[i] = first;
        }
        return duplicateOf;
    }

    /**
     * Lists, for each item key, the valid non-duplicate entries that use it, in ascending index
     * order; the items set ensures each entry appears at most once per key.
     */
    private Int2ObjectOpenHashMap<IntArrayList> buildItemIndex(int[] duplicateOf) {
        Int2ObjectOpenHashMap<IntArrayList> index = new Int2ObjectOpenHashMap<>();
        IntOpenHashSet items = new IntOpenHashSet();
        for (int i = 0, n = entries.size(); i < n; i++) {
            Entry e = entries.get(i);
            if (duplicateOf[i] >= 0 || e.invalid) continue;
            items.clear();
            for (int slot : e.slots) items.addAll(slots.get(slot).itemKeys);
            for (IntIterator it = items.iterator(); it.hasNext();) {
                index.computeIfAbsent(it.nextInt(), k -> new IntArrayList())
                    .add(i);
            }
        }
        return index;
    }

    /**
     * Picks the slot of e whose keys have the fewest index entries in total, cutting a sum short
     * once it reaches the best so far. Example: slots whose keys list 3 and 50 entries cost 3 and
     * 50, so the first slot's keys are returned.
     */
    private IntOpenHashSet pickCandidateItems(Entry e, Int2ObjectOpenHashMap<IntArrayList> itemIndex) {
        if (e.invalid || e.slots.length == 0) return null;
        IntOpenHashSet best = null;
        long bestCost = Long.MAX_VALUE;
        for (int slot : e.slots) {
            IntOpenHashSet items = slots.get(slot).itemKeys;
            long cost = 0;
            for (IntIterator it = items.iterator(); it.hasNext() && cost < bestCost;) {
                IntArrayList list = itemIndex.get(it.nextInt());
                if (list != null) cost += list.size();
            }
            if (cost < bestCost) {
                bestCost = cost;
                best = items;
            }
        }
        return best;
    }

    /**
     * True when, for each slot of a, the amounts of b's slots that overlap it add up to at least
     * a's need; one b slot may count toward several a slots. Example: a needs 2 of slot 5, and b
     * has 1 of slot 5 plus 1 of a slot overlapping it, so supply is 2 and a is covered.
     */
    private boolean isCoveredBy(Entry a, Entry b) {
        if (b.invalid || a.total > b.total) return false;
        // A single-key slot of a can only be met by a b slot holding that key, so its signature
        // bit must be set in b.
        if ((a.requiredSignature & ~b.signature) != 0) return false;
        int[] bSlots = b.slots;
        int[] bAmounts = b.amounts;
        for (int i = 0; i < a.slots.length; i++) {
            int slot = a.slots[i];
            long need = a.amounts[i];
            long supply = 0;
            // Adding stops as soon as need is met.
            for (int j = 0; j < bSlots.length && supply < need; j++) {
                if (overlaps(slot, bSlots[j])) supply += bAmounts[j];
            }
            if (supply < need) return false;
        }
        return true;
    }

    private boolean overlaps(int s, int t) {
        if (s == t) return true; // A slot always overlaps itself
        // Ordering the ids makes the key symmetric, so (s, t) and (t, s) share one cache entry.
        long key = s < t ? ((long) s << 32) | t : ((long) t << 32) | s;
        byte cached = overlapCache.get(key);
        if (cached != 0) return cached > 0;

        Slot a = slots.get(s);
        Slot b = slots.get(t);
        // Iterating the smaller atom set keeps the loop short; the test gives the same answer
        // either way round, so swapping is harmless.
        if (a.atoms.size() > b.atoms.size()) {
            Slot tmp = a;
            a = b;
            b = tmp;
        }
        boolean result = false;
        for (LongIterator it = a.atoms.iterator(); it.hasNext() && !result;) {
            long atom = it.nextLong();
            int itemKey = (int) (atom >>> 32);
            if ((int) atom == WILDCARD) {
                // Wildcard items cover every meta of the item on the other side
                result = b.itemKeys.contains(itemKey);
            } else {
                // An exact atom matches the same key and meta, or a wildcard of that key in the
                // other slot.
                result = b.atoms.contains(atom) || b.wildcardItems.contains(itemKey);
            }
        }
        overlapCache.put(key, (byte) (result ? 1 : -1));
        return result;
    }

    /**
     * Returns the number of circuits assigned, the highest circuit given and the unresolved count.
     * Fixed circuits are copied in first so that they constrain their neighbours.
     */
    private int[] assignCircuits(int[] circuits, boolean[] needsCircuit, IntArrayList edgeFrom, IntArrayList edgeTo) {
        int size = needsCircuit.length;
        boolean[] bearsCircuit = new boolean[size]; // fixed or assignable
        for (int i = 0; i < size; i++) {
            int fixed = entries.get(i).fixedCircuit;
            circuits[i] = fixed;
            bearsCircuit[i] = fixed > 0 || needsCircuit[i];
        }

        Int2ObjectOpenHashMap<IntOpenHashSet> adjacency = new Int2ObjectOpenHashMap<>();
        int fixedClashes = 0;
        for (int i = 0, n = edgeFrom.size(); i < n; i++) {
            int a = edgeFrom.getInt(i);
            int b = edgeTo.getInt(i);
            // A b with no circuit at all already differs from whatever a gets, so no constraint is
            // needed.
            if (!bearsCircuit[b]) continue;
            // Both ends are fixed, so nothing can change; equal circuits are only counted and
            // warned about.
            if (!needsCircuit[a] && !needsCircuit[b]) {
                if (circuits[a] == circuits[b]) {
                    fixedClashes++;
                    warnUnresolved(a);
                }
            } else {
                adjacency.computeIfAbsent(a, k -> new IntOpenHashSet())
                    .add(b);
                adjacency.computeIfAbsent(b, k -> new IntOpenHashSet())
                    .add(a);
            }
        }

        IntArrayList nodes = new IntArrayList();
        for (int i = 0; i < size; i++) if (needsCircuit[i]) nodes.add(i);
        // Breaking ties by index makes the order, and so the result, repeatable.
        nodes.sort((IntComparator) (x, y) -> {
            int cmp = Integer.compare(degree(adjacency, y), degree(adjacency, x)); // High degree is most constrained, handled first
            return cmp != 0 ? cmp : Integer.compare(x, y);
        });

        int assigned = 0;
        int maxCircuit = 0;
        int unresolved = fixedClashes;
        for (int i = 0, n = nodes.size(); i < n; i++) {
            int node = nodes.getInt(i);
            int used = 1; // Bit 0: circuit 0 means no circuit and is never handed out
            IntOpenHashSet neighbours = adjacency.get(node);
            if (neighbours != null) {
                for (IntIterator it = neighbours.iterator(); it.hasNext();) {
                    // Unassigned neighbours still hold 0 and are ignored; values of 32 or more
                    // cannot fit in the int mask and are skipped.
                    int c = circuits[it.nextInt()];
                    if (c > 0 && c < 32) used |= 1 << c;
                }
            }
            // Lowest circuit not used by any neighbour
            int circuit = Integer.numberOfTrailingZeros(~used);
            // Example: neighbours on 1 and 3 give used = 0b1011, whose lowest clear bit is 2. When
            // all of 1..24 are taken, the result is 25 or more and the node keeps circuit 0.
            if (circuit > MAX_CIRCUIT) {
                unresolved++;
                warnUnresolved(node);
            } else {
                circuits[node] = circuit;
                assigned++;
                maxCircuit = Math.max(maxCircuit, circuit);
            }
        }
        return new int[] { assigned, maxCircuit, unresolved };
    }

    private static int degree(Int2ObjectOpenHashMap<IntOpenHashSet> adjacency, int node) {
        IntOpenHashSet set = adjacency.get(node);
        return set == null ? 0 : set.size();
    }

    private void warnUnresolved(int index) {
        Entry e = entries.get(index);
        ScienceNotLeisure.LOG
            .warn("[{}] No free circuit for recipe #{} producing {}", name, index, e.description);
    }

    /**
     * Ids are dense and follow first-seen order, since the next id is the current map size.
     */
    private int internItemKey(long raw) {
        int key = itemKeys.get(raw);
        if (key >= 0) return key;
        key = itemKeys.size();
        itemKeys.put(raw, key);
        return key;
    }

    /**
     * Packs the interned key into the high 32 bits and the func_77960_j meta, masked against sign
     * extension, into the low 32. With nbtSensitive off, or func_77942_o false, the NBT part is 0,
     * so all such stacks of one item and meta share an atom.
     */
    private long atom(ItemStack stack) {
        long nbt = 0L;
        if (nbtSensitive && stack.func_77942_o()) {
            NBTTagCompound tag = stack.func_77978_p();
            int id = nbtIds.getInt(tag);
            if (id == 0) {
                id = nbtIds.size() + 1;
                nbtIds.put(tag, id);
            }
            nbt = id;
        }
        int itemKey = internItemKey(((long) Item.func_150891_b(stack.func_77973_b()) << 32) | nbt);
        return ((long) itemKey << 32) | (stack.func_77960_j() & 0xFFFFFFFFL);
    }

    /**
     * Fluids use meta 0, so a fluid atom is just its interned key shifted into the high half.
     */
    private long atom(FluidStack fluid) {
        return (long) internItemKey(FLUID_FLAG | fluid.getFluidID()) << 32;
    }

    /**
     * Returns -1 without caching when no atom was given, which makes the caller mark the entry
     * invalid; otherwise the slot is stored under key for reuse.
     */
    private int internSlot(Object key, long[] atoms) {
        int id = slotIds.getInt(key);
        if (id >= 0) return id;
        Slot slot = new Slot();
        for (long atom : atoms) slot.addAtom(atom);
        if (slot.atoms.isEmpty()) return -1;
        id = slots.size();
        slots.add(slot);
        slotIds.put(key, id);
        return id;
    }

    /**
     * Checking slotIds first skips the ore lookup for names already interned.
     */
    private int internOreSlot(String oreName) {
        int id = slotIds.getInt(oreName);
        if (id >= 0) return id;
        List<ItemStack> ores = GTOreDictUnificator.getOres(oreName);
        return internSlot(oreName, atomsOf(ores.toArray(new ItemStack[0])));
    }

    /**
     * Skips null stacks and stacks whose item is null. Sorting makes the same stacks in any order
     * give equal arrays, so their AtomArrayKey keys match.
     */
    private long[] atomsOf(ItemStack[] stacks) {
        long[] atoms = new long[stacks.length];
        int n = 0;
        for (ItemStack stack : stacks) {
            if (stack != null && stack.func_77973_b() != null) atoms[n++] = atom(stack);
        }
        atoms = Arrays.copyOf(atoms, n);
        Arrays.sort(atoms);
        return atoms;
    }

    private static boolean isCircuit(ItemStack stack) {
        return stack != null && stack.func_77973_b() != null && GTUtility.isAnyIntegratedCircuit(stack);
    }

    /**
     * One input position: the atoms it accepts, their item keys, the keys given with the wildcard
     * meta, and a 64-bit signature of its keys.
     */
    private static class Slot {

        final LongOpenHashSet atoms = new LongOpenHashSet(2);
        final IntOpenHashSet itemKeys = new IntOpenHashSet(2);
        final IntOpenHashSet wildcardItems = new IntOpenHashSet(1);
        long signature;

        void addAtom(long atom) {
            // A repeated atom leaves the sets and the signature unchanged.
            if (!atoms.add(atom)) return;
            int itemKey = (int) (atom >>> 32);
            itemKeys.add(itemKey);
            if ((int) atom == WILDCARD) wildcardItems.add(itemKey);
            // One hashed bit per item key, used as a quick pre-filter
            signature |= 1L << ((itemKey * 0x9E3779B9) >>> 26);
        }
    }

    /**
     * slots holds distinct slot ids in ascending order, with amounts parallel to it. signature is
     * the union of the slot signatures, and requiredSignature is the union of those from slots
     * with one item key.
     */
    private record Entry(int[] slots, int[] amounts, long total, long signature, long requiredSignature,
        List<Object> outputKey, int fixedCircuit, boolean presetCircuit, boolean invalid, String description) {}

    private record OutputKey(Object id, int amount) {}

    /**
     * Records compare array components by identity, so equals and hashCode are overridden to
     * compare contents.
     */
    private record AtomArrayKey(long[] atoms) {

        @Override
        public boolean equals(Object o) {
            return o instanceof AtomArrayKey && Arrays.equals(atoms(), ((AtomArrayKey) o).atoms());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(atoms);
        }
    }

    /**
     * Identifies entries with the same slots, amounts, output list and circuit. The hash is
     * computed once, because it is compared before the full check.
     */
    private static final class DuplicateKey {

        final Entry entry;
        final int hash;

        DuplicateKey(Entry e) {
            entry = e;
            int h = Arrays.hashCode(e.slots);
            h = h * 31 + Arrays.hashCode(e.amounts);
            h = h * 31 + e.outputKey.hashCode();
            hash = h * 31 + e.fixedCircuit;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DuplicateKey k) || hash != k.hash) return false;
            Entry a = entry;
            Entry b = k.entry;
            return a.fixedCircuit == b.fixedCircuit && Arrays.equals(a.slots, b.slots)
                && Arrays.equals(a.amounts, b.amounts)
                && a.outputKey.equals(b.outputKey);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Non-static, so it interns into the enclosing resolver's tables; add() returns the new
     * entry's index. A builder that meets an unusable input is marked invalid but still yields an
     * entry.
     */
    public final class EntryBuilder {

        private final LongArrayList packed = new LongArrayList();
        private final ObjectArrayList<Object> outputKey = new ObjectArrayList<>();
        private int fixedCircuit;
        private boolean presetCircuit;
        private boolean invalid;
        private String description;

        /**
         * A circuit stack sets fixedCircuit from its meta instead of making a slot, and a later
         * circuit overwrites an earlier one. An Object[] holding a name and a Number is read as an
         * ore name and amount, and anything unrecognised marks the entry invalid.
         */
        public EntryBuilder item(Object input) {
            if (input == null) return this;
            if (input instanceof FluidStack fluid) return fluid(fluid);
            if (input instanceof ItemStack stack) {
                if (stack.func_77973_b() == null) return markInvalid();
                if (isCircuit(stack)) {
                    fixedCircuit = stack.func_77960_j();
                    presetCircuit = false;
                    return this;
                }
                long atom = atom(stack);
                return addSlot(internSlot(atom, new long[] { atom }), stack.field_77994_a);
            }
            if (input instanceof OreDictItemStack ore)
                return addSlot(internOreSlot(ore.mOreName), ore.mAmount);
            if (input instanceof Object[] arr && arr.length == 2 && arr[0] != null && arr[1] instanceof Number n)
                return addSlot(internOreSlot(arr[0].toString()), n.intValue());
            if (input instanceof ItemStack[] arr) return alternatives(null, arr);
            return markInvalid();
        }

        public EntryBuilder items(Object... inputs) {
            if (inputs != null) {
                for (Object input : inputs) item(input);
            }
            return this;
        }

        // The main item and all alternatives form a single slot.
        public EntryBuilder alternatives(ItemStack main, ItemStack[] alternatives) {
            // With no alternatives, or when main is a circuit, the input takes the plain item
            // path.
            if (alternatives == null || alternatives.length == 0) return item(main);
            if (isCircuit(main)) return item(main);

            ItemStack[] all;
            if (main == null) {
                all = alternatives;
            } else {
                all = Arrays.copyOf(alternatives, alternatives.length + 1);
                all[alternatives.length] = main;
            }
            long[] atoms = atomsOf(all);
            if (atoms.length == 0) return markInvalid();

            // The amount comes from main, else from the first non-null alternative, else 1.
            ItemStack amountSource = main;
            for (int i = 0; amountSource == null && i < alternatives.length; i++) amountSource = alternatives[i];
            return addSlot(
                internSlot(new AtomArrayKey(atoms), atoms),
                amountSource == null ? 1 : amountSource.field_77994_a);
        }

        public EntryBuilder fluid(FluidStack fluid) {
            if (fluid == null) return this;
            if (fluid.getFluid() == null) return markInvalid();
            long atom = atom(fluid);
            return addSlot(internSlot(atom, new long[] { atom }), fluid.amount);
        }

        public EntryBuilder fluids(FluidStack... fluids) {
            if (fluids != null) {
                for (FluidStack fluid : fluids) fluid(fluid);
            }
            return this;
        }

        /**
         * Each valid output adds an (id, amount) pair to the duplicate key, and the first named
         * one becomes the description used in warnings.
         */
        public EntryBuilder outputs(ItemStack... outputs) {
            if (outputs == null) return this;
            for (ItemStack output : outputs) {
                if (output == null || output.func_77973_b() == null) continue;
                outputKey.add(new OutputKey(ItemId.create(output), output.field_77994_a));
                if (description == null) description = output.func_82833_r();
            }
            return this;
        }

        public EntryBuilder outputFluids(FluidStack... outputs) {
            if (outputs == null) return this;
            for (FluidStack output : outputs) {
                if (output == null || output.getFluid() == null) continue;
                outputKey.add(new OutputKey(output.getFluid(), output.amount));
                if (description == null) description = output.getLocalizedName();
            }
            return this;
        }

        public EntryBuilder presetCircuit(int circuit) {
            // Non-positive values are ignored; presetCircuit true keeps the circuit in the result,
            // unlike one read from the inputs.
            if (circuit <= 0) return this;
            this.fixedCircuit = circuit;
            this.presetCircuit = true;
            return this;
        }

        public int add() {
            // Packed values hold the slot id high and a positive amount low, so sorting orders
            // them by slot. Example: (3,2), (1,4), (3,1) give slots [1,3], amounts [4,3] and total
            // 7.
            long[] sorted = packed.toLongArray();
            Arrays.sort(sorted);

            // Sorting by the packed value groups equal slot ids; their amounts are merged.
            int[] slotArray = new int[sorted.length];
            int[] amountArray = new int[sorted.length];
            int groups = 0;
            long total = 0;
            long signature = 0;
            long required = 0;
            for (long value : sorted) {
                int slotId = (int) (value >>> 32);
                int amount = (int) value;
                total += amount;
                if (groups > 0 && slotArray[groups - 1] == slotId) {
                    amountArray[groups - 1] += amount;
                } else {
                    slotArray[groups] = slotId;
                    amountArray[groups++] = amount;
                    Slot slot = slots.get(slotId);
                    signature |= slot.signature;
                    // Only a slot with one item key has a bit that any covering recipe must also
                    // carry.
                    if (slot.itemKeys.size() == 1) required |= slot.signature;
                }
            }

            int index = entries.size();
            entries.add(
                new Entry(
                    Arrays.copyOf(slotArray, groups),
                    Arrays.copyOf(amountArray, groups),
                    total,
                    signature,
                    required,
                    outputKey,
                    fixedCircuit,
                    presetCircuit,
                    invalid,
                    description));
            return index;
        }

        private EntryBuilder addSlot(int slot, int amount) {
            if (slot < 0) return markInvalid();
            // Amounts below 1 count as 1, which keeps the low half positive and the packed values
            // ordered by slot id.
            packed.add(((long) slot << 32) | Math.max(1, amount));
            return this;
        }

        private EntryBuilder markInvalid() {
            invalid = true;
            return this;
        }
    }

    /**
     * Both arrays are indexed by the entry index returned from add.
     */
    public record Result(int[] circuits, int[] duplicateOf) {

        public int circuit(int index) {
            return circuits[index];
        }

        public boolean isDuplicate(int index) {
            return duplicateOf[index] >= 0;
        }
    }
}
