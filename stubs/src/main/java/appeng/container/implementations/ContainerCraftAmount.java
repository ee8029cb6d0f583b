// Stand-in for AE2's ContainerCraftAmount: only what this mod calls.
package appeng.container.implementations;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEStack;
import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerCraftAmount extends AEBaseContainer implements IContainerSubGui {

    private IAEStack<?> itemToCraft;
    private int initialCraftAmount = 1;

    public ContainerCraftAmount(InventoryPlayer ip, ITerminalHost te) {
        super(ip, te);
    }

    public IGrid getGrid() {
        IActionHost host = this.getActionHost();
        IGridNode node = host == null ? null : host.getActionableNode();
        return node == null ? null : node.getGrid();
    }

    public IAEStack<?> getItemToCraft() {
        return this.itemToCraft;
    }

    public void setItemToCraft(IAEStack<?> itemToCraft) {
        this.itemToCraft = itemToCraft;
    }

    public void setInitialCraftAmount(int initialCraftAmount) {
        this.initialCraftAmount = initialCraftAmount;
    }
}
