// Stand-in for BartWorks' ItemRegistry: only what this mod calls.
package bartworks.common.loaders;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class ItemRegistry {

    /** Registered at the mod's start. */
    public static Block bw_realglas = new Block(Material.field_151592_s) {}.func_149663_c("BW_GlasBlocks");
}
