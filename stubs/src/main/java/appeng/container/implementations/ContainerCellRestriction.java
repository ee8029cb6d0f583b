// Stand-in for AE2's ContainerCellRestriction: only what this mod calls.
package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerCellRestriction extends AEBaseContainer implements IContainerSubGui {

    public ContainerCellRestriction(InventoryPlayer ip, Object te) {
        super(ip, te);
    }
}
