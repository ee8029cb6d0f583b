// Stand-in for Thaumcraft 4's ItemWispEssence: only what this mod calls.
package thaumcraft.common.items;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import thaumcraft.api.aspects.AspectList;

public class ItemWispEssence extends Item {

    public void setAspects(ItemStack stack, AspectList aspects) {
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        aspects.writeToNBT(stack.func_77978_p());
    }
}
