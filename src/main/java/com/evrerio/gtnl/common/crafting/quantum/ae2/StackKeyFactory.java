/*
 * Interns StackKeys per factory in a concurrent map keyed by normalized stack copies, and interns
 * item/meta pairs used as primary keys. One AEKeyType per AE2 stack type is shared across all
 * factories through a static map. of() copies and normalizes the stack, gets its primary key from
 * StackKey.computePrimaryKey (which calls back into itemMeta), then publishes the key.
 */
package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.util.item.AEItemStackType;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKeyType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps AE2 stacks into quantum {@link StackKey}s while preserving identity: equal stacks always
 * resolve to the same key instance. Keys are built from a copy with a stack size of 1, and each
 * stack type maps to one shared {@link AEKeyType}.
 */
public class StackKeyFactory {

    /**
     * Static, so every factory hands out the same AEKeyType for a given stack type.
     */
    private static final Map<IAEStackType<?>, AEKeyType> TYPES = new ConcurrentHashMap<>();

    private final Map<IAEStack<?>, StackKey> keys = new ConcurrentHashMap<>();
    private final Map<ItemMeta, ItemMeta> itemMetas = new ConcurrentHashMap<>();

    public @Nullable StackKey of(@Nullable IAEStack<?> stack) {
        // Item stacks without an item are rejected because computePrimaryKey reads that item.
        if (stack == null || (stack instanceof IAEItemStack itemStack && itemStack.getItem() == null)) {
            return null;
        }
        // The fast path looks up with the caller's stack as given, without copying it.
        var existing = this.keys.get(stack);
        if (existing != null) {
            return existing;
        }
        var copy = stack.copy();
        // The copy is reset and sized 1 before it becomes the map key, so the stored key never
        // aliases the caller's stack.
        copy.reset();
        copy.setStackSize(1);
        var created = new StackKey(
            copy,
            typeOf(copy.getStackType()),
            StackKey.computePrimaryKey(copy, this));
        // If another thread stored a key first, its instance is returned and this one dropped,
        // keeping one instance per stack.
        var raced = this.keys.putIfAbsent(copy, created);
        return raced == null ? created : raced;
    }

    public int size() {
        return this.keys.size();
    }

    Object itemMeta(Item item, int meta) {
        var probe = new ItemMeta(item, meta);
        // Record equality on item and meta means equal pairs always get back the first instance
        // stored.
        var existing = this.itemMetas.putIfAbsent(probe, probe);
        return existing == null ? probe : existing;
    }

    private static AEKeyType typeOf(appeng.api.storage.data.IAEStackType<?> stackType) {
        // The last constructor argument is true only for the AE2 item stack type.
        return TYPES.computeIfAbsent(
            stackType,
            t -> new AEKeyType(
                t.getId(),
                t.getAmountPerUnit(),
                t.getAmountPerByte(),
                t == AEItemStackType.ITEM_STACK_TYPE));
    }

    private record ItemMeta(Item item, int meta) {}
}
