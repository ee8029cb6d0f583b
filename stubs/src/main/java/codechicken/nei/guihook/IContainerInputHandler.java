// Stand-in for NEI's IContainerInputHandler: only what this mod calls.
package codechicken.nei.guihook;

import net.minecraft.client.gui.inventory.GuiContainer;

public interface IContainerInputHandler {

    boolean lastKeyTyped(GuiContainer gui, char keyChar, int keyCode);
}
