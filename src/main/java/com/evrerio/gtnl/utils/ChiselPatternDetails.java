/*
 * Describes one ME Chisel pattern to AE2 as a pattern with exactly one input stack and one output
 * stack.
 */
package com.evrerio.gtnl.utils;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;

import java.util.Objects;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** A pattern of the ME Chisel: one input item turned into one of its chisel variants. */
public final class ChiselPatternDetails implements ICraftingPatternDetails {

    private final ItemStack pattern;
    private final IAEItemStack input;
    private final IAEItemStack output;

    public ChiselPatternDetails(ItemStack pattern, IAEItemStack input, IAEItemStack output) {
        this.pattern = pattern;
        // Input and output are copied here, so later changes to the caller's stacks do not reach
        // the pattern.
        this.input = input.copy();
        this.output = output.copy();
    }

    @Override
    public ItemStack getPattern() {
        return pattern;
    }

    @Override
    public boolean isValidItemForSlot(int slotIndex, ItemStack itemStack, World world) {
        // No slot ever accepts an item, matching isCraftable returning false and getOutput
        // returning null.
        return false;
    }

    @Override
    public boolean isCraftable() {
        return false;
    }

    @Override
    public IAEItemStack[] getAEInputs() {
        // Each call builds a fresh one-element array, but its element is the stored copy itself.
        return new IAEItemStack[] { input };
    }

    @Override
    public IAEItemStack[] getCondensedAEInputs() {
        // With a single input and a single output, the condensed forms are the same arrays as the
        // plain ones.
        return getAEInputs();
    }

    @Override
    public IAEItemStack[] getCondensedAEOutputs() {
        return getAEOutputs();
    }

    @Override
    public IAEItemStack[] getAEOutputs() {
        return new IAEItemStack[] { output };
    }

    @Override
    public IAEItemStack[] getCondensedOutputs() {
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

    @Override
    public int hashCode() {
        // The pattern stack is left out of both hashCode and equals, so two patterns with the same
        // input and output are equal even when their pattern items differ.
        return Objects.hash(input, output);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChiselPatternDetails other && input.equals(other.input) && output.equals(other.output);
    }
}
