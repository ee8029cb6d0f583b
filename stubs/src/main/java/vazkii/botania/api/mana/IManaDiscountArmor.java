// Stand-in for the Botania API's IManaDiscountArmor: only what this mod calls.
package vazkii.botania.api.mana;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public interface IManaDiscountArmor {

    float getDiscount(ItemStack stack, int slot, EntityPlayer player);
}
