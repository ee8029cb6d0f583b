// Stand-in for AE2's MENetworkCraftingPatternChange: a crafting provider's patterns changed.
package appeng.api.networking.events;

import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingProvider;

public class MENetworkCraftingPatternChange extends MENetworkEvent {

    public MENetworkCraftingPatternChange(ICraftingProvider provider, IGridNode node) {}
}
