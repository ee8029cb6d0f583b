// Stand-in for Botania's ItemManaTablet: a tablet that keeps up to 500,000 mana in its NBT.
package vazkii.botania.common.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import vazkii.botania.api.mana.IManaItem;

public class ItemManaTablet extends Item implements IManaItem {

    public static final int MAX_MANA = 500000;

    @Override
    public int getMana(ItemStack stack) {
        return stack.func_77978_p() == null ? 0 : stack.func_77978_p().func_74762_e("mana");
    }

    @Override
    public int getMaxMana(ItemStack stack) {
        return MAX_MANA;
    }

    @Override
    public void addMana(ItemStack stack, int mana) {
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74768_a("mana", Math.max(0, Math.min(MAX_MANA, getMana(stack) + mana)));
    }

    /**
     * Always true here, with no creative tablet, while Botania's tablet refuses pool export when
     * it is creative.
     */
    @Override
    public boolean canExportManaToPool(ItemStack stack, TileEntity pool) {
        return true;
    }
}
