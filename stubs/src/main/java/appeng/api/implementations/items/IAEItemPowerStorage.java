// Stand-in for AE2's IAEItemPowerStorage: only what this mod calls or implements.
package appeng.api.implementations.items;

import net.minecraft.item.ItemStack;

import appeng.api.config.AccessRestriction;

public interface IAEItemPowerStorage {

    double injectAEPower(ItemStack is, double amt);

    double extractAEPower(ItemStack is, double amt);

    double getAEMaxPower(ItemStack is);

    double getAECurrentPower(ItemStack is);

    AccessRestriction getPowerFlow(ItemStack is);
}
