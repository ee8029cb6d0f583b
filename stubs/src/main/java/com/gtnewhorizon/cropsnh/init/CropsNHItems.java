// Stand-in for CropsNH's CropsNHItems: only what this mod and its crops use.
package com.gtnewhorizon.cropsnh.init;

import net.minecraft.item.Item;

public final class CropsNHItems {

    public static Item genericSeed;

    private CropsNHItems() {}
}
