// Stand-in for the Forestry API's IArmorApiaristMulti: only what this mod calls.
package forestry.api.apiculture;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public interface IArmorApiaristMulti {

    boolean protectEntity(EntityLivingBase entity, ItemStack armor, String cause, boolean doProtect);

    boolean protectPlayer(EntityPlayer player, ItemStack armor, String cause, boolean doProtect);

    int getProtectionCount(EntityLivingBase entity, ItemStack armor, String cause);
}
