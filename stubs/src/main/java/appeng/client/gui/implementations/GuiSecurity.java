// Stand-in for AE2's GuiSecurity: the security station's screen over its container; it draws nothing here.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseGui;
import appeng.container.implementations.ContainerSecurity;
import appeng.tile.misc.TileSecurity;

import net.minecraft.entity.player.InventoryPlayer;

public class GuiSecurity extends AEBaseGui {

    public GuiSecurity(InventoryPlayer ip, TileSecurity station) {
        super(new ContainerSecurity(ip, station));
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
