// Stand-in for AE2's ContainerCraftConfirm: only what this mod calls.
package appeng.container.implementations;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEStack;
import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;
import appeng.me.cache.CraftingGridCache;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import net.minecraft.entity.player.InventoryPlayer;

@SuppressWarnings("rawtypes")
public class ContainerCraftConfirm extends AEBaseContainer implements IContainerSubGui {

    private Future<ICraftingJob> job;
    private ICraftingJob result;
    private IAEStack<?> itemToCraft;
    private String errorMessage = "";
    private long usedBytes;
    private boolean simulation;

    public ContainerCraftConfirm(InventoryPlayer ip, ITerminalHost te) {
        super(ip, te);
    }

    public void setJob(Future<ICraftingJob> job) {
        this.job = job;
    }

    /** Takes the finished plan from its job: the plan's size and whether it is a simulation go to the screen. */
    @Override
    public void func_75142_b() {
        super.func_75142_b();
        if (this.job != null && this.job.isDone()) {
            try {
                this.result = this.job.get();
                this.usedBytes = this.result == null ? 0 : this.result.getByteTotal();
                this.simulation = this.result == null || this.result.isSimulation();
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                this.errorMessage = String.valueOf(e);
            }
            this.job = null;
        }
    }

    /** The screen's Start: the plan goes to a CPU of the grid; a simulation, which lacks items, never starts. */
    public void startJob() {
        IGrid grid = this.getGrid();
        if (this.result == null || this.isSimulation() || grid == null) return;
        CraftingGridCache cc = grid.getCache(ICraftingGrid.class);
        cc.submitJob(this.result, null, null, true, this.getActionSource());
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
