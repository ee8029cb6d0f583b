// Stand-in for NEI's IContainerSlotClickHandler: only what this mod calls.
package codechicken.nei.guihook;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;

public interface IContainerSlotClickHandler {

    void beforeSlotClick(GuiContainer gui, int slotIndex, int button, Slot slot, int modifier);

    boolean handleSlotClick(GuiContainer gui, int slotIndex, int button, Slot slot, int modifier,
        boolean eventConsumed);

    void afterSlotClick(GuiContainer gui, int slotIndex, int button, Slot slot, int modifier);
}
