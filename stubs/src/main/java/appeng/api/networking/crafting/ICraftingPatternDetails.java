// Stand-in for AE2's ICraftingPatternDetails (GTNH fork): only what this mod calls or implements.
package appeng.api.networking.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;

public interface ICraftingPatternDetails {

    ItemStack getPattern();

    boolean isValidItemForSlot(int slotIndex, ItemStack itemStack, World world);

    default boolean isValidItemForSlot(int slotIndex, IAEItemStack itemStack, World world) {
        return itemStack != null && isValidItemForSlot(slotIndex, itemStack.getItemStack(), world);
    }

    boolean isCraftable();

    IAEStack<?>[] getAEInputs();

    IAEStack<?>[] getCondensedAEInputs();

    IAEStack<?>[] getCondensedAEOutputs();

    IAEStack<?>[] getAEOutputs();

    IAEItemStack[] getCondensedOutputs();

    boolean canSubstitute();

    boolean canBeSubstitute();

    ItemStack getOutput(InventoryCrafting craftingInv, World world);
}
