// Stand-in for AE2's PartP2PTunnelME: only what this mod calls.
package appeng.parts.p2p;

import net.minecraft.item.ItemStack;

public class PartP2PTunnelME extends PartP2PTunnel<PartP2PTunnelME> {

    public PartP2PTunnelME(ItemStack is) {
        super(is);
    }
}
