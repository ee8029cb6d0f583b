// Stand-in for CropsNH's CropsNHBlocks: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public final class CropsNHBlocks {

    public static Block blockCasings1 = GameRegistry
        .registerBlock(new Block(Material.field_151573_f) {}.func_149663_c("blockCasings1"), "blockCasings1");

    private CropsNHBlocks() {}
}
