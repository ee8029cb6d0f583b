// Stand-in for BartWorks' ItemRegistry: only what this mod calls.
package bartworks.common.loaders;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class ItemRegistry {

    public static Block bw_realglas = GameRegistry
        .registerBlock(new Block(Material.field_151592_s) {}.func_149663_c("BW_GlasBlocks"), "BW_GlasBlocks");
}
