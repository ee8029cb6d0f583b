// Stand-in for NEI's ShortcutInputHandler: only what this mod calls.
package codechicken.nei.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

public final class ShortcutInputHandler {

    private ShortcutInputHandler() {}

    public static Map<String, String> handleHotkeys(int mouseX, int mouseY, ItemStack stack) {
        Map<String, String> hotkeys = new LinkedHashMap<>();
        if (stack != null) {
            hotkeys.put("R", "Recipes");
            hotkeys.put("U", "Usages");
        }
        return hotkeys;
    }
}
