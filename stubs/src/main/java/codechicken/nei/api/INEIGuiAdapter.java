// Stand-in for NEI's INEIGuiAdapter: only what this mod calls.
package codechicken.nei.api;

import net.minecraft.client.gui.inventory.GuiContainer;

public abstract class INEIGuiAdapter {

    public boolean hideItemPanelSlot(GuiContainer gui, int x, int y, int width, int height) {
        return false;
    }

    public boolean handleDragNDrop(GuiContainer gui, int mouseX, int mouseY, net.minecraft.item.ItemStack stack,
        int button) {
        return false;
    }
}
