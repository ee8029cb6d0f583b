// Stand-in for AE2's AdaptorPlayerHand: the stack the player holds on the cursor.
package appeng.util.inv;

import java.util.Collections;
import java.util.Iterator;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import appeng.api.config.FuzzyMode;
import appeng.api.config.InsertionMode;
import appeng.util.InventoryAdaptor;

public class AdaptorPlayerHand extends InventoryAdaptor {

    private final EntityPlayer player;

    public AdaptorPlayerHand(EntityPlayer player) {
        this.player = player;
    }

    private ItemStack held() {
        return player.field_71071_by.func_70445_o();
    }

    private ItemStack remove(int amount, ItemStack filter, boolean fuzzy, IInventoryDestination destination,
        boolean modulate) {
        ItemStack hand = held();
        if (hand == null || amount <= 0) return null;
        boolean matches = filter == null || (fuzzy ? hand.func_77973_b() == filter.func_77973_b()
            : hand.func_77969_a(filter) && ItemStack.func_77970_a(hand, filter));
        if (!matches || destination != null && !destination.canInsert(hand)) return null;
        ItemStack result = hand.func_77946_l();
        result.field_77994_a = Math.min(amount, hand.field_77994_a);
        if (modulate) {
            hand.field_77994_a -= result.field_77994_a;
            player.field_71071_by.func_70437_b(hand.field_77994_a <= 0 ? null : hand);
        }
        return result;
    }

    @Override
    public ItemStack removeItems(int amount, ItemStack filter, IInventoryDestination destination) {
        return remove(amount, filter, false, destination, true);
    }

    @Override
    public ItemStack simulateRemove(int amount, ItemStack filter, IInventoryDestination destination) {
        return remove(amount, filter, false, destination, false);
    }

    /**
     * The fuzzyMode argument is ignored in this stub, so any held stack of the same item matches
     * whatever its damage or NBT. AE2 compares the held stack with the filter using the given
     * fuzzy mode.
     */
    @Override
    public ItemStack simulateSimilarRemove(int amount, ItemStack filter, FuzzyMode fuzzyMode,
        IInventoryDestination destination) {
        return remove(amount, filter, true, destination, false);
    }

    private ItemStack add(ItemStack toBeAdded, boolean modulate) {
        if (toBeAdded == null || toBeAdded.field_77994_a <= 0) return null;
        ItemStack hand = held();
        if (hand != null && !(hand.func_77969_a(toBeAdded) && ItemStack.func_77970_a(hand, toBeAdded))) {
            return toBeAdded;
        }
        int present = hand == null ? 0 : hand.field_77994_a;
        int moved = Math.min(toBeAdded.field_77994_a, toBeAdded.func_77976_d() - present);
        if (moved <= 0) return toBeAdded;
        if (modulate) {
            ItemStack placed = toBeAdded.func_77946_l();
            placed.field_77994_a = present + moved;
            player.field_71071_by.func_70437_b(placed);
        }
        if (moved >= toBeAdded.field_77994_a) return null;
        ItemStack left = toBeAdded.func_77946_l();
        left.field_77994_a -= moved;
        return left;
    }

    @Override
    public ItemStack addItems(ItemStack toBeAdded, InsertionMode insertionMode) {
        return add(toBeAdded, true);
    }

    @Override
    public ItemStack simulateAdd(ItemStack toBeSimulated, InsertionMode insertionMode) {
        return add(toBeSimulated, false);
    }

    @Override
    public Iterator<ItemSlot> iterator() {
        ItemSlot slot = new ItemSlot();
        slot.setItemStack(held());
        slot.setExtractable(true);
        return Collections.singletonList(slot).iterator();
    }
}
