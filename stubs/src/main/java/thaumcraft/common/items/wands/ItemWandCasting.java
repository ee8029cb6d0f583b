// Stand-in for Thaumcraft 4's ItemWandCasting: only what this mod calls.
package thaumcraft.common.items.wands;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import thaumcraft.api.aspects.Aspect;

public class ItemWandCasting extends Item {

    private static final int WOOD_ROD_CAPACITY = 25;

    /**
     * Fixed to a wood rod here; Thaumcraft reads the stack's rod and gives sceptres half again
     * more.
     */
    public int getMaxVis(ItemStack stack) {
        return WOOD_ROD_CAPACITY * 100;
    }

    public int getVis(ItemStack stack, Aspect aspect) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag == null ? 0 : tag.func_74762_e(aspect.getTag());
    }

    public int addRealVis(ItemStack stack, Aspect aspect, int amount, boolean doit) {
        int total = getVis(stack, aspect) + amount;
        int overflow = Math.max(0, total - getMaxVis(stack));
        if (doit) {
            NBTTagCompound tag = stack.func_77978_p();
            if (tag == null) {
                tag = new NBTTagCompound();
                stack.func_77982_d(tag);
            }
            tag.func_74768_a(aspect.getTag(), total - overflow);
        }
        return overflow;
    }
}
