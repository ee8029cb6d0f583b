/*
 * Keeps substitution budgets for crafting patterns: for each pattern item and each of its inputs,
 * a list of allowed variant stacks whose sizes are the amounts still usable. Budgets are built
 * with add or addAll, read with get, left and total, reduced with consume after a craft, and saved
 * or restored through an NBT list. Patterns without a pattern item are never stored, so lookups
 * for them find nothing.
 */
package com.evrerio.gtnl.utils.crafting;

import appeng.api.AEApi;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.inv.MEInventoryCrafting;
import appeng.util.item.AEItemStack;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.jetbrains.annotations.Nullable;

public class VariantBudgets {

    /**
     * The map goes from pattern item, to input stored at size 1, to the variant list holding the
     * remaining amounts.
     */
    private final Map<IAEItemStack, Map<IAEStack<?>, IItemList<IAEStack<?>>>> budgets = new Object2ObjectOpenHashMap<>();

    public boolean isEmpty() {
        return budgets.isEmpty();
    }

    public void clear() {
        budgets.clear();
    }

    /**
     * The call is ignored when the pattern has no item to key on.
     */
    public void add(ICraftingPatternDetails details, IAEStack<?> input, List<IAEStack<?>> variants) {
        final IAEItemStack pattern = patternKey(details);
        if (pattern == null) {
            return;
        }

        add(pattern, input, variants);
    }

    private void add(IAEItemStack pattern, IAEStack<?> input, Iterable<IAEStack<?>> variants) {
        // The input key is stored as a size-1 copy, and each variant is copied into an AE stack
        // list, where adds of the same variant merge, so adding A×3 twice leaves A×6.
        final IItemList<IAEStack<?>> budget = budgets.computeIfAbsent(pattern, k -> new Object2ObjectOpenHashMap<>())
            .computeIfAbsent(input.copy().setStackSize(1), k -> AEApi.instance().storage().createAEStackList());
        for (IAEStack<?> stack : variants) {
            budget.add(stack.copy());
        }
    }

    /**
     * Each entry of the other instance is merged into this one through add, so matching variants
     * sum.
     */
    public void addAll(VariantBudgets other) {
        for (Map.Entry<IAEItemStack, Map<IAEStack<?>, IItemList<IAEStack<?>>>> pattern : other.budgets.entrySet()) {
            for (Map.Entry<IAEStack<?>, IItemList<IAEStack<?>>> input : pattern.getValue().entrySet()) {
                add(pattern.getKey(), input.getKey(), input.getValue());
            }
        }
    }

    /**
     * Returns true when any input of the pattern has a budget.
     */
    public boolean has(ICraftingPatternDetails details) {
        if (budgets.isEmpty()) {
            return false;
        }

        final IAEItemStack pattern = patternKey(details);
        return pattern != null && budgets.containsKey(pattern);
    }

    @Nullable
    public IItemList<IAEStack<?>> get(ICraftingPatternDetails details, IAEStack<?> input) {
        if (budgets.isEmpty()) {
            return null;
        }

        final IAEItemStack pattern = patternKey(details);
        final Map<IAEStack<?>, IItemList<IAEStack<?>>> inputs = pattern == null ? null : budgets.get(pattern);
        return inputs == null ? null : inputs.get(input);
    }

    @SuppressWarnings("unchecked")
    public static long left(IItemList<IAEStack<?>> budget, IAEStack<?> variant) {
        final IAEStack<?> left = findPrecise(budget, variant);
        return left == null ? 0 : left.getStackSize();
    }

    /**
     * Negative sizes count as 0.
     */
    public static long total(IItemList<IAEStack<?>> budget) {
        long total = 0;
        for (IAEStack<?> stack : budget) {
            total += Math.max(0, stack.getStackSize());
        }
        return total;
    }

    @SuppressWarnings("unchecked")
    public void consume(ICraftingPatternDetails details, InventoryCrafting table, List<IAEStack<?>> inputs) {
        if (budgets.isEmpty() || !(table instanceof MEInventoryCrafting) || inputs == null) {
            return;
        }

        final MEInventoryCrafting crafting = (MEInventoryCrafting) table;
        for (int i = 0; i < crafting.func_70302_i_() && i < inputs.size(); i++) {
            final IAEStack<?> used = crafting.getAEStackInSlot(i);
            final IAEStack<?> input = inputs.get(i);
            if (used == null || input == null) {
                continue;
            }

            final IItemList<IAEStack<?>> budget = get(details, input);
            if (budget == null) {
                continue;
            }

            final IAEStack<?> left = findPrecise(budget, used);
            if (left != null) {
                // The result is floored at 0, so a variant with 3 left that uses 5 ends at 0.
                left.setStackSize(Math.max(0, left.getStackSize() - used.getStackSize()));
            }
        }
    }

    /**
     * Writes one compound per pattern and input holding the pattern item, the input and the
     * variants with stock left.
     */
    public NBTTagList writeToNBT() {
        final NBTTagList list = new NBTTagList();
        for (Map.Entry<IAEItemStack, Map<IAEStack<?>, IItemList<IAEStack<?>>>> pattern : budgets.entrySet()) {
            for (Map.Entry<IAEStack<?>, IItemList<IAEStack<?>>> input : pattern.getValue().entrySet()) {
                final NBTTagCompound tag = new NBTTagCompound();
                tag.func_74782_a("pattern", pattern.getKey().getItemStack().func_77955_b(new NBTTagCompound()));
                tag.func_74782_a("input", input.getKey().toNBTGeneric());

                final NBTTagList variants = new NBTTagList();
                for (IAEStack<?> stack : input.getValue()) {
                    // Exhausted variants are left out, which after a reload still gives 0 from
                    // left(), just as a size of 0 would.
                    if (stack.getStackSize() > 0) {
                        variants.func_74742_a(stack.toNBTGeneric());
                    }
                }

                tag.func_74782_a("variants", variants);
                list.func_74742_a(tag);
            }
        }
        return list;
    }

    /**
     * Replaces the current budgets with the saved ones, skipping entries whose pattern or input
     * cannot be read.
     */
    public void readFromNBT(NBTTagList list) {
        budgets.clear();
        for (int i = 0; i < list.func_74745_c(); i++) {
            final NBTTagCompound tag = list.func_150305_b(i);
            final ItemStack pattern = ItemStack.func_77949_a(tag.func_74775_l("pattern"));
            final IAEStack<?> input = IAEStack.fromNBTGeneric(tag.func_74775_l("input"));
            if (pattern == null || input == null) {
                continue;
            }

            final NBTTagList variants = tag.func_150295_c("variants", 10);
            final List<IAEStack<?>> stacks = new ObjectArrayList<>();
            for (int v = 0; v < variants.func_74745_c(); v++) {
                final IAEStack<?> stack = IAEStack.fromNBTGeneric(variants.func_150305_b(v));
                if (stack != null) {
                    stacks.add(stack);
                }
            }

            add(AEItemStack.create(pattern), input, stacks);
        }
    }

    @Nullable
    private static IAEItemStack patternKey(ICraftingPatternDetails details) {
        final ItemStack pattern = details.getPattern();
        return pattern == null ? null : AEItemStack.create(pattern);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private static IAEStack<?> findPrecise(IItemList<IAEStack<?>> list, IAEStack<?> stack) {
        return ((IItemList) list).findPrecise(stack);
    }
}
