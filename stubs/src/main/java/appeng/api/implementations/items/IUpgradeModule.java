// Stand-in for AE2's IUpgradeModule: an upgrade card item.
package appeng.api.implementations.items;

import net.minecraft.item.ItemStack;

import appeng.api.config.Upgrades;

public interface IUpgradeModule {

    Upgrades getType(ItemStack itemstack);
}
