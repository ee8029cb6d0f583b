/*
 * Shows a bus's nine configuration phantom slots as a 3x3 grid, where how many are usable depends
 * on the installed capacity upgrades. On init, slots are built from the container's config
 * inventory and registered. drawBG and handleButtonVisibility both apply the same isSlotEnabled
 * rule, one to draw the slot frames and the other to hide unusable slots. Export buses also get a
 * scheduling-mode button whose clicks go to the server and whose shown value is refreshed every
 * foreground draw, while the ore-filter button opens a separate GUI through the mod's own network
 * channel.
 */
package com.evrerio.gtnl.client.gui;

import appeng.api.config.SchedulingMode;
import appeng.api.config.Settings;
import appeng.api.config.Upgrades;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.implementations.GuiUpgradeable;
import appeng.client.gui.slots.VirtualMEPhantomSlot;
import appeng.client.gui.widgets.GuiImgButton;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketConfigButton;
import appeng.parts.automation.PartSharedItemBus;
import appeng.tile.inventory.IAEStackInventory;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.gui.container.ContainerUniversalBusIO;
import com.evrerio.gtnl.common.packet.SwitchToCustomGuiPacket;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;

import org.lwjgl.input.Mouse;

public class GuiUniversalBusIO extends GuiUpgradeable {

    // Config slot index for each cell of the 3x3 grid, row by row
    public static final int[] SLOT_SEQUENCE = new int[] { 5, 3, 6, 1, 0, 2, 7, 4, 8 };
    public final PartSharedItemBus<?> bus;
    public final VirtualMEPhantomSlot[] virtualSlots = new VirtualMEPhantomSlot[9];
    /**
     * Stays null unless the bus is a PartUniversalExportBus, so every use checks for null or
     * compares by reference.
     */
    public GuiImgButton schedulingMode;

    public GuiUniversalBusIO(InventoryPlayer inventoryPlayer, PartSharedItemBus<?> te) {
        super(new ContainerUniversalBusIO(inventoryPlayer, te));
        this.bus = te;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Runs after the parent init, so the virtual slots are created each time the screen
        // initialises.
        this.initVirtualSlots();
    }

    @Override
    public void addButtons() {
        super.addButtons();
        if (this.bus instanceof PartUniversalExportBus) {
            this.schedulingMode = new GuiImgButton(
                (this.field_147003_i - 18),
                (this.field_147009_r + 68),
                Settings.SCHEDULING_MODE,
                SchedulingMode.DEFAULT);
            this.field_146292_n.add(this.schedulingMode);
        }
    }

    public void initVirtualSlots() {

        final IAEStackInventory config = ((ContainerUniversalBusIO) this.field_147002_h).getConfig();

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // Maps a grid cell to a config index, for example the middle cell x=1,y=1 reads
                // SLOT_SEQUENCE[4]=0, so config slot 0 sits in the centre and slot 3 sits at
                // top-middle.
                int index = GuiUniversalBusIO.SLOT_SEQUENCE[x + y * 3];
                VirtualMEPhantomSlot slot = new VirtualMEPhantomSlot(
                    62 + 18 * x,
                    22 + 18 * y,
                    config,
                    index,
                    (s, type, mouseButton) -> true);
                // Stored by config index rather than grid position, so handleButtonVisibility can
                // pass the array index straight to isSlotEnabled.
                virtualSlots[index] = slot;
                this.registerVirtualSlots(slot);
            }
        }
    }

    @Override
    public void func_146284_a(GuiButton btn) {
        // The ore-filter click is handled before the parent and returns early, so the parent never
        // receives it.
        if (btn == oreFilter) {
            AEBaseGui.setSwitchingGuis(true);
            ScienceNotLeisure.network.sendToServer(
                new SwitchToCustomGuiPacket(GuiType.UniversalOreFilterGUI, bus.getSide()));
            return;
        }
        super.func_146284_a(btn);
        // The parent runs first, then the setting is sent with a flag telling whether the right
        // mouse button is held.
        if (btn == schedulingMode) {
            NetworkHandler.instance.sendToServer(
                new PacketConfigButton(this.schedulingMode.getSetting(), Mouse.isButtonDown(1)));
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        super.drawFG(offsetX, offsetY, mouseX, mouseY);
        // Reads the current mode each frame, so the icon follows server-side changes.
        if (this.schedulingMode != null) this.schedulingMode.set(
            cvb.getSchedulingMode());
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        super.drawBG(offsetX, offsetY, mouseX, mouseY);

        int capacity = this.bc.getInstalledUpgrades(Upgrades.CAPACITY);

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                int index = GuiUniversalBusIO.SLOT_SEQUENCE[x + y * 3];
                boolean enabled = GuiUniversalBusIO.isSlotEnabled(index, capacity);
                // Frames are drawn one pixel up and left of the slot positions (61,21 against
                // 62,22) so the 18x18 texture surrounds each slot, with texture u=61 for usable
                // slots and u=79 for locked ones.
                this.func_73729_b(offsetX + 61 + 18 * x, offsetY + 21 + 18 * y, enabled ? 61 : 79, 21, 18, 18);
            }
        }
    }

    @Override
    public void handleButtonVisibility() {
        super.handleButtonVisibility();
        int capacity = this.bc.getInstalledUpgrades(Upgrades.CAPACITY);

        for (int i = 0; i < virtualSlots.length; i++) {
            if (virtualSlots[i] != null) {
                virtualSlots[i].setHidden(!GuiUniversalBusIO.isSlotEnabled(i, capacity));
            }
        }
        if (schedulingMode != null) {
            // The scheduling button appears only once at least one capacity card is installed.
            schedulingMode.setVisibility(capacity > 0);
        }
    }

    // Center slot is always usable, edge slots need one capacity card, corner slots need two
    public static boolean isSlotEnabled(int index, int capacity) {
        // With capacity 1, index 3 is enabled and index 6 is not, while with capacity 0 only index
        // 0 remains.
        if (index == 0) {
            return true;
        } else if (index <= 4) {
            return capacity > 0;
        } else {
            return capacity > 1;
        }
    }

    public String getBackground() {
        return "guis/bus.png";
    }

    public String getName() {
        return this.bus.getBusName();
    }
}
