/*
 * Builds the parallel-selection button and pop-up for GregTech purification units, and returns
 * null when the buff is disabled in MachineConfig. Pressing the button toggles one synced panel
 * key. The panel's contents are chosen each time it is built: units whose IWirelessMode flag is
 * set get a long-range text field, and all others get an int-range field. Both fields bind to sync
 * values that are looked up by key and must already be registered in the same PanelSyncManager.
 */
package com.evrerio.gtnl.common.gui.modularui.multiblock;

import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.evrerio.gtnl.api.mixinHelper.IWirelessMode;
import com.evrerio.gtnl.config.MachineConfig;

import gregtech.api.modularui2.GTGuiTextures;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitBase;

import java.util.function.BooleanSupplier;

import net.minecraft.util.StatCollector;

public class PurificationUnitGuiHooks {

    /**
     * Key of the LongSyncValue bound by the wireless panel. A handler with this key and type must
     * exist, or findSyncHandler cannot supply one.
     */
    public static final String LONG_PARALLEL_SYNC_KEY = "gtnlMaximumParallelsLong";
    /**
     * Key of the IntSyncValue bound by the standard panel, under the same lookup rule as the long
     * key.
     */
    public static final String PARALLEL_SYNC_KEY = "maximumParallels";

    public static final int LONG_PARALLEL_PANEL_WIDTH = 158;
    public static final int LONG_PARALLEL_PANEL_HEIGHT = 52;
    public static final int LONG_PARALLEL_PANEL_PADDING = 4;

    public static final int PARALLEL_PANEL_WIDTH = 120;
    public static final int PARALLEL_PANEL_HEIGHT = 50;
    public static final int PARALLEL_PANEL_PADDING = 4;

    /**
     * Callers must handle a null return, which means no button is added.
     */
    public static IWidget parallelButton(MTEPurificationUnitBase<?> multiblock, PanelSyncManager syncManager,
        ModularPanel parent) {
        // The config flag is read each time the button is built, so a screen built while it is off
        // gets no button.
        if (!MachineConfig.enablePurificationPlantBuff) {
            return null;
        }

        // Units in wireless mode get the long-valued panel. All other units get the int-valued
        // panel, and their tooltip adds a line saying they are not in wireless mode. Both are
        // chosen when shown, once the client has the server's wireless mode.
        BooleanSupplier wireless = () -> multiblock instanceof IWirelessMode wirelessMode
            && wirelessMode.isGtnl$wirelessMode();
        // The same key "parallelSelectPanel" is used for both variants, so only one of them can be
        // open at a time.
        IPanelHandler parallelSelectPanel = syncManager.syncedPanel("parallelSelectPanel", true,
            (sm, sh) -> wireless.getAsBoolean() ? longParallelPanel(syncManager, parent)
                : standardParallelPanel(syncManager, parent));

        return new ButtonWidget<>().overlay(GTGuiTextures.OVERLAY_BUTTON_BATCH_MODE_ON)
            .tooltip(t -> {
                t.addLine(StatCollector.func_74838_a("GT5U.tpm.parallelwindow"));
                if (!wireless.getAsBoolean()) {
                    t.addLine(StatCollector.func_74838_a("gtnl.gui.purification_unit.not_wireless_mode"));
                }
            })
            .onMousePressed(mouseButton -> {
                // togglePanel opens the panel when closed and closes it when open, and the click
                // is reported as handled.
                parallelSelectPanel.togglePanel();
                return true;
            });
    }

    private static ModularPanel standardParallelPanel(PanelSyncManager syncManager, ModularPanel parent) {
        // Placed to the right of the parent (leftRel 1) and 80% of the way down it.
        ModularPanel panel = new ModularPanel("parallelSelectPanel").size(PARALLEL_PANEL_WIDTH, PARALLEL_PANEL_HEIGHT)
            .relative(parent)
            .leftRel(1f)
            .topRel(0.8f);

        IntSyncValue parallelSyncer = syncManager.findSyncHandler(PARALLEL_SYNC_KEY, IntSyncValue.class);

        Flow column = Flow.column()
            .full()
            .paddingTop(PARALLEL_PANEL_PADDING);
        column.child(
            IKey.lang("GTPP.CC.parallel")
                .asWidget()
                .marginBottom(PARALLEL_PANEL_PADDING));
        // Accepts whole numbers from 1 to Integer.MAX_VALUE and shows 1 when empty. The field
        // width is 120 − 2×4 = 112 pixels, the panel width minus padding on both sides.
        column.child(
            new TextFieldWidget().formatAsInteger(true)
                .numbersInt(1, Integer.MAX_VALUE)
                .setTextAlignment(Alignment.CENTER)
                .defaultNumber(1)
                .value(parallelSyncer)
                .size(PARALLEL_PANEL_WIDTH - PARALLEL_PANEL_PADDING * 2, 18));

        panel.child(column);
        return panel;
    }

    private static ModularPanel longParallelPanel(PanelSyncManager syncManager, ModularPanel parent) {
        ModularPanel panel = new ModularPanel("parallelSelectPanel")
            .size(LONG_PARALLEL_PANEL_WIDTH, LONG_PARALLEL_PANEL_HEIGHT)
            .relative(parent)
            .leftRel(1f)
            .topRel(0.8f);

        // Looked up by type as well as key, so the handler registered under this key must be a
        // LongSyncValue.
        LongSyncValue longParallelSyncer = syncManager.findSyncHandler(LONG_PARALLEL_SYNC_KEY, LongSyncValue.class);

        Flow column = Flow.column()
            .full()
            .paddingTop(LONG_PARALLEL_PANEL_PADDING);
        column.child(
            IKey.lang("GTPP.CC.parallel")
                .asWidget()
                .marginBottom(LONG_PARALLEL_PANEL_PADDING));
        // The upper bound is Long.MAX_VALUE, so the value can exceed the int limit used by the
        // standard panel. The width is 158 − 2×4 = 150 pixels.
        column.child(
            new TextFieldWidget().formatAsInteger(true)
                .numbersLong(() -> 1L, () -> Long.MAX_VALUE)
                .setTextAlignment(Alignment.CENTER)
                .defaultNumber(1)
                .scrollValues(1, 1024, 65536, 1048576)
                .value(longParallelSyncer)
                .size(LONG_PARALLEL_PANEL_WIDTH - LONG_PARALLEL_PANEL_PADDING * 2, 18));

        panel.child(column);
        return panel;
    }
}
