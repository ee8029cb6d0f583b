// Stand-in for the GT NEI ore plugin's ItemDimensionDisplay: a display of one dimension, which its NBT names by the
// plugin's abbreviation; one for each dimension the plugin knows, each named after its dimension.
package gtneioreplugin.plugin.item;

import java.util.List;

import gtneioreplugin.util.DimensionHelper;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class ItemDimensionDisplay extends Item {

    public static String getDimension(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag == null ? null : tag.func_74779_i("dimension");
    }

    @Override
    public void func_150895_a(Item item, CreativeTabs tab, List<ItemStack> list) {
        for (String dimension : DimensionHelper.ALL_DISPLAYED_NAMES) {
            ItemStack stack = new ItemStack(item);
            stack.field_77990_d = new NBTTagCompound();
            stack.field_77990_d.func_74778_a("dimension", dimension);
            list.add(stack);
        }
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        int index = DimensionHelper.ALL_DISPLAYED_NAMES.indexOf(getDimension(stack));
        return index < 0 ? super.func_77653_i(stack) : DimensionHelper.ALL_DIM_NAMES.get(index);
    }
}
