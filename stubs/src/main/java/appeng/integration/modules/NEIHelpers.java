// Stand-in for AE2's NEIHelpers: only what this mod calls.
package appeng.integration.modules;

import net.minecraft.item.ItemStack;

import codechicken.nei.api.INEIGuiAdapter;

public class NEIHelpers {

    public static class NEIGuiHandler extends INEIGuiAdapter {

        protected static String getItemStackText(ItemStack stack) {
            return stack == null ? "" : stack.func_82833_r();
        }
    }
}
