// Stand-in for NEI's IContainerTooltipHandler: only what this mod calls.
package codechicken.nei.guihook;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

public interface IContainerTooltipHandler {

    List<String> handleTooltip(GuiContainer gui, int mouseX, int mouseY, List<String> currentTooltip);

    List<String> handleItemTooltip(GuiContainer gui, ItemStack stack, int mouseX, int mouseY,
        List<String> currentTooltip);

    Map<String, String> handleHotkeys(GuiContainer gui, int mouseX, int mouseY, Map<String, String> hotkeys);
}
