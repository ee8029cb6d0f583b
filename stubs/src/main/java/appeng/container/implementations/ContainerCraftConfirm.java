// Stand-in for AE2's ContainerCraftConfirm: only what this mod calls.
package appeng.container.implementations;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEStack;
import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerCraftConfirm extends AEBaseContainer implements IContainerSubGui {

    private IAEStack<?> itemToCraft;
    private String errorMessage = "";
    private long usedBytes;
    private boolean simulation;

    public ContainerCraftConfirm(InventoryPlayer ip, ITerminalHost te) {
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

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public long getUsedBytes() {
        return this.usedBytes;
    }

    public boolean isSimulation() {
        return this.simulation;
    }
}
