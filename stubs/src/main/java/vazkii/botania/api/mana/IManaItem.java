// Stand-in for the Botania API's IManaItem: an item that holds mana.
package vazkii.botania.api.mana;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

public interface IManaItem {

    int getMana(ItemStack stack);

    int getMaxMana(ItemStack stack);

    void addMana(ItemStack stack, int mana);

    boolean canExportManaToPool(ItemStack stack, TileEntity pool);
}
