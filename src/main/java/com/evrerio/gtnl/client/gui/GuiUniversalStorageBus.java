/*
 * Client screen of the universal storage bus, built on AE2's upgradeable screen: a grid of phantom
 * filter slots bound to the container's config inventory, clear and partition buttons at the left,
 * and a priority tab. Button clicks turn into packets: the ore filter button and priority tab
 * switch screens, while partition and clear send UniversalStorageBusActionPacket after the parent
 * has handled the click. The partition icon is refreshed from the container's partitionMode on
 * each foreground draw, and slot visibility follows isSlotEnabled when button visibility is
 * refreshed.
 */
package com.evrerio.gtnl.client.gui;

import appeng.api.config.ActionItems;
import appeng.api.config.Settings;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.implementations.GuiUpgradeable;
import appeng.client.gui.slots.VirtualMEPhantomSlot;
import appeng.client.gui.widgets.GuiImgButton;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.tile.inventory.IAEStackInventory;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalStorageBus;
import com.evrerio.gtnl.common.packet.SwitchToCustomGuiPacket;
import com.evrerio.gtnl.common.packet.UniversalStorageBusActionPacket;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;

/**
 * The universal storage bus: 63 filter slots in rows of 9, shown as capacity cards allow, with
 * partition and clear buttons.
 */
public class GuiUniversalStorageBus extends GuiUpgradeable {

    public final PartUniversalStorageBus bus;
    /**
     * Sized to the bus's CONFIG_SIZE and filled in init.
     */
    public final VirtualMEPhantomSlot[] virtualSlots = new VirtualMEPhantomSlot[PartUniversalStorageBus.CONFIG_SIZE];
    public GuiImgButton partition;
    public GuiImgButton clear;
    public GuiTabButton priority;

    public GuiUniversalStorageBus(InventoryPlayer inventoryPlayer, PartUniversalStorageBus te) {
        super(new ContainerUniversalStorageBus(inventoryPlayer, te));
        this.bus = te;
        this.field_147000_g = 251;
    }

    /**
     * The cast holds because the constructor always builds a ContainerUniversalStorageBus.
     */
    private ContainerUniversalStorageBus container() {
        return (ContainerUniversalStorageBus) this.field_147002_h;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Unlike the formation plane screen, the config comes from the container rather than from
        // the part.
        IAEStackInventory config = container().getConfig();
        // Slot i sits at column i % 9, row i / 9, 18 pixels apart: slot 9 starts the second row at
        // x 8, y 47.
        for (int i = 0; i < virtualSlots.length; i++) {
            VirtualMEPhantomSlot slot = new VirtualMEPhantomSlot(
                8 + 18 * (i % 9),
                29 + 18 * (i / 9),
                config,
                i,
                (s, type, mouseButton) -> true);
            virtualSlots[i] = slot;
            this.registerVirtualSlots(slot);
        }
    }

    @Override
    public void addButtons() {
        super.addButtons();
        // Both action buttons hang 18 pixels left of the screen: clear 8 down from the top,
        // partition 48 down.
        this.clear = new GuiImgButton(this.field_147003_i - 18, this.field_147009_r + 8, Settings.ACTIONS,
            ActionItems.CLOSE);
        this.partition = new GuiImgButton(this.field_147003_i - 18, this.field_147009_r + 48, Settings.ACTIONS,
            ActionItems.WRENCH);
        this.field_146292_n.add(this.clear);
        this.field_146292_n.add(this.partition);
        // The priority tab sits at 132 across the top edge.
        this.priority = GuiCustomPriority.tab(this.field_147003_i + 132, this.field_147009_r);
        this.field_146292_n.add(this.priority);
    }

    @Override
    public void func_146284_a(GuiButton btn) {
        // oreFilter is not declared here, so it comes from the parent screen. It switches to the
        // ore filter screen with the bus's side, and returns first so the parent does not also
        // handle it.
        if (btn == oreFilter) {
            AEBaseGui.setSwitchingGuis(true);
            ScienceNotLeisure.network.sendToServer(
                new SwitchToCustomGuiPacket(GuiType.UniversalOreFilterGUI, bus.getSide()));
            return;
        }
        // Returns too, so the parent never sees the priority tab.
        if (btn == priority) {
            GuiCustomPriority.open(bus);
            return;
        }
        // The parent handles its own buttons first; partition and clear then add their packet.
        super.func_146284_a(btn);
        if (btn == partition) {
            // Shift-click sends PARTITION_CLEAR, a plain click PARTITION.
            ScienceNotLeisure.network.sendToServer(
                new UniversalStorageBusActionPacket(
                    isShiftKeyDown() ? UniversalStorageBusActionPacket.Action.PARTITION_CLEAR
                        : UniversalStorageBusActionPacket.Action.PARTITION));
        } else if (btn == clear) {
            ScienceNotLeisure.network.sendToServer(
                new UniversalStorageBusActionPacket(UniversalStorageBusActionPacket.Action.CLEAR));
        }
    }

    private static boolean isShiftKeyDown() {
        return func_146272_n();
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        super.drawFG(offsetX, offsetY, mouseX, mouseY);
        // The null check covers a draw before addButtons has built the partition button.
        if (this.partition != null) this.partition.set(container().partitionMode);
    }

    @Override
    public void handleButtonVisibility() {
        super.handleButtonVisibility();
        for (int i = 0; i < virtualSlots.length; i++) {
            // The null check skips entries not yet filled by init.
            if (virtualSlots[i] != null) virtualSlots[i].setHidden(!container().isSlotEnabled(i));
        }
    }

    public String getBackground() {
        // Reuses AE2's storage bus texture path.
        return "guis/storagebus.png";
    }
}
