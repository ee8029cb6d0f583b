// Stand-in for AE2's ContainerOreFilter: only what this mod calls.
package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.container.interfaces.IContainerSubGui;
import appeng.container.sync.SyncCodecs;
import appeng.container.sync.handlers.ObjectSyncHandler;
import appeng.helpers.IOreFilterable;
import appeng.util.Platform;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerOreFilter extends AEBaseContainer implements IContainerSubGui {

    private final IOreFilterable filterHost;
    private final ObjectSyncHandler<String> filterSync = this.syncRegistrar().objectS2C("OreFilter", SyncCodecs.string(), "");
    private GuiTextField textField;

    public ContainerOreFilter(InventoryPlayer ip, IOreFilterable te) {
        super(ip, te);
        this.filterHost = te;
        this.filterSync.onClientChange((was, now) -> {
            if (this.textField != null) this.textField.func_146180_a(now);
        });
    }

    // The screen's field shows the host's filter as the server sent it.
    public void setTextField(GuiTextField f) {
        this.textField = f;
        f.func_146180_a(this.filterSync.get());
    }

    public void setFilter(String newValue) {
        this.filterHost.setFilter(newValue);
    }

    @Override
    public void func_75142_b() {
        if (Platform.isServer()) this.filterSync.set(this.filterHost.getFilter());
        this.standardDetectAndSendChanges();
    }
}
