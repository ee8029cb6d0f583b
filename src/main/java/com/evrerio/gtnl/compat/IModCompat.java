package com.evrerio.gtnl.compat;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * A compat for one optional mod. CompatLoader creates it only when its mods are present and calls
 * each phase in load order; a compat overrides only the phases it needs.
 */
public interface IModCompat {

    default void preInit() {}

    default void init() {}

    default void postInit() {}

    default void loadComplete() {}

    @SideOnly(Side.CLIENT)
    default void clientPreInit() {}

    @SideOnly(Side.CLIENT)
    default void clientInit() {}
}
