// Stand-in for GregTech 5's MTEMultiBlockBaseGui: only what this mod calls.
package gregtech.common.gui.modularui.multiblock.base;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.utils.item.InvWrapper;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.GenericSyncValue;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.value.sync.StringSyncValue;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.SlotGroupWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

import net.minecraft.inventory.IInventory;
import net.minecraft.util.StatCollector;

import cpw.mods.fml.common.network.ByteBufUtils;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.modularui2.GTWidgetThemes;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

public class MTEMultiBlockBaseGui<T extends MTEMultiBlockBase> {

    protected final T multiblock;
    private BooleanSyncValue formed;
    private GenericSyncValue<CheckRecipeResult> recipeResult;
    private StringSyncValue shutDownReason;
    private BooleanSyncValue maintenanceHatchMissing;

    public MTEMultiBlockBaseGui(T multiblock) {
        this.multiblock = multiblock;
    }

    public ModularPanel build(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        registerSyncValues(syncManager);
        ModularPanel panel = new ModularPanel("MTEMultiBlockBase").size(getBasePanelWidth(), getBasePanelHeight());
        panel.child(createMainColumn(panel, syncManager));
        return panel;
    }

    protected void registerSyncValues(PanelSyncManager syncManager) {
        syncManager.syncValue("progressTime", new IntSyncValue(() -> multiblock.mProgresstime));
        syncManager.syncValue("maxProgressTime", new IntSyncValue(() -> multiblock.mMaxProgresstime));
        syncManager.syncValue("machineActive", new BooleanSyncValue(() -> multiblock.mMaxProgresstime > 0));
        syncManager.syncValue("mMachine", formed = new BooleanSyncValue(() -> multiblock.mMachine));
        // The last recipe check goes to the client by its id and data, and the client's machine takes it.
        syncManager.syncValue("checkRecipeResult", recipeResult = new GenericSyncValue<>(() -> multiblock.checkRecipeResult,
            result -> multiblock.checkRecipeResult = result,
            buf -> CheckRecipeResultRegistry.getSampleFromRegistry(ByteBufUtils.readUTF8String(buf)).decode(buf),
            (buf, result) -> {
                ByteBufUtils.writeUTF8String(buf, result.getID());
                result.encode(buf);
            }));
        syncManager.syncValue("shutDownReason", shutDownReason = new StringSyncValue(multiblock::getLastShutDownReason));
        syncManager.syncValue("maintenanceHatchMissing", maintenanceHatchMissing = new BooleanSyncValue(
            () -> multiblock.shouldCheckMaintenance() && multiblock.mMaintenanceHatches.isEmpty()));
    }

    protected int getBasePanelWidth() {
        return 198;
    }

    protected int getBasePanelHeight() {
        return 181;
    }

    protected Flow createMainColumn(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.column()
            .child(createTerminalRow(panel, syncManager))
            .child(createInventoryRow(panel, syncManager));
    }

    protected Flow createTerminalRow(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.row()
            .size(getTerminalRowWidth(), getTerminalRowHeight())
            .child(createTerminalTextWidget(syncManager, panel).size(getTerminalWidgetWidth(), getTerminalWidgetHeight()))
            .child(createTerminalRightCornerColumn(panel, syncManager));
    }

    /** While the machine is not formed, that its structure is incomplete; otherwise the text of its last recipe check. */
    protected ListWidget<IWidget, ?> createTerminalTextWidget(PanelSyncManager syncManager, ModularPanel parent) {
        ListWidget<IWidget, ?> list = new ListWidget<>();
        list.child(new TextWidget<>(IKey.dynamic(() -> formed.getBoolValue() ? recipeResult.getValue().getDisplayString()
            : StatCollector.func_74838_a("GT5U.multiblock.invalidstructure"))).fullWidth()
            .widgetTheme(GTWidgetThemes.DISPLAY_TEXT_WHITE));
        return list;
    }

    protected Flow createTerminalRightCornerColumn(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.column()
            .childIf(multiblock.supportsShutdownReasonHoverable(), () -> createShutdownReasonHoverableTerminal(syncManager))
            .childIf(multiblock.supportsMaintenanceIssueHoverable(), () -> createMaintIssueHoverableTerminal(syncManager))
            .childIf(multiblock.supportsLogo(), () -> makeLogoWidget(syncManager, panel));
    }

    /** Shown while the machine stands stopped; its tooltip names why. */
    protected IWidget createShutdownReasonHoverableTerminal(PanelSyncManager syncManager) {
        return new ButtonWidget<>().size(18, 18).setEnabledIf(w -> !shutDownReason.getStringValue().isEmpty())
            .tooltipAutoUpdate(true)
            .tooltipBuilder(t -> t.addLine(IKey.lang("GT5U.gui.text." + shutDownReason.getStringValue())));
    }

    /** Shown while the machine needs maintenance; its tooltip names the repair. */
    protected IWidget createMaintIssueHoverableTerminal(PanelSyncManager syncManager) {
        return new ButtonWidget<>().size(18, 18).setEnabledIf(w -> maintenanceHatchMissing.getBoolValue())
            .tooltipBuilder(t -> t.addLine(IKey.lang("GT5U.gui.text.no_maintenance_hatch")));
    }

    protected IWidget makeLogoWidget(PanelSyncManager syncManager, ModularPanel parent) {
        // A bare button here; GregTech's widget draws its logo.
        return new ButtonWidget<>().size(18, 18);
    }

    /** The player's inventory, right of it the controller's slot (the machine's slot 1), then the gap row's buttons. */
    protected Flow createInventoryRow(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.row().size(getTerminalRowWidth(), 76)
            .child(SlotGroupWidget.playerInventory((index, slot) -> slot))
            .child(new ItemSlot().slot(new ModularSlot(new InvWrapper((IInventory) multiblock.getBaseMetaTileEntity()), 1)))
            .child(createRightPanelGapRow(panel, syncManager));
    }

    protected Flow createRightPanelGapRow(ModularPanel parent, PanelSyncManager syncManager) {
        // Empty here; GregTech fills this row with the machine's buttons, such as its power
        // switch.
        return Flow.row();
    }

    protected int getTerminalRowWidth() {
        return 190;
    }

    protected int getTerminalRowHeight() {
        return 85;
    }

    protected int getTerminalWidgetWidth() {
        return 190;
    }

    protected int getTerminalWidgetHeight() {
        return 85;
    }
}
