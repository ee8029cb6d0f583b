// Stand-in for AE2's ContainerCraftConfirm: only what this mod calls.
package appeng.container.implementations;

import appeng.api.AEApi;
import appeng.api.implementations.guiobjects.IGuiItemObject;
import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;
import appeng.container.sync.SyncCodecs;
import appeng.container.sync.handlers.ObjectSyncHandler;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketMEInventoryUpdate;
import appeng.items.contents.PinsHolder;
import appeng.me.cache.CraftingGridCache;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ContainerCraftConfirm extends AEBaseContainer implements IContainerSubGui {

    private Future<ICraftingJob> job;
    private ICraftingJob result;
    private IAEStack<?> itemToCraft;
    private String errorMessage = "";
    private long usedBytes;
    private boolean simulation;
    private final ObjectSyncHandler<Long> usedBytesSync = this.syncRegistrar()
        .objectS2C("usedBytes", SyncCodecs.longValue(), 0L);
    private final ObjectSyncHandler<Boolean> simulationSync = this.syncRegistrar()
        .objectS2C("simulation", SyncCodecs.booleanValue(), false);
    private final ObjectSyncHandler<String> errorSync = this.syncRegistrar().objectS2C("error", SyncCodecs.string(), "");

    public ContainerCraftConfirm(InventoryPlayer ip, ITerminalHost te) {
        super(ip, te);
        this.usedBytesSync.onClientChange((was, now) -> this.usedBytes = now);
        this.simulationSync.onClientChange((was, now) -> this.simulation = now);
        this.errorSync.onClientChange((was, now) -> this.errorMessage = now);
    }

    public void setJob(Future<ICraftingJob> job) {
        this.job = job;
    }

    /**
     * Takes the finished plan from its job: the plan's size, whether it is a simulation and its error go to the
     * screen, with the plan's stacks.
     */
    @Override
    public void func_75142_b() {
        if (this.job != null && this.job.isDone()) {
            try {
                this.result = this.job.get();
                this.usedBytes = this.result == null ? 0 : this.result.getByteTotal();
                this.simulation = this.result == null || this.result.isSimulation();
                // AE2 starts a finished job that is not a simulation at once when the request
                // asked for auto-start. This stub always waits for startJob.
                if (this.result != null) this.sendPlan();
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                // AE2 sends a failed plan to the player as a chat message and closes the screen.
                // Here the error only goes to the screen, and the screen stays open.
                this.errorMessage = String.valueOf(e);
            }
            this.job = null;
        }
        this.usedBytesSync.set(this.usedBytes);
        this.simulationSync.set(this.simulation);
        this.errorSync.set(this.errorMessage);
        this.standardDetectAndSendChanges();
    }

    // The screen's lists: what storage gives, what is crafted and, for a simulation, what storage lacks.
    private void sendPlan() {
        IGrid grid = this.getGrid();
        if (grid == null || !(this.getInventoryPlayer().field_70458_d instanceof EntityPlayerMP player)) return;
        IItemList<IAEStack<?>> plan = AEApi.instance().storage().createAEStackList();
        this.result.populatePlan(plan);
        IStorageGrid sg = grid.getCache(IStorageGrid.class);
        PacketMEInventoryUpdate storage = new PacketMEInventoryUpdate((byte) 0);
        PacketMEInventoryUpdate pending = new PacketMEInventoryUpdate((byte) 1);
        PacketMEInventoryUpdate missing = new PacketMEInventoryUpdate((byte) 2);
        for (IAEStack out : plan) {
            IAEStack used = out.copy().reset().setStackSize(out.getStackSize());
            IAEStack lacking = null;
            if (this.simulation && used.getStackSize() > 0) {
                IAEStack available = sg.getMEMonitor(out.getStackType()).extractItems(used.copy(), Actionable.SIMULATE,
                    this.getActionSource());
                long have = available == null ? 0 : available.getStackSize();
                lacking = used.copy().setStackSize(used.getStackSize() - have);
                used.setStackSize(have);
            }
            if (used.getStackSize() > 0) storage.appendItem(used);
            if (out.getCountRequestable() > 0) pending.appendItem(out.copy().reset().setStackSize(out.getCountRequestable()));
            if (lacking != null && lacking.getStackSize() > 0) missing.appendItem(lacking);
        }
        for (PacketMEInventoryUpdate list : new PacketMEInventoryUpdate[] { storage, pending, missing }) {
            NetworkHandler.instance.sendTo(list, player);
        }
    }

    /**
     * The screen's Start: the plan goes to a CPU of the grid (a simulation, which lacks items, never starts), its output
     * to the crafting pins of the terminal item it was asked from, and the player back to the screen the request came from.
     */
    public void startJob() {
        IGrid grid = this.getGrid();
        if (this.result == null || this.isSimulation() || grid == null) return;
        CraftingGridCache cc = grid.getCache(ICraftingGrid.class);
        // No CPU is named here. AE2's screen passes the crafting CPU the player picked there.
        ICraftingLink link = cc.submitJob(this.result, null, null, true, this.getActionSource());
        // A craft started from a terminal item is pinned among the player's crafting pins there.
        if (link != null && this.getTarget() instanceof IGuiItemObject item && item.getItemStack() != null) {
            new PinsHolder(item.getItemStack())
                .addCraftingPin(this.getInventoryPlayer().field_70458_d, this.result.getOutput());
        }
        if (link != null && this.getPrimaryGui() != null) {
            this.getPrimaryGui().open(this.getInventoryPlayer().field_70458_d);
        }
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
