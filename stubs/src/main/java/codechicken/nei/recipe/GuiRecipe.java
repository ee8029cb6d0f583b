// Stand-in for NEI's GuiRecipe: only what this mod calls.
package codechicken.nei.recipe;

import net.minecraft.client.gui.inventory.GuiContainer;

public abstract class GuiRecipe extends GuiContainer {

    protected GuiRecipe() {
        super(null);
    }
}
