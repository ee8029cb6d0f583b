// Stand-in for the gtnllib library's ModList: only what this mod calls.
package com.gtnllib.mod;

import com.gtnewhorizon.gtnhlib.util.data.IMod;

import cpw.mods.fml.common.Loader;

public enum ModList implements IMod {

    AE2Thing("ae2things"),
    BetterQuestingAPI("betterquesting"),
    CraftingTweaks("craftingtweaks"),
    InventoryBogoSorter("bogosorter"),
    NotEnoughItems("NotEnoughItems"),
    Overpowered("overpowered");

    private final String id;

    ModList(String id) {
        this.id = id;
    }

    @Override
    public boolean isModLoaded() {
        return Loader.isModLoaded(id);
    }

    @Override
    public String getID() {
        return id;
    }
}
