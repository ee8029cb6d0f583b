// Stand-in for Matter Manipulator's BlockSpec: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.building;

import net.minecraft.block.Block;

public class BlockSpec {

    public Block block;
    public int meta;
}
