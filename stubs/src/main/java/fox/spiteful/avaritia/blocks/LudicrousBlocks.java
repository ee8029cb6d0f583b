// Stand-in for Avaritia's LudicrousBlocks: only what this mod calls.
package fox.spiteful.avaritia.blocks;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public final class LudicrousBlocks {

    /** Avaritia's storage blocks by meta: 0 neutronium, 1 infinity. */
    public static Block resource_block = GameRegistry.registerBlock(new Block(Material.field_151573_f) {}, "avaritia_resource_block");

    private LudicrousBlocks() {}
}
