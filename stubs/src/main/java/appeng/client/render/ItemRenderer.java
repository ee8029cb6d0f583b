// Stand-in for AE2's ItemRenderer: only what this mod calls.
package appeng.client.render;

import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;

public class ItemRenderer implements IItemRenderer {

    public static final ItemRenderer INSTANCE = new ItemRenderer();

    public boolean handleRenderType(ItemStack item, ItemRenderType type) {
        return true;
    }

    public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
        return true;
    }

    /**
     * Nothing is drawn in this stub, unlike AE2's item renderer.
     */
    public void renderItem(ItemRenderType type, ItemStack item, Object... data) {}
}
