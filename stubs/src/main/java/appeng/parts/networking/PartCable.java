// Stand-in for AE2's PartCable: the cable in the middle of a cable bus, whose node carries the grid to its parts and neighbours.
package appeng.parts.networking;

import appeng.api.implementations.parts.IPartCable;
import appeng.parts.AEBasePart;

import net.minecraft.item.ItemStack;

public class PartCable extends AEBasePart implements IPartCable {

    public PartCable(ItemStack is) {
        super(is);
    }
}
