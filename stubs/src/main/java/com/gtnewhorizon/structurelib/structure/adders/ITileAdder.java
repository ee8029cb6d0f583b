// Stand-in for StructureLib's ITileAdder: only what this mod calls.
package com.gtnewhorizon.structurelib.structure.adders;

import net.minecraft.tileentity.TileEntity;

@FunctionalInterface
public interface ITileAdder<T> {

    boolean apply(T context, TileEntity tile);
}
