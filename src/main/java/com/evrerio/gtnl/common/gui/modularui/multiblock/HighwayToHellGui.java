/*
 * Adds a turbine-holder pop-up to the Highway To Hell multiblock's screen. A gear button in the
 * right-panel gap row opens or closes a synced panel. That panel is built on demand with a title
 * and a 2×2 grid of slots backed by the multiblock's turbineHolder inventory. Each slot belongs to
 * one named slot group and accepts only items that pass isValidTurbine.
 */
package com.evrerio.gtnl.common.gui.modularui.multiblock;

import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.drawable.GuiTextures;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.SlotGroupWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.evrerio.gtnl.common.gui.modularui.GTNLMultiBlockBaseGui;
import com.evrerio.gtnl.common.machine.multiblock.wireless.HighwayToHell;

import gregtech.api.items.MetaGeneratedTool;
import gregtech.api.modularui2.GTGuis;

import net.minecraft.item.ItemStack;

public class HighwayToHellGui extends GTNLMultiBlockBaseGui<HighwayToHell> {

    /**
     * The slot group is registered under this name in openTurbineHolderPanel, and each slot joins
     * it by the same name, so the two strings must stay equal.
     */
    public static final String TURBINE_SLOT_GROUP = "highway_to_hell_turbines";
    /**
     * Passed as the group's shift-click priority when it is registered, so it decides how this
     * group ranks against other slot groups on shift-click.
     */
    public static final int TURBINE_SHIFT_CLICK_PRIORITY = 50;

    public HighwayToHellGui(HighwayToHell multiblock) {
        super(multiblock);
    }

    @Override
    public Flow createRightPanelGapRow(ModularPanel parent, PanelSyncManager syncManager) {
        // Keeps the base row's children and appends the turbine button after them.
        return super.createRightPanelGapRow(parent, syncManager)
            .child(createTurbineHolderButton(syncManager, parent));
    }

    public IWidget createTurbineHolderButton(PanelSyncManager syncManager, ModularPanel parent) {
        // The panel key matches the name given to the pop-up in openTurbineHolderPanel. The
        // builder runs only when the panel is opened, so the slot group is registered lazily.
        IPanelHandler turbinePanel = syncManager.syncedPanel(
            "highwayToHellTurbinePanel",
            true,
            (panelSyncManager, syncHandler) -> openTurbineHolderPanel(parent, panelSyncManager));

        return new ButtonWidget<>().size(18, 18)
            .overlay(GuiTextures.GEAR)
            .onMousePressed(mouseButton -> {
                if (turbinePanel.isPanelOpen()) {
                    turbinePanel.closePanel();
                } else {
                    turbinePanel.openPanel();
                }

                // Returning true marks the click as handled, for either mouse button.
                return true;
            })
            .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("GT5U.gui.button.turbinemenu")))
            .tooltipShowUpTimer(0);
    }

    public ModularPanel openTurbineHolderPanel(ModularPanel parent, PanelSyncManager syncManager) {
        // Registered as the panel is built, before the slots below look up the group by name.
        syncManager.registerSlotGroup(TURBINE_SLOT_GROUP, 4, TURBINE_SHIFT_CLICK_PRIORITY);

        return GTGuis.createPopUpPanel("highwayToHellTurbinePanel")
            .relative(parent)
            .leftRel(1f)
            .topRel(0f)
            .size(118, 86)
            .child(
                Flow.column()
                    .full()
                    .padding(5)
                    .childPadding(4)
                    .child(
                        new TextWidget<>(IKey.lang("GT5U.gui.text.turbine_title"))
                            .size(96, 18)
                            .alignment(Alignment.Center))
                    .child(
                        SlotGroupWidget.builder()
                            .matrix("II", "II")
                            .key('I', this::createTurbineSlot)
                            .build()));
    }

    /**
     * Called once per 'I' in the matrix, so index runs over 0 to 3 and maps straight to
     * turbineHolder slots.
     */
    public IWidget createTurbineSlot(int index) {
        return new ItemSlot().slot(
            new ModularSlot(this.multiblock.turbineHolder, index).slotGroup(TURBINE_SLOT_GROUP)
                .filter(HighwayToHellGui::isValidTurbine));
    }

    /**
     * Accepts only non-null stacks whose item is a MetaGeneratedTool with a damage value from 170
     * to 176 inclusive. For example, 170 and 176 pass, while 169 and 177 fail.
     */
    public static boolean isValidTurbine(ItemStack aTurbine) {
        return aTurbine != null && aTurbine.func_77973_b() instanceof MetaGeneratedTool
            && aTurbine.func_77960_j() >= 170
            && aTurbine.func_77960_j() <= 176;
    }
}
