// Stand-in for AE2's GuiMEMonitorable: the ME terminal's screen, the network's stacks in six rows of nine over the
// player's inventory, as the server's container sends them; a click on a stack asks the server's container for it.
package appeng.client.gui.implementations;

import java.util.List;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.slots.VirtualMEMonitorableSlot;
import appeng.client.gui.widgets.GuiScrollbar;
import appeng.client.gui.widgets.ISortSource;
import appeng.client.me.ItemRepo;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketInventoryAction;
import appeng.helpers.MonitorableAction;
import appeng.util.ConfigManager;

public class GuiMEMonitorable extends AEBaseGui implements ISortSource {

    private static final int ROWS = 6;

    private final ConfigManager configSrc = new ConfigManager(null);
    private final ItemRepo repo;
    private final VirtualMEMonitorableSlot[] meSlots = new VirtualMEMonitorableSlot[ROWS * 9];

    public GuiMEMonitorable(InventoryPlayer inventoryPlayer, ITerminalHost te) {
        super(new ContainerMEMonitorable(inventoryPlayer, te));
        this.configSrc.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        this.configSrc.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
        this.configSrc.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        this.setScrollBar(new GuiScrollbar());
        this.repo = new ItemRepo(this.getScrollBar(), this);
        this.field_146999_f = 195;
        this.field_147000_g = 222;
        for (int i = 0; i < this.meSlots.length; i++) {
            this.meSlots[i] = new VirtualMEMonitorableSlot(9 + i % 9 * 18, 18 + i / 9 * 18, this.repo, i, type -> true);
        }
        // As AE2's terminal screens do, the player's slots sit up from the screen's bottom edge.
        for (Slot s : this.field_147002_h.field_75151_b) s.field_75221_f += this.field_147000_g - 78 - 5;
    }

    /** The stacks the server sent: each replaces what the list held of its kind. */
    public void postUpdate(List<IAEStack<?>> list) {
        for (IAEStack<?> stack : list) this.repo.postUpdate(stack);
        this.repo.updateView();
    }

    // A click on a shown stack: left picks it up (shift: a stack into the inventory), right splits (shift: one).
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        for (VirtualMEMonitorableSlot slot : this.meSlots) {
            if (!slot.isHovered(mouseX - this.field_147003_i, mouseY - this.field_147009_r)) continue;
            IAEStack<?> stack = slot.getAEStack();
            boolean shift = func_146272_n();
            MonitorableAction action = mouseButton == 0
                ? shift ? MonitorableAction.SHIFT_CLICK : MonitorableAction.PICKUP_OR_SET_DOWN
                : mouseButton == 1 ? shift ? MonitorableAction.PICKUP_SINGLE : MonitorableAction.SPLIT_OR_PLACE_SINGLE : null;
            if (stack != null && action != null) NetworkHandler.instance.sendToServer(new PacketInventoryAction(action, stack, -1));
            return;
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    public Enum<?> getSortBy() {
        return this.configSrc.getSetting(Settings.SORT_BY);
    }

    public Enum<?> getSortDir() {
        return this.configSrc.getSetting(Settings.SORT_DIRECTION);
    }

    public Enum<?> getSortDisplay() {
        return this.configSrc.getSetting(Settings.VIEW_MODE);
    }

    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        for (VirtualMEMonitorableSlot slot : this.meSlots) slot.drawStackAndOverlay(this.field_146297_k, mouseX, mouseY);
    }

    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
