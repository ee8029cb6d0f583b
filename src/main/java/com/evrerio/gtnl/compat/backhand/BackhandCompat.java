package com.evrerio.gtnl.compat.backhand;

import gregtech.api.enums.Mods;

public class BackhandCompat {

    /**
     * Evaluated once, when the class is initialised.
     */
    public static final boolean LOADED = Mods.Backhand.isModLoaded();

    /**
     * Number of player-hotbar slots reserved for the offhand item.
     */
    public static int offhandHotbarSlots() {
        return LOADED ? 1 : 0;
    }
}
