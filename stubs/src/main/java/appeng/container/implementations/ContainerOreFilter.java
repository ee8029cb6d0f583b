// Stand-in for AE2's ContainerOreFilter: only what this mod calls.
package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;
import appeng.helpers.IOreFilterable;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerOreFilter extends AEBaseContainer implements IContainerSubGui {

    private final IOreFilterable filterHost;

    public ContainerOreFilter(InventoryPlayer ip, IOreFilterable te) {
        super(ip, te);
        this.filterHost = te;
    }
}
