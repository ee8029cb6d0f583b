// Stand-in for StructureLib's ISurvivalConstructable: only what this mod calls.
package com.gtnewhorizon.structurelib.alignment.constructable;

import net.minecraft.item.ItemStack;

import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;

public interface ISurvivalConstructable {

    void construct(ItemStack stackSize, boolean hintsOnly);

    int survivalConstruct(ItemStack stackSize, int elementBudget, ISurvivalBuildEnvironment env);
}
