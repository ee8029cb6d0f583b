/*
 * Returns the player's Baubles inventory through BaublesApi when Baubles is loaded, and null
 * otherwise, keeping the API call inside an @Optional.Method helper.
 */
package com.evrerio.gtnl.compat.baubles;

import baubles.api.BaublesApi;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;

public class BaublesInventory {

    public static IInventory of(EntityPlayer player) {
        return Mods.Baubles.isModLoaded() ? baubles(player) : null;
    }

    @Optional.Method(modid = "Baubles")
    private static IInventory baubles(EntityPlayer player) {
        return BaublesApi.getBaubles(player);
    }
}
