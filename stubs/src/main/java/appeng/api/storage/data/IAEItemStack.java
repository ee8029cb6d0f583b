// Stand-in for AE2's IAEItemStack: only what this mod calls.
package appeng.api.storage.data;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public interface IAEItemStack extends IAEStack<IAEItemStack> {

    ItemStack getItemStack();

    Item getItem();

    int getItemDamage();

    NBTTagCompound getTagCompound();

    boolean isSameType(ItemStack other);
}
