// Stand-in for AE2's AdaptorIInventory: an InventoryAdaptor over an IInventory.
package appeng.util.inv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

import appeng.api.config.FuzzyMode;
import appeng.api.config.InsertionMode;
import appeng.util.InventoryAdaptor;

public class AdaptorIInventory extends InventoryAdaptor {

    private final IInventory i;

    public AdaptorIInventory(IInventory s) {
        this.i = s;
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.func_77969_a(b) && ItemStack.func_77970_a(a, b);
    }

    private ItemStack remove(int amount, ItemStack filter, FuzzyMode fuzzy, IInventoryDestination destination,
        boolean modulate) {
        ItemStack result = null;
        for (int s = 0; s < i.func_70302_i_() && amount > 0; s++) {
            ItemStack is = i.func_70301_a(s);
            if (is == null || is.field_77994_a <= 0) continue;
            // With a fuzzy mode, any stack of the same item matches here, whatever its damage or
            // NBT; AE2's fuzzy match also weighs item damage by the mode.
            if (filter != null && !(fuzzy != null ? is.func_77973_b() == filter.func_77973_b() : same(is, filter))) continue;
            if (result != null && !same(is, result)) continue;
            if (destination != null && !destination.canInsert(is)) continue;
            int taken = Math.min(amount, is.field_77994_a);
            if (result == null) {
                result = is.func_77946_l();
                result.field_77994_a = 0;
            }
            result.field_77994_a += taken;
            amount -= taken;
            if (modulate) {
                is.field_77994_a -= taken;
                i.func_70299_a(s, is.field_77994_a <= 0 ? null : is);
            }
        }
        if (modulate && result != null) i.func_70296_d();
        return result;
    }

    @Override
    public ItemStack removeItems(int amount, ItemStack filter, IInventoryDestination destination) {
        return remove(amount, filter, null, destination, true);
    }

    @Override
    public ItemStack simulateRemove(int amount, ItemStack filter, IInventoryDestination destination) {
        return remove(amount, filter, null, destination, false);
    }

    @Override
    public ItemStack simulateSimilarRemove(int amount, ItemStack filter, FuzzyMode fuzzyMode,
        IInventoryDestination destination) {
        return remove(amount, filter, fuzzyMode, destination, false);
    }

    private ItemStack add(ItemStack toBeAdded, InsertionMode mode, boolean modulate) {
        if (toBeAdded == null || toBeAdded.field_77994_a <= 0) return null;
        ItemStack left = toBeAdded.func_77946_l();
        int perSlot = Math.min(i.func_70297_j_(), left.func_77976_d());
        for (int pass = mode == InsertionMode.ONLY_EMPTY ? 1 : 0; pass < 2 && left.field_77994_a > 0; pass++) {
            for (int s = 0; s < i.func_70302_i_() && left.field_77994_a > 0; s++) {
                ItemStack is = i.func_70301_a(s);
                if (pass == 0 ? is == null || !same(is, left) : is != null) continue;
                if (!i.func_94041_b(s, left)) continue;
                int present = is == null ? 0 : is.field_77994_a;
                int moved = Math.min(left.field_77994_a, perSlot - present);
                if (moved <= 0) continue;
                left.field_77994_a -= moved;
                if (modulate) {
                    ItemStack placed = left.func_77946_l();
                    placed.field_77994_a = present + moved;
                    i.func_70299_a(s, placed);
                }
            }
        }
        if (modulate) i.func_70296_d();
        return left.field_77994_a > 0 ? left : null;
    }

    @Override
    public ItemStack addItems(ItemStack toBeAdded, InsertionMode insertionMode) {
        return add(toBeAdded, insertionMode, true);
    }

    @Override
    public ItemStack simulateAdd(ItemStack toBeSimulated, InsertionMode insertionMode) {
        return add(toBeSimulated, insertionMode, false);
    }

    @Override
    public Iterator<ItemSlot> iterator() {
        List<ItemSlot> slots = new ArrayList<>();
        for (int s = 0; s < i.func_70302_i_(); s++) {
            ItemSlot slot = new ItemSlot();
            slot.setSlot(s);
            slot.setItemStack(i.func_70301_a(s));
            slot.setExtractable(true);
            slots.add(slot);
        }
        return slots.iterator();
    }
}
