// Stand-in for AE2's ItemMultiPart: the item of AE2's cable bus parts, the damage naming the part; of them only the
// pattern terminal (340) is here.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;
import appeng.items.AEBaseItem;
import appeng.parts.reporting.PartPatternTerminal;

import net.minecraft.item.ItemStack;

public class ItemMultiPart extends AEBaseItem implements IPartItem {

    public ItemMultiPart() {
        this.func_77627_a(true);
    }

    @Override
    public IPart createPartFromItemStack(ItemStack is) {
        return is.func_77960_j() == 340 ? new PartPatternTerminal(is) : null;
    }
}
