/*
 * Wraps a pattern, given either as an encoded item's NBT or as another pattern's details, as an
 * AE2 processing pattern whose input and output amounts are scaled by a multiplier. Every public
 * constructor funnels into the private one. It converts and scales the stacks, merges the non-null
 * inputs into a condensed list, then encodes a fresh ultimate pattern item from the scaled stacks.
 * That encoded item, wrapped as an AE stack, is the sole basis of equality and hashing. Nothing is
 * reassigned after construction, and the getters return the internal arrays directly.
 */
package com.evrerio.gtnl.utils;

import appeng.api.AEApi;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.util.Platform;
import appeng.util.item.AEItemStack;
import appeng.util.item.ItemList;

import lombok.Getter;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

public final class DireCraftingPatternDetails implements ICraftingPatternDetails {

    private final ItemStack pattern;
    private final IAEItemStack patternKey;
    private final IAEItemStack[] inputs;
    private final IAEItemStack[] condensedInputs;
    private final IAEItemStack[] outputs;

    @Getter
    private final int multiply;

    public DireCraftingPatternDetails(ItemStack is) {
        this(is, 1);
    }

    public DireCraftingPatternDetails(ItemStack is, int multiply) {
        // readInputs and readOutputs run before any field is set, and both throw
        // IllegalArgumentException when the stack carries no tag.
        this(readInputs(is), readOutputs(is), multiply);
    }

    public DireCraftingPatternDetails(ICraftingPatternDetails is) {
        this(is, 1);
    }

    public DireCraftingPatternDetails(ICraftingPatternDetails is, int multiply) {
        // The source's condensed outputs are used rather than its slot layout, while inputs keep
        // their slot positions, including null slots.
        this(is.getAEInputs(), is.getCondensedAEOutputs(), multiply);
    }

    private DireCraftingPatternDetails(IAEStack<?>[] inputs, IAEStack<?>[] outputs, int multiply) {
        // Values below one, including zero and negatives, are clamped to one so scaling never
        // shrinks or zeroes amounts.
        this.multiply = Math.max(1, multiply);
        this.inputs = multiplyStacks(inputs, this.multiply);
        this.outputs = multiplyStacks(outputs, this.multiply);

        // ItemList merges equal items by adding their sizes, so two slots holding 4 of the same
        // item become one entry of 8.
        ItemList list = new ItemList();
        for (IAEItemStack input : this.inputs) {
            if (input != null) {
                list.addStorage(input);
            }
        }

        this.condensedInputs = list.toArray(new IAEItemStack[0]);
        // The pattern item is built from the already scaled arrays, so the multiplier is baked
        // into the key that equals and hashCode compare.
        this.pattern = createProcessingPattern(this.inputs, this.outputs);
        this.patternKey = AEItemStack.create(this.pattern);
    }

    private static IAEItemStack[] readInputs(ItemStack stack) {
        if (!stack.func_77942_o()) {
            throw new IllegalArgumentException("No pattern here!");
        }

        // Fixed at 81 slots; entries past the tag list's length stay null.
        IAEItemStack[] inputs = new IAEItemStack[81];
        NBTTagList in = stack.func_77978_p().func_150295_c("in", 10);
        if (in.func_74745_c() > inputs.length) {
            throw new IllegalArgumentException("Too many pattern inputs!");
        }
        for (int i = 0; i < in.func_74745_c(); i++) {
            inputs[i] = fromTagCreateAEItem(in.func_150305_b(i));
        }
        return inputs;
    }

    private static IAEItemStack[] readOutputs(ItemStack stack) {
        if (!stack.func_77942_o()) {
            throw new IllegalArgumentException("No pattern here!");
        }

        // Only the single "out" compound is read, giving a one-element array whose entry is null
        // when that compound is empty.
        return new IAEItemStack[] { fromTagCreateAEItem(stack.func_77978_p().func_74775_l("out")) };
    }

    private static ItemStack createProcessingPattern(IAEItemStack[] inputs, IAEItemStack[] outputs) {
        ItemStack pattern = AEApi.instance().definitions().items().encodedUltimatePattern().maybeStack(1)
            .get();
        NBTTagCompound tag = new NBTTagCompound();

        tag.func_74782_a("in", writeStacks(inputs));
        tag.func_74782_a("out", writeStacks(outputs));
        // Encodes a processing pattern with substitution off both ways, matching canSubstitute and
        // canBeSubstitute below.
        tag.func_74757_a("crafting", false);
        tag.func_74757_a("substitute", false);
        tag.func_74757_a("beSubstitute", false);
        pattern.func_77982_d(tag);
        return pattern;
    }

