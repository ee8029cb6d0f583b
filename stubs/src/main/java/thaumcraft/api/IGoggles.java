// Stand-in for the Thaumcraft 4 API's IGoggles: only what this mod calls.
package thaumcraft.api;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public interface IGoggles {

    boolean showIngamePopups(ItemStack stack, EntityLivingBase entity);
}
