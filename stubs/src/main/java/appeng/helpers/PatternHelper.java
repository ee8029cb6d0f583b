// Stand-in for AE2's PatternHelper: the details an encoded pattern item carries in its NBT.
package appeng.helpers;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.util.item.AEItemStack;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PatternHelper implements ICraftingPatternDetails {

    private final ItemStack patternItem;
    private final boolean isCrafting;
    private final boolean canSubstitute;
    private final boolean canBeSubstitute;
    private final IAEItemStack[] inputs;
    private final IAEItemStack[] outputs;
    private final IAEItemStack[] condensedInputs;
    private final IAEItemStack[] condensedOutputs;

    public PatternHelper(ItemStack is, World world) {
        NBTTagCompound tag = is == null ? null : is.func_77978_p();
        if (tag == null) throw new IllegalArgumentException("No pattern here!");
        this.patternItem = is;
        this.isCrafting = tag.func_74767_n("crafting");
        this.canSubstitute = tag.func_74767_n("substitute");
        this.canBeSubstitute = tag.func_74767_n("beSubstitute");
        this.inputs = read(tag.func_150295_c("in", 10));
        this.outputs = read(tag.func_150295_c("out", 10));
        this.condensedInputs = condense(inputs);
        this.condensedOutputs = condense(outputs);
        if (condensedOutputs.length == 0) throw new IllegalStateException("No pattern here!");
    }

    private static IAEItemStack[] read(NBTTagList list) {
        IAEItemStack[] stacks = new IAEItemStack[list.func_74745_c()];
        for (int i = 0; i < stacks.length; i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            stacks[i] = entry.func_82582_d() ? null : AEItemStack.create(ItemStack.func_77949_a(entry));
        }
        return stacks;
    }

    private static IAEItemStack[] condense(IAEItemStack[] stacks) {
        IAEStack<?>[] condensed = convertToCondensedAEList(stacks);
        IAEItemStack[] result = new IAEItemStack[condensed.length];
        for (int i = 0; i < condensed.length; i++) result[i] = (IAEItemStack) condensed[i];
        return result;
    }

    public static IAEStack<?>[] convertToCondensedAEList(IAEStack<?>[] stacks) {
        Map<IAEStack, IAEStack> merged = new LinkedHashMap<>();
        for (IAEStack stack : stacks) {
            if (stack == null || stack.getStackSize() <= 0) continue;
            IAEStack existing = merged.get(stack);
            if (existing == null) merged.put(stack, stack.copy());
            else existing.setStackSize(existing.getStackSize() + stack.getStackSize());
        }
        return merged.values().toArray(new IAEStack[0]);
    }

    @Override
    public ItemStack getPattern() {
        return patternItem;
    }

    // Accepts an item that matches the encoded input for that slot, comparing by item alone when
    // substitution is on. It does this for any pattern and without a recipe check. AE2 throws here
    // for a non-crafting pattern and tests the item against the matched recipe.
    @Override
    public boolean isValidItemForSlot(int slotIndex, ItemStack itemStack, World world) {
        IAEItemStack wanted = slotIndex >= 0 && slotIndex < inputs.length ? inputs[slotIndex] : null;
        if (wanted == null || itemStack == null) return false;
        return canSubstitute ? wanted.getItem() == itemStack.func_77973_b() : wanted.isSameType(itemStack);
    }

    @Override
    public boolean isCraftable() {
        return isCrafting;
    }

    @Override
    public IAEItemStack[] getAEInputs() {
        return inputs;
    }

    @Override
    public IAEItemStack[] getCondensedAEInputs() {
        return condensedInputs;
    }

    @Override
    public IAEItemStack[] getCondensedAEOutputs() {
        return condensedOutputs;
    }

    @Override
    public IAEItemStack[] getAEOutputs() {
        return outputs;
    }

    @Override
    public IAEItemStack[] getCondensedOutputs() {
        return condensedOutputs;
    }

    @Override
    public boolean canSubstitute() {
        return canSubstitute;
    }

    @Override
    public boolean canBeSubstitute() {
        return canBeSubstitute;
    }

    // Gives the first condensed output, ignoring both arguments and the pattern's kind. AE2 throws
    // for a non-crafting pattern and takes the result of the recipe that matches the grid.
    @Override
    public ItemStack getOutput(InventoryCrafting craftingInv, World world) {
        return condensedOutputs.length == 0 ? null : condensedOutputs[0].getItemStack();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PatternHelper other && ItemStack.func_77989_b(patternItem, other.patternItem);
    }

    @Override
    public int hashCode() {
        return AEItemStack.create(patternItem).hashCode();
    }
}
