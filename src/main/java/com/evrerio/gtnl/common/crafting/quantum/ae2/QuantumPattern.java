package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.container.ContainerNull;
import appeng.util.Platform;
import appeng.util.item.AEItemStack;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;
import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingCalculation;

import cpw.mods.fml.common.FMLCommonHandler;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.jetbrains.annotations.Nullable;

/**
 * An {@link IPatternDetails} view of an AE2 pattern. The pattern analysis lives in a shareable
 * {@link Shape}; a {@code QuantumPattern} is the cheap view that binds the substitution variants of
 * each input.
 */
public class QuantumPattern implements IPatternDetails {
    private Shape shape;
    private IInput[] inputs;

    QuantumPattern(Shape shape, @Nullable StackKey[][] variants) {
        this.shape = shape;
        inputs = new IInput[shape.encoded.length];
        for (int i = 0; i < inputs.length; i++) {
            // When variants is not null it must have at least as many rows as there are encoded
            // inputs; a null row falls back to the encoded key alone.
            StackKey[] keys = variants == null || variants[i] == null ? new StackKey[] { shape.encoded[i] }
                    : variants[i];
            var possible = new GenericStack[keys.length];
            // Every variant of input i uses the amount encoded for input i.
            for (int v = 0; v < keys.length; v++) possible[v] = keys[v].toGeneric(shape.amounts[i]);
            inputs[i] = shape.details.isCraftable() ? new CraftingInput(i, possible)
                    : new ProcessingInput(i, possible);
        }
    }

    public ICraftingPatternDetails getDetails() {
        return shape.details;
    }

    @Override
    public IInput[] getInputs() {
        return inputs;
    }

    @Override
    public boolean isCrafting() {
        return shape.details.isCraftable();
    }

    @Override
    public List<GenericStack> getOutputs() {
        return shape.outputs;
    }

    @Override
    public boolean canSubstitute() {
        return shape.details.canSubstitute();
    }

    @Override
    public String toString() {
        return "QuantumPattern" + shape.outputs;
    }

    /**
     * The shared pattern analysis. {@link #encoded} holds the non-empty inputs with their
     * {@link #amounts}; {@code slots[i]} is the input's index in
     * {@link ICraftingPatternDetails#getAEInputs()} for crafting patterns and {@code -1} for processing
     * patterns. The world is held weakly and only used when a crafting remainder has to be simulated.
     */
    public static class Shape {
        private ICraftingPatternDetails details;

        private List<GenericStack> outputs;

        private int[] slots;

        private StackKey[] encoded;

        private long[] amounts;

        private final boolean usable;

        private final boolean substitutes;

        private final StackKeyFactory keys;

        private final WeakReference<World> world;

        /**
         * Caches computed remainders per slot and template; an empty {@link Optional} records that there is
         * no remainder.
         */
        private final Map<SlotTemplate, Optional<StackKey>> remaining = new ConcurrentHashMap<>();
        @Nullable
        private QuantumPattern plain;

        private final List<QuantumPattern> variantInstances = new ObjectArrayList<>(1);

        Shape(ICraftingPatternDetails details, @Nullable IAEStack<?>[] processingInputs, StackKeyFactory keys,
                World world) {
            this.details = details;
            this.keys = keys;
            this.world = new WeakReference<>(world);
            var outputs = new ObjectArrayList<GenericStack>();
            for (var output : details.getCondensedAEOutputs()) {
                var key = keys.of(output);
                // Outputs with no key or a non-positive size are dropped.
                if (key != null && output.getStackSize() > 0) outputs.add(key.toGeneric(output.getStackSize()));
            }
            // Wrapped unmodifiable because every QuantumPattern of this shape returns the same
            // list.
            this.outputs = Collections.unmodifiableList(outputs);

            var slots = new IntArrayList();
            var encoded = new ObjectArrayList<StackKey>();
            var amounts = new LongArrayList();
            // A shape without any positive output, or a processing pattern given no inputs, is
            // marked unusable.
            boolean usable = !outputs.isEmpty();
            IAEStack<?>[] stacks;
            if (details.isCraftable()) {
                stacks = details.getAEInputs();
            } else if (processingInputs == null) {
                stacks = new IAEStack[0];
                usable = false;
            } else {
                stacks = processingInputs;
            }
            for (int slot = 0; slot < stacks.length; slot++) {
                var stack = stacks[slot];
                var key = keys.of(stack);
                // Empty or zero-sized slots are skipped, so encoded indexes can differ from grid
                // slots; the original slot is kept only for crafting patterns.
                if (key == null || stack.getStackSize() <= 0) continue;
                slots.add(details.isCraftable() ? slot : -1);
                encoded.add(key);
                amounts.add(stack.getStackSize());
            }
            this.slots = slots.toIntArray();
            this.encoded = encoded.toArray(new StackKey[0]);
            this.amounts = amounts.toLongArray();
            this.usable = usable;

            boolean substitutes = false;
            // Substitution is only tracked when the pattern allows it and at least one input is an
            // item; otherwise all callers share the plain instance.
            if (details.canSubstitute()) {
                for (var key : this.encoded) {
                    if (key.getStack() instanceof IAEItemStack) {
                        substitutes = true;
                        break;
                    }
                }
            }
            this.substitutes = substitutes;
        }

