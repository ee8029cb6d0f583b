// Stand-in for the IC2 API's IElectricItemManager: only what this mod calls.
package ic2.api.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public interface IElectricItemManager {

    double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate);

    double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally,
        boolean simulate);

    double getCharge(ItemStack stack);

    boolean canUse(ItemStack stack, double amount);

    boolean use(ItemStack stack, double amount, EntityLivingBase entity);

    void chargeFromArmor(ItemStack stack, EntityLivingBase entity);

    String getToolTip(ItemStack stack);
}
