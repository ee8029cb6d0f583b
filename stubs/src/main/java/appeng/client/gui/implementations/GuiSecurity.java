// Stand-in for AE2's GuiSecurity: the security station's screen over its container; it draws nothing here.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseGui;
import appeng.container.implementations.ContainerSecurity;
import appeng.tile.misc.TileSecurity;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

public class GuiSecurity extends AEBaseGui {

    public GuiSecurity(InventoryPlayer ip, TileSecurity station) {
        super(new ContainerSecurity(ip, station));
        // As wide as what it holds: the link slots lie right of the player's inventory.
        for (Slot slot : this.field_147002_h.field_75151_b) {
            this.field_146999_f = Math.max(this.field_146999_f, slot.field_75223_e + 18);
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
