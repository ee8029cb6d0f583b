// Stand-in for CropsNH's ISoilList: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public interface ISoilList {

    boolean isRegistered(Block block, int meta);

    Stream<ItemStack> getNEIItemList();
}
