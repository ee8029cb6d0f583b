// Stand-in for KubaTech's ItemList: only what this mod calls.
package kubatech.api.enums;

import net.minecraft.item.ItemStack;

public enum ItemList {

    ExtremeEntityCrusher;

    private ItemStack mStack;

    public ItemList set(ItemStack stack) {
        mStack = stack == null ? null : stack.func_77946_l();
        return this;
    }

    public ItemStack get(long amount, Object... replacements) {
        if (mStack == null) {
            for (Object replacement : replacements) {
                if (replacement instanceof ItemStack stack) return stack.func_77946_l();
            }
            return null;
        }
        ItemStack copy = mStack.func_77946_l();
        copy.field_77994_a = (int) amount;
        return copy;
    }
}
