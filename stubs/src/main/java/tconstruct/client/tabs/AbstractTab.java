// Stand-in for Tinkers' Construct's AbstractTab: only what this mod calls.
package tconstruct.client.tabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.item.ItemStack;

public abstract class AbstractTab extends GuiButton {

    protected ItemStack renderStack;

    public AbstractTab(int id, int x, int y, ItemStack renderStack) {
        super(id, x, y, 28, 32, "");
        this.renderStack = renderStack;
    }

    /**
     * This stub draws nothing; the tab in Tinkers' Construct draws its frame and item.
     */
    protected void drawButton(Minecraft minecraft, ItemStack stack, boolean drawBackground) {}

    public abstract void onTabClicked();

    public abstract boolean shouldAddToList();
}
