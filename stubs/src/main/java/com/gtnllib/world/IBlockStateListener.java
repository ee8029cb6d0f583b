// Stand-in for the gtnllib library's IBlockStateListener: only what this mod calls.
package com.gtnllib.world;

import com.gtnewhorizon.gtnhlib.blockpos.BlockPos;

public interface IBlockStateListener {

    void onBlockChanged(BlockPos pos);
}
