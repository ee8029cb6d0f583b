// Stand-in for AE2's PartP2PTunnel: only what this mod calls.
package appeng.parts.p2p;

import appeng.parts.PartBasicState;

import net.minecraft.item.ItemStack;

public abstract class PartP2PTunnel<T extends PartP2PTunnel<T>> extends PartBasicState {

    public PartP2PTunnel(ItemStack is) {
        super(is);
    }
}
