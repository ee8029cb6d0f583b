package com.evrerio.gtnl.client.celestweave;

import com.evrerio.gtnl.common.celestweave.CelestweaveCosmetic;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/*
 * How one family animates the body strip. begin() configures GL and returns true when it set up
 * texture state that end() must undo; animation is driven by the elapsed seconds and the passed
 * bone y.
 */
@SideOnly(Side.CLIENT)
public interface ICelestweaveStripEffect {

    /**
     * Returns true only when end() must be called afterwards to undo texture state.
     */
    boolean begin(CelestweavePose pose, CelestweaveCosmetic cosmetic, float seconds, float boneY);

    /**
     * A no-op for effects that return false.
     */
    default void end() {}
}