        boolean isUsable() {
            return usable;
        }

        boolean substitutes() {
            return substitutes;
        }

        StackKey[] getEncodedInputs() {
            return encoded;
        }

        /**
         * Returns the {@link QuantumPattern} bound to the given substitution variants. Non-substituting
         * shapes share a single instance; substituted instances are memoized, keeping at most
         * {@link #MAX_VARIANT_INSTANCES} per shape and dropping the oldest first.
         */
        synchronized QuantumPattern instanceFor(@Nullable StackKey[][] variants) {
            // Non-substituting shapes ignore the variants argument and always return one lazily
            // created instance.
            if (!substitutes) {
                if (plain == null) plain = new QuantumPattern(this, null);
                return plain;
            }
            for (var instance : variantInstances) {
                if (sameVariants(instance, variants)) return instance;
            }
            var created = new QuantumPattern(this, variants);
            // Oldest-first eviction: once eight instances exist, the first one added is dropped
            // before the new one is appended.
            if (variantInstances.size() >= MAX_VARIANT_INSTANCES) variantInstances.remove(0);
            variantInstances.add(created);
            return created;
        }

        /** Per-shape cap on memoized substituted instances. */
        private static final int MAX_VARIANT_INSTANCES = 8;

        private static boolean sameVariants(QuantumPattern instance, @Nullable StackKey[][] variants) {
            for (int i = 0; i < instance.inputs.length; i++) {
                var possible = instance.inputs[i].possibleInputs();
                // A null variants array or a null row stands for the single encoded key, matching
                // how the constructor builds inputs.
                StackKey[] wanted = variants == null ? null : variants[i];
                int length = wanted == null ? 1 : wanted.length;
                if (possible.length != length) return false;
                for (int v = 0; v < length; v++) {
                    var key = wanted == null ? instance.shape.encoded[i] : wanted[v];
                    // Keys are compared by reference, so a variant array matches only if it holds
                    // the very same StackKey objects in the same order.
                    if (possible[v].what() != key) return false;
                }
            }
            return true;
        }

        /**
         * The item that remains after {@code template} is used in crafting input {@code input}, as a
         * {@link StackKey}, or {@code null} if there is none or the template is not an item.
         */
        @Nullable
        StackKey remainingKey(int input, StackKey template) {
            // Non-item templates return null before the cache is consulted, so they are never
            // stored.
            if (!(template.getStack() instanceof IAEItemStack itemTemplate)) return null;
            // The slot is part of the key because the same template can leave a different
            // remainder depending on where it sits in the grid.
            var key = new SlotTemplate(slots[input], template);
            var result = remaining.get(key);
            if (result == null) {
                // Simulate the crafting event on the stepping thread, falling back to the plain container item.
                var container = CraftingCalculation.callOnSteppingThread(
                        () -> containerAfterCrafting(key.slot(), itemTemplate),
                        () -> plainContainer(itemTemplate));
                // A missing remainder is cached as an empty Optional.
                result = Optional.ofNullable(
                        container == null ? null
                                : keys.of((IAEStack<?>) AEItemStack.create(container)));
                // If another thread cached this slot and template first, its value is used so
                // every caller sees the same remainder.
                var raced = remaining.putIfAbsent(key, result);
                if (raced != null) result = raced;
            }
            return result.orElse(null);
        }

