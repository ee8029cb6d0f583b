// Stand-in for NEI's API: only what this mod calls.
package codechicken.nei.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;

import codechicken.nei.recipe.RecipeInfo;

public final class API {

    private static final List<INEIGuiAdapter> GUI_HANDLERS = new ArrayList<>();

    private API() {}

    public static void registerNEIGuiHandler(INEIGuiAdapter handler) {
        // Kept here but never consulted, unlike NEI, whose panels ask these handlers.
        GUI_HANDLERS.add(handler);
    }

    public static void registerGuiOverlayHandler(Class<? extends GuiContainer> classz, IOverlayHandler handler, String ident) {
        RecipeInfo.registerOverlayHandler(classz, handler, ident);
    }
}
