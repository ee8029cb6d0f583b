/*
 * Wraps one AE2 stack, held as a size-1 copy made by StackKeyFactory, as an AEKey with a cached
 * hash, a primary key chosen by computePrimaryKey, and fuzzy-search bounds taken from item damage.
 * The factory computes the primary key first and passes it in to the constructor; equality and
 * hashing both rest on the wrapped stack, so that stack must stay unchanged after construction.
 */
package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKeyType;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;

import net.minecraft.item.Item;

/**
 * {@link AEKey} view of a single AE2 {@link IAEStack}. Carries its {@link AEKeyType} so it works for
 * non-item stacks too; instances are issued by {@link StackKeyFactory}.
 */
public class StackKey extends AEKey {

    private final IAEStack<?> stack;
    private final AEKeyType type;
    /**
     * Falls back to this instance when computePrimaryKey gives null, so stacks that are neither
     * items nor fluids each form a group of one.
     */
    private final Object primaryKey;
    private final int fuzzySearchValue;
    private final int fuzzySearchMaxValue;
    private final int hash;

    private String tag;

    StackKey(IAEStack<?> stack, AEKeyType type, Object primaryKey) {
        this.stack = stack;
        this.type = type;
        this.primaryKey = primaryKey == null ? this : primaryKey;
        // Cached once here, so the wrapped stack must not change later or hashCode would no longer
        // match equals.
        this.hash = stack.hashCode();
        // Only items whose func_77645_m() is true get fuzzy bounds: damage 5 on an item whose
        // func_77612_l() gives 100 yields value 5 and max 100; every other stack gets 0 and 0.
        if (stack instanceof IAEItemStack itemStack && itemStack.getItem() != null && itemStack.getItem().func_77645_m()) {
            this.fuzzySearchValue = itemStack.getItemDamage();
            this.fuzzySearchMaxValue = itemStack.getItem().func_77612_l();
        } else {
            this.fuzzySearchValue = 0;
            this.fuzzySearchMaxValue = 0;
        }
    }

    /**
     * Computed once at creation. Damageable items are keyed by their Item, other items by an interned
     * item/meta pair, fluids by their Fluid; other stack types return null and are keyed by themselves.
     */
    static Object computePrimaryKey(IAEStack<?> stack, StackKeyFactory factory) {
        // The item is not null here because StackKeyFactory.of rejects item stacks without an item
        // before calling this.
        if (stack instanceof IAEItemStack itemStack) {
            Item item = itemStack.getItem();
            // Items where func_77645_m() is false go through factory.itemMeta, so equal item/meta
            // pairs share one instance.
            return item.func_77645_m() ? item : factory.itemMeta(item, itemStack.getItemDamage());
        }
        if (stack instanceof IAEFluidStack fluidStack) {
            return fluidStack.getFluid();
        }
        return null;
    }

    public IAEStack<?> getStack() {
        return this.stack;
    }

    public IAEStack<?> toStack(long amount) {
        // Copies so the shared key stack keeps size 1 and its cached hash stays valid.
        var copy = this.stack.copy();
        copy.setStackSize(amount);
        return copy;
    }

    public GenericStack toGeneric(long amount) {
        return new GenericStack(this, amount);
    }

    @Override
    public AEKeyType getType() {
        return this.type;
    }

    @Override
    public Object getPrimaryKey() {
        return this.primaryKey;
    }

    @Override
    public int getFuzzySearchValue() {
        return this.fuzzySearchValue;
    }

    @Override
    public int getFuzzySearchMaxValue() {
        return this.fuzzySearchMaxValue;
    }

    @Override
    public Object toTag() {
        var tag = this.tag;
        // Built on first call and kept; concurrent first calls may each build it, and the last
        // write is kept.
        if (tag == null) {
            tag = this.stack.toNBTGeneric().toString();
            this.tag = tag;
        }
        return tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares the cached hashes first as a cheap reject, then checks full stack equality.
        return obj instanceof StackKey other && other.hash == this.hash && other.stack.equals(this.stack);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        // Gives type id, colon and unlocalized name, plus @damage for item stacks, e.g. id:name@3;
        // other stacks get no suffix.
        return this.type.getId() + ":" + this.stack.getUnlocalizedName()
            + (this.stack instanceof IAEItemStack itemStack ? "@" + itemStack.getItemDamage() : "");
    }
}
