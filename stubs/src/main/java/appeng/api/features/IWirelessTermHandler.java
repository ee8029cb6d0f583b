// Stand-in for AE2's IWirelessTermHandler: only what this mod calls.
package appeng.api.features;

import net.minecraft.item.ItemStack;

import appeng.api.util.IConfigManager;

public interface IWirelessTermHandler extends INetworkEncodable {

    boolean canHandle(ItemStack is);

    IConfigManager getConfigManager(ItemStack is);
}
