// Stand-in for GTNHLib's BaublesCompat: only what this mod calls.
package com.gtnewhorizon.gtnhlib.compat;

import baubles.api.BaublesApi;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;

public final class BaublesCompat {

    private BaublesCompat() {}

    public static IInventory getBaubles(EntityPlayer player) {
        return BaublesApi.getBaubles(player);
    }
}
