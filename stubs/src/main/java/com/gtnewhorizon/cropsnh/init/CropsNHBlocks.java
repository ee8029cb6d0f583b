// Stand-in for CropsNH's CropsNHBlocks: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public final class CropsNHBlocks {

    /** Registered at the mod's start. */
    public static Block blockCasings1 = new Block(Material.field_151573_f) {}.func_149663_c("blockCasings1");

    private CropsNHBlocks() {}
}
