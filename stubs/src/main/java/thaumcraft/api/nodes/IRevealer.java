// Stand-in for the Thaumcraft 4 API's IRevealer: only what this mod calls.
package thaumcraft.api.nodes;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public interface IRevealer {

    boolean showNodes(ItemStack stack, EntityLivingBase entity);
}
