// Stand-in for the Forestry API's IArmorNaturalist: only what this mod calls.
package forestry.api.core;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public interface IArmorNaturalist {

    boolean canSeePollination(EntityPlayer player, ItemStack armor, boolean doSee);
}
