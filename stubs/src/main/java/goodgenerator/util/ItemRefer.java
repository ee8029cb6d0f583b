// Stand-in for GoodGenerator's ItemRefer: only what this mod calls.
package goodgenerator.util;

import net.minecraft.item.ItemStack;

public enum ItemRefer {

    HiC_T5;

    private ItemStack mStack;

    public ItemRefer set(ItemStack stack) {
        mStack = stack == null ? null : stack.func_77946_l();
        return this;
    }

    public ItemStack get(int amount) {
        if (mStack == null) return null;
        ItemStack copy = mStack.func_77946_l();
        copy.field_77994_a = amount;
        return copy;
    }
}
