/*
 * Builds the client screen of the active formation plane on AE2's upgradeable screen: a grid of
 * phantom filter slots bound to the plane's config inventory, plus a priority tab. Each time
 * button visibility is refreshed, every slot is shown or hidden by the container's isSlotEnabled,
 * so slots appear as capacity cards unlock them. The priority tab hands off to GuiCustomPriority,
 * which asks the server to switch screens.
 */
package com.evrerio.gtnl.client.gui;

import appeng.client.gui.implementations.GuiUpgradeable;
import appeng.client.gui.slots.VirtualMEPhantomSlot;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.tile.inventory.IAEStackInventory;

import com.evrerio.gtnl.common.gui.container.ContainerActiveFormationPlane;
import com.evrerio.gtnl.common.part.PartActiveFormationPlane;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;

/**
 * The active formation plane: 63 filter slots in rows of 9, shown as capacity cards allow.
 */
public class GuiActiveFormationPlane extends GuiUpgradeable {

    public final PartActiveFormationPlane plane;
    public final VirtualMEPhantomSlot[] virtualSlots = new VirtualMEPhantomSlot[PartActiveFormationPlane.CONFIG_SIZE];
    public GuiTabButton priority;

    public GuiActiveFormationPlane(InventoryPlayer inventoryPlayer, PartActiveFormationPlane te) {
        super(new ContainerActiveFormationPlane(inventoryPlayer, te));
        this.plane = te;
        // Sets the screen height to 251 pixels, tall enough for the storage bus background that
        // getBackground names.
        this.field_147000_g = 251;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        IAEStackInventory config = this.plane.config;
        // Slot i sits at column i % 9 and row i / 9, 18 pixels apart; slot 10 lands at x 8 + 18 =
        // 26 and y 29 + 18 = 47. Slot i writes config index i, and the lambda lets every click
        // through.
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
    protected void addButtons() {
        super.addButtons();
        this.priority = GuiCustomPriority.tab(this.field_147003_i + 132, this.field_147009_r);
        this.field_146292_n.add(this.priority);
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        // Only the priority tab is taken here; every other button goes to the parent so its own
        // buttons keep working.
        if (btn == this.priority) GuiCustomPriority.open(this.plane);
        else super.func_146284_a(btn);
    }

    @Override
    public void handleButtonVisibility() {
        super.handleButtonVisibility();
        ContainerActiveFormationPlane container = (ContainerActiveFormationPlane) this.field_147002_h;
        for (int i = 0; i < virtualSlots.length; i++) {
            // The null check skips entries not yet filled by init.
            if (virtualSlots[i] != null) virtualSlots[i].setHidden(!container.isSlotEnabled(i));
        }
    }

    public String getBackground() {
        return "guis/storagebus.png";
    }
}
