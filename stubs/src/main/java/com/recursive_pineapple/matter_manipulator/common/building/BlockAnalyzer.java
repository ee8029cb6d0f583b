// Stand-in for Matter Manipulator's BlockAnalyzer: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.building;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;

public class BlockAnalyzer {

    public interface IBlockApplyContext {

        EntityPlayer getRealPlayer();

        TileEntity getTileEntity();
    }
}
