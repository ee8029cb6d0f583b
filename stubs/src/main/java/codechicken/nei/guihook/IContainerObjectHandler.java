// Stand-in for NEI's IContainerObjectHandler: only what this mod calls.
package codechicken.nei.guihook;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

public interface IContainerObjectHandler {

    void guiTick(GuiContainer gui);

    void refresh(GuiContainer gui);

    void load(GuiContainer gui);

    ItemStack getStackUnderMouse(GuiContainer gui, int mouseX, int mouseY);

    boolean objectUnderMouse(GuiContainer gui, int mouseX, int mouseY);

    boolean shouldShowTooltip(GuiContainer gui);
}
