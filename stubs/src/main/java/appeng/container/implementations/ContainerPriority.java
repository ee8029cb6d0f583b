// Stand-in for AE2's ContainerPriority: only what this mod calls.
package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.helpers.IPriorityHost;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerPriority extends AEBaseContainer {

    private final IPriorityHost priHost;

    public ContainerPriority(InventoryPlayer ip, IPriorityHost te) {
        super(ip, te);
        this.priHost = te;
    }

    /** What AE2's priority packet does on the server with the value the player typed. */
    public void setPriority(int newValue, EntityPlayer player) {
        this.priHost.setPriority(newValue);
    }
}
