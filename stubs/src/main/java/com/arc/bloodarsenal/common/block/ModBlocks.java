// Stand-in for Blood Arsenal's ModBlocks: only what this mod calls.
package com.arc.bloodarsenal.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public final class ModBlocks {

    public static Block blood_lamp = new Block(Material.field_151573_f) {};
    public static Block lp_materializer = new Block(Material.field_151573_f) {};

    private ModBlocks() {}
}
