// Stand-in for the Thaumcraft 4 API's IVisDiscountGear: only what this mod calls.
package thaumcraft.api;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

public interface IVisDiscountGear {

    int getVisDiscount(ItemStack stack, EntityPlayer player, Aspect aspect);
}
