// Stand-in for AE2's InventoryAdaptor: a uniform way to add and remove items.
package appeng.util;

import java.util.Iterator;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.config.FuzzyMode;
import appeng.api.config.InsertionMode;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.util.inv.AdaptorIInventory;
import appeng.util.inv.IInventoryDestination;
import appeng.util.inv.ItemSlot;
import appeng.util.item.AEItemStack;

public abstract class InventoryAdaptor implements Iterable<ItemSlot> {

    public static final int ALLOW_ITEMS = 1;
    public static final int ALLOW_FLUIDS = 2;
    public static final int FOR_INSERTS = 4;
    public static final int FOR_EXTRACTS = 8;

    public static InventoryAdaptor getAdaptor(Object te, ForgeDirection d, int flags) {
        // Only a plain IInventory with ALLOW_ITEMS set gets an adaptor here, and the side is
        // ignored; AE2 also adapts players, sided inventories by side and other item holders,
        // giving null only when none fits.
        if ((flags & ALLOW_ITEMS) != 0 && te instanceof IInventory inventory) return new AdaptorIInventory(inventory);
        return null;
    }

    public abstract ItemStack removeItems(int amount, ItemStack filter, IInventoryDestination destination);

    public abstract ItemStack simulateRemove(int amount, ItemStack filter, IInventoryDestination destination);

    public abstract ItemStack simulateSimilarRemove(int amount, ItemStack filter, FuzzyMode fuzzyMode,
        IInventoryDestination destination);

    public abstract ItemStack addItems(ItemStack toBeAdded, InsertionMode insertionMode);

    public abstract ItemStack simulateAdd(ItemStack toBeSimulated, InsertionMode insertionMode);

    public ItemStack addItems(ItemStack toBeAdded) {
        return addItems(toBeAdded, InsertionMode.DEFAULT);
    }

    public ItemStack simulateAdd(ItemStack toBeSimulated) {
        return simulateAdd(toBeSimulated, InsertionMode.DEFAULT);
    }

    public IAEStack<?> addStack(IAEStack<?> stack, InsertionMode insertionMode) {
        if (!(stack instanceof IAEItemStack item)) return stack;
        return AEItemStack.create(addItems(item.getItemStack(), insertionMode));
    }

    public IAEStack<?> simulateAddStack(IAEStack<?> stack, InsertionMode insertionMode) {
        if (!(stack instanceof IAEItemStack item)) return stack;
        return AEItemStack.create(simulateAdd(item.getItemStack(), insertionMode));
    }

    @Override
    public abstract Iterator<ItemSlot> iterator();
}
