// Stand-in for GT++'s GregtechItemList: only what this mod calls.
package gtPlusPlus.xmod.gregtech.api.enums;

import net.minecraft.item.ItemStack;

public enum GregtechItemList {

    Laser_Lens_Special,
    Circuit_T3RecipeSelector;

    private ItemStack mStack;

    public GregtechItemList set(ItemStack stack) {
        mStack = stack == null ? null : stack.func_77946_l();
        return this;
    }

    public ItemStack get(long amount, Object... replacements) {
        if (mStack == null) {
            for (Object replacement : replacements) {
                // This stub returns the replacement at its own stack size, while GregTech item
                // lists give it the requested amount.
                if (replacement instanceof ItemStack stack) return stack.func_77946_l();
            }
            return null;
        }
        ItemStack copy = mStack.func_77946_l();
        copy.field_77994_a = (int) amount;
        return copy;
    }

    public ItemStack getWithDamage(long amount, long damage) {
        ItemStack copy = get(amount);
        if (copy != null) copy.func_77964_b((int) damage);
        return copy;
    }
}
