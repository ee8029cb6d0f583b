// Stand-in for GregTech 5's MTETieredMachineBlockBaseGui: only what this mod calls.
package gregtech.common.gui.modularui.singleblock.base;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;

import gregtech.api.metatileentity.implementations.MTETieredMachineBlock;

public class MTETieredMachineBlockBaseGui<T extends MTETieredMachineBlock> {

    protected final T machine;

    public MTETieredMachineBlockBaseGui(T machine) {
        this.machine = machine;
    }

    public ModularPanel build(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        registerSyncValues(syncManager);
        ModularPanel panel = new ModularPanel(machine.mName).size(getBasePanelWidth(), getBasePanelHeight());
        panel.child(Flow.column()
            .child(createContentSection(panel, syncManager))
            .child(createBottomLeftCornerFlow(panel, syncManager)));
        return panel;
    }

    protected void registerSyncValues(PanelSyncManager syncManager) {}

    protected int getBasePanelWidth() {
        return 176;
    }

    protected int getBasePanelHeight() {
        return 166;
    }

    protected ParentWidget<?> createContentSection(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.column();
    }

    protected Flow createBottomLeftCornerFlow(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.row();
    }

    protected boolean supportsTopRightCornerFlow() {
        return true;
    }
}
