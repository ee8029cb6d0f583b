/*
 * Adds a reset button to the Meteor Miner multiblock's screen, after the base gap-row widgets. The
 * press goes through an InteractionSyncHandler, and startReset is called only where the base tile
 * entity exists and reports server side.
 */
package com.evrerio.gtnl.common.gui.modularui.multiblock;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.evrerio.gtnl.common.gui.modularui.GTNLMultiBlockBaseGui;
import com.evrerio.gtnl.common.machine.multiblock.MeteorMiner;

import gregtech.api.modularui2.GTGuiTextures;

import net.minecraft.util.StatCollector;

public class MeteorMinerGui extends GTNLMultiBlockBaseGui<MeteorMiner> {

    public MeteorMinerGui(MeteorMiner multiblock) {
        super(multiblock);
    }

    @Override
    protected Flow createRightPanelGapRow(final ModularPanel parent, final PanelSyncManager syncManager) {
        return super.createRightPanelGapRow(parent, syncManager)
            .child(createResetButton());
    }

    /**
     * A 16×16 button with a cyclic overlay. Its tooltip text comes from the drilling-radius lang
     * key, translated when the tooltip is built.
     */
    private IWidget createResetButton() {
        return new ButtonWidget<>()
            .size(16, 16)
            .background(GTGuiTextures.BUTTON_STANDARD)
            .overlay(GTGuiTextures.OVERLAY_BUTTON_CYCLIC)
            .syncHandler(new InteractionSyncHandler().setOnMousePressed(mouseData -> {
                // Does nothing if the base tile entity is missing or this is not the server side,
                // so startReset runs only on the server.
                if (multiblock.getBaseMetaTileEntity() == null || (!(multiblock.getBaseMetaTileEntity()
                    .isServerSide()))) return;
                multiblock.startReset();
            }))
            .tooltipBuilder(tooltip -> tooltip.addLine(StatCollector.func_74838_a("gtnl.gui.meteor_miner.drilling_radius")))
            .tooltipShowUpTimer(0);
    }
}
