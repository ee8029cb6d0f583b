// Stand-in for AE2's PartBaseFormationPlane: only what this mod calls.
package appeng.parts.automation;

import net.minecraft.item.ItemStack;

public abstract class PartBaseFormationPlane extends PartUpgradeable {

    public PartBaseFormationPlane(ItemStack is) {
        super(is);
    }
}
