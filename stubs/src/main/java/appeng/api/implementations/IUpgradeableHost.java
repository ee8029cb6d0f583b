// Stand-in for AE2's IUpgradeableHost: only what this mod and the other stand-ins call.
package appeng.api.implementations;

import net.minecraft.inventory.IInventory;

import appeng.api.config.Upgrades;
import appeng.api.util.IConfigManager;

public interface IUpgradeableHost {

    int getInstalledUpgrades(Upgrades u);

    IConfigManager getConfigManager();

    IInventory getInventoryByName(String name);
}
