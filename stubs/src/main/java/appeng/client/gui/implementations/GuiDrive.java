// Stand-in for AE2's GuiDrive: the drive's screen over its container; it draws nothing here.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseGui;
import appeng.container.implementations.ContainerDrive;
import appeng.tile.storage.TileDrive;

import net.minecraft.entity.player.InventoryPlayer;

public class GuiDrive extends AEBaseGui {

    public GuiDrive(InventoryPlayer ip, TileDrive drive) {
        super(new ContainerDrive(ip, drive));
        this.field_147000_g = 199;
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
