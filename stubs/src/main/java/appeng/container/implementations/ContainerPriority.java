// Stand-in for AE2's ContainerPriority: only what this mod calls.
package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.container.sync.SyncCodecs;
import appeng.container.sync.handlers.ObjectSyncHandler;
import appeng.helpers.IPriorityHost;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerPriority extends AEBaseContainer {

    private final IPriorityHost priHost;
    private final ObjectSyncHandler<Long> prioritySync = this.syncRegistrar()
        .objectS2C("PriorityValue", SyncCodecs.longValue(), 0L);
    public long PriorityValue;

    public ContainerPriority(InventoryPlayer ip, IPriorityHost te) {
        super(ip, te);
        this.priHost = te;
        this.prioritySync.onClientChange((was, now) -> this.PriorityValue = now);
    }

    /** What AE2's priority packet does on the server with the value the player typed. */
    public void setPriority(int newValue, EntityPlayer player) {
        this.priHost.setPriority(newValue);
    }

    // The host's priority goes to the screen.
    @Override
    public void func_75142_b() {
        if (Platform.isServer()) {
            this.PriorityValue = this.priHost.getPriority();
            this.prioritySync.set(this.PriorityValue);
        }
        this.standardDetectAndSendChanges();
    }
}
