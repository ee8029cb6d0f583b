// Stand-in for GregTech 5's MetaGeneratedTool01: GregTech's tools, one per damage value, each named gt.metatool.01.<damage>.
package gregtech.common.items;

import net.minecraft.item.ItemStack;

import gregtech.api.items.MetaGeneratedTool;

public class MetaGeneratedTool01 extends MetaGeneratedTool {

    public static final short WRENCH = 16, SCREWDRIVER = 22;

    public static MetaGeneratedTool01 INSTANCE;

    public MetaGeneratedTool01() {
        INSTANCE = this;
    }

    /** GregTech's items take their name without Minecraft's "item." prefix. */
    @Override
    public String func_77667_c(ItemStack stack) {
        return "gt.metatool.01." + stack.func_77960_j();
    }
}
