// Stand-in for Avaritia's LudicrousBlocks: only what this mod calls.
package fox.spiteful.avaritia.blocks;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public final class LudicrousBlocks {

    /** Avaritia's storage blocks by meta: 0 neutronium, 1 infinity; registered at the mod's start. */
    public static Block resource_block = new Block(Material.field_151573_f) {}.func_149663_c("avaritia_resource_block");

    private LudicrousBlocks() {}
}
