// Stand-in for Minecraft 1.7.10's BlockLiquid: only what this mod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public abstract class BlockLiquid extends Block {

    protected BlockLiquid(Material material) {
        super(material);
    }

    public static float func_149801_b(int meta) {
        if (meta >= 8) meta = 0;
        return (meta + 1) / 9.0F;
    }
}
