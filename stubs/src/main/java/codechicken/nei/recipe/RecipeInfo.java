// Stand-in for NEI's RecipeInfo: the overlay handlers by screen class and recipe type.
package codechicken.nei.recipe;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.inventory.GuiContainer;

import codechicken.nei.api.IOverlayHandler;

public class RecipeInfo {

    private static final Map<String, IOverlayHandler> OVERLAY_HANDLERS = new HashMap<>();

    public static void registerOverlayHandler(Class<? extends GuiContainer> classz, IOverlayHandler handler, String ident) {
        OVERLAY_HANDLERS.put(classz.getName() + ":" + ident, handler);
    }

    /** The handler NEI's recipe screen asks when the player transfers a recipe of that type into the screen. */
    public static IOverlayHandler getOverlayHandler(GuiContainer gui, String ident) {
        return OVERLAY_HANDLERS.get(gui.getClass().getName() + ":" + ident);
    }
}