    private static NBTTagList writeStacks(IAEItemStack[] stacks) {
        NBTTagList list = new NBTTagList();
        for (IAEItemStack stack : stacks) {
            // Null slots are written as empty compounds to keep slot positions;
            // fromTagCreateAEItem reads an empty compound back as null.
            list.func_74742_a(stack == null ? new NBTTagCompound() : stack.toNBTGeneric());
        }
        return list;
    }

    private static IAEItemStack[] multiplyStacks(IAEStack<?>[] stacks, int multiply) {
        IAEItemStack[] copy = new IAEItemStack[stacks.length];
        for (int i = 0; i < stacks.length; i++) {
            // A non-null source stack that converts to null is rejected by the check below instead
            // of being silently dropped.
            IAEItemStack stack = (IAEItemStack) Platform.stackConvert(stacks[i]);
            if (stacks[i] != null && stack == null) {
                throw new IllegalArgumentException("Unsupported assembler pattern stack type!");
            }
            if (stack != null) {
                // The size is set on a copy of the converted stack, and null slots stay null in
                // the result.
                copy[i] = (IAEItemStack) stack.copy().setStackSize(multiplyStackSize(stack.getStackSize(), multiply));
            }
        }
        return copy;
    }

    private static long multiplyStackSize(long stackSize, int multiplier) {
        // Zero or negative sizes pass through unscaled.
        if (stackSize <= 0) {
            return stackSize;
        }
        // Saturates instead of overflowing: with multiplier 2, any size above Long.MAX_VALUE / 2
        // returns Long.MAX_VALUE.
        if (stackSize > Long.MAX_VALUE / multiplier) {
            return Long.MAX_VALUE;
        }
        return stackSize * multiplier;
    }

    private static IAEItemStack fromTagCreateAEItem(NBTTagCompound tag) {
        if (tag.func_82582_d()) {
            return null;
        }
        // A "Cnt" key marks an AE-format stack that stores its own count; any other tag is read as
        // a plain item stack and then wrapped.
        if (tag.func_74764_b("Cnt")) {
            return AEItemStack.loadItemStackFromNBT(tag);
        }
        return AEItemStack.create(Platform.loadItemStackFromNBT(tag));
    }

    @Override
    public ItemStack getPattern() {
        return this.pattern;
    }

    public boolean isValidItemForSlot(int slotIndex, ItemStack itemStack, World world) {
        return false;
    }

    @Override
    public boolean isCraftable() {
        // Reported as not craftable, and getOutput returns null for any crafting grid.
        return false;
    }

    @Override
    public IAEItemStack[] getAEInputs() {
        return this.inputs;
    }

    @Override
    public IAEItemStack[] getCondensedAEInputs() {
        return this.condensedInputs;
    }

    @Override
    public IAEItemStack[] getCondensedAEOutputs() {
        // Condensed and plain outputs return the same array, which keeps the source's condensed
        // form.
        return this.outputs;
    }

    @Override
    public IAEItemStack[] getAEOutputs() {
        return this.outputs;
    }

    @Deprecated
    public IAEItemStack[] getInputs() {
        return getAEInputs();
    }

    @Deprecated
    public IAEItemStack[] getCondensedInputs() {
        return getCondensedAEInputs();
    }

    @Override
    @Deprecated
    public IAEItemStack[] getCondensedOutputs() {
        return getCondensedAEOutputs();
    }

    @Deprecated
    public IAEItemStack[] getOutputs() {
        return getAEOutputs();
    }

    @Override
    public boolean canSubstitute() {
        return false;
    }

    @Override
    public boolean canBeSubstitute() {
        return false;
    }

    @Override
    public ItemStack getOutput(InventoryCrafting craftingInv, World world) {
        return null;
    }

    /**
     * Priority is always zero, and setPriority ignores its argument.
     */
    public int getPriority() {
        return 0;
    }

    public void setPriority(int priority) {

    }

    @Override
    public int hashCode() {
        return this.patternKey.hashCode();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality compares only the encoded pattern keys, so instances built from different
        // sources but with the same scaled stacks are equal.
        if (obj instanceof DireCraftingPatternDetails other) {
            return this.patternKey.equals(other.patternKey);
        }
        return false;
    }
}
