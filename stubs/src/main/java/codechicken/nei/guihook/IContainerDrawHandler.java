// Stand-in for NEI's IContainerDrawHandler: only what this mod calls.
package codechicken.nei.guihook;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;

public interface IContainerDrawHandler {

    default void onPreDraw(GuiContainer gui) {}

    void renderObjects(GuiContainer gui, int mouseX, int mouseY);

    void postRenderObjects(GuiContainer gui, int mouseX, int mouseY);

    void renderSlotUnderlay(GuiContainer gui, Slot slot);

    void renderSlotOverlay(GuiContainer gui, Slot slot);
}
