package com.evrerio.gtnl.api.mixinHelper;

import net.minecraft.util.ChunkCoordinates;

/**
 * Mixed into the server player: the respawn point set by a dimension respawn anchor.
 */
public interface IAnchorRespawn {

    /** The position above the anchor, or null when none is set. */
    ChunkCoordinates getAnchorPos();

    /** The anchor's dimension, or Integer.MIN_VALUE when none is set. */
    int getAnchorDim();

    void setAnchorRespawn(ChunkCoordinates pos, int dim);

    void clearAnchorRespawn();
}
