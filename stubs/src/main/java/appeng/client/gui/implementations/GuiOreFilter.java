// Stand-in for AE2's GuiOreFilter: only what this mod calls.
package appeng.client.gui.implementations;

import appeng.client.gui.GuiSub;
import appeng.container.implementations.ContainerOreFilter;
import appeng.helpers.IOreFilterable;

import net.minecraft.entity.player.InventoryPlayer;

public class GuiOreFilter extends GuiSub {

    public GuiOreFilter(InventoryPlayer ip, IOreFilterable obj) {
        super(new ContainerOreFilter(ip, obj));
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
