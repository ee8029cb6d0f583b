// Stand-in for AE2's GuiCellRestriction: only what this mod calls.
package appeng.client.gui.implementations;

import appeng.client.gui.GuiSub;
import appeng.container.implementations.ContainerCellRestriction;

import net.minecraft.entity.player.InventoryPlayer;

public class GuiCellRestriction extends GuiSub {

    public GuiCellRestriction(InventoryPlayer ip, Object obj) {
        super(new ContainerCellRestriction(ip, obj));
    }

    /**
     * Both draw methods have empty bodies in this stub, so the screen shows no background or
     * labels. AE2's own screen draws its texture and text in them.
     */
    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