        private record SlotTemplate(int slot, StackKey template) {}

        /**
         * Lets the recipe's own remainder rules compute what the crafting grid leaves behind in
         * {@code slot}. The recipe's full set of AE inputs is loaded, with the template placed in its
         * slot, and the player crafting event is fired on the grid.
         */
        @Nullable
        private ItemStack containerAfterCrafting(int slot, IAEItemStack template) {
            var level = world.get();
            var slots = details.getAEInputs();
            // Processing inputs carry slot -1, and the grid is 3x3, so patterns with more than
            // nine AE inputs cannot be placed and use the plain container item.
            if (level instanceof WorldServer server && slot >= 0 && slots.length <= 9) {
                try {
                    var grid = new InventoryCrafting(new ContainerNull(), 3, 3);
                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i] instanceof IAEItemStack stack) grid.func_70299_a(i, stack.getItemStack());
                    }
                    // Put a single copy of the template into its slot.
                    var input = template.getItemStack();
                    input.field_77994_a = 1;
                    grid.func_70299_a(slot, input);

                    FMLCommonHandler.instance()
                            .firePlayerCraftingEvent(Platform.getPlayer(server), details.getOutput(grid, server), grid);

                    // The slot is read only after the event, so any change the event handlers made
                    // to the grid is reflected in the remainder.
                    var left = grid.func_70301_a(slot);
                    return left == null ? null : Platform.getContainerItem(left);
                } catch (RuntimeException ignored) {
                    // Fall back to the plain container item.
                }
            }
            return plainContainer(template);
        }

        @Nullable
        private static ItemStack plainContainer(IAEItemStack template) {
            var input = template.getItemStack();
            input.field_77994_a = 1;
            return Platform.getContainerItem(input);
        }
    }

    /** Implementation of an input for regular crafting. */
    private class CraftingInput implements IInput {

        private final int index;
        private final GenericStack[] possibleInputs;

        CraftingInput(int index, GenericStack[] possibleInputs) {
            this.index = index;
            this.possibleInputs = possibleInputs;
        }

        @Override
        public GenericStack[] possibleInputs() {
            return possibleInputs;
        }

        @Override
        public long getMultiplier() {
            return 1;
        }

        @Override
        public boolean isValid(AEKey input, World level) {
            // The exact encoded key is always accepted, even when substitution is off.
            if (input.equals(shape.encoded[index])) {
                return true;
            }
            if (shape.details.canSubstitute() && input instanceof StackKey key
                    && key.getStack() instanceof IAEItemStack itemStack) {
                // Substitutes are checked against the original grid slot, with a copy of the item
                // stack.
                return shape.details.isValidItemForSlot(shape.slots[index], itemStack.copy(), level);
            } else return false;
        }

        @Override
        public @Nullable AEKey getRemainingKey(AEKey template) {
            return template instanceof StackKey key ? shape.remainingKey(index, key)
                    : null;
        }
    }

    /** Implementation of an input for processing patterns. */
    private class ProcessingInput implements IInput {

        private final int index;
        private final GenericStack[] possibleInputs;
        private final Set<Object> fuzzyGroups;

        ProcessingInput(int index, GenericStack[] possibleInputs) {
            this.index = index;
            this.possibleInputs = possibleInputs;
            // Reference set: a candidate matches by the identity of its primary key, not by
            // equals.
            fuzzyGroups = new ReferenceOpenHashSet<>(possibleInputs.length);
            for (var possibleInput : possibleInputs) {
                fuzzyGroups.add(possibleInput.what().getPrimaryKey());
            }
        }

        @Override
        public GenericStack[] possibleInputs() {
            return possibleInputs;
        }

        @Override
        public long getMultiplier() {
            return 1;
        }

        @Override
        public boolean isValid(AEKey input, World level) {
            var encoded = shape.encoded[index];
            if (input.equals(encoded)) {
                return true;
            }

            // Any candidate sharing a primary key with one of the variants is accepted, but only
            // for item inputs of substituting patterns.
            return shape.details.canSubstitute() && encoded.getStack() instanceof IAEItemStack
                    && fuzzyGroups.contains(input.getPrimaryKey());
        }

        @Override
        public @Nullable AEKey getRemainingKey(AEKey template) {
            // Processing inputs never report a remainder.
            return null;
        }
    }
}
