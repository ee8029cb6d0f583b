// Stand-in for GT New Horizons core mod's BlockList: only what this mod calls.
package com.dreammaster.block;

import net.minecraft.block.Block;

public enum BlockList {

    BloodyIchorium,
    BloodyThaumium,
    BloodyVoid,
    CompressedGraphite;

    public Block block;
}
