// Stand-in for GregTech 5's IHazardProtector: only what this mod calls.
package gregtech.api.hazards;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public interface IHazardProtector {

    boolean protectsAgainst(ItemStack itemStack, Hazard hazard);

    default boolean protectsAgainstFully(EntityLivingBase entity, ItemStack itemStack, Hazard hazard) {
        return protectsAgainst(itemStack, hazard);
    }
}
