// Stand-in for the GT NEI ore plugin's ItemDimensionDisplay: only what this mod calls.
package gtneioreplugin.plugin.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class ItemDimensionDisplay extends Item {

    public static String getDimension(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag == null ? null : tag.func_74779_i("dimension");
    }
}
