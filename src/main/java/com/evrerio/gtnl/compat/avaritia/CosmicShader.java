/*
 * Client-only bridge to Avaritia's cosmic shader for inventory rendering.
 */
package com.evrerio.gtnl.compat.avaritia;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import fox.spiteful.avaritia.render.CosmicRenderShenanigans;

import gregtech.api.enums.Mods;

@SideOnly(Side.CLIENT)
public class CosmicShader {

    public static boolean isAvailable() {
        return Mods.Avaritia.isModLoaded();
    }

    @Optional.Method(modid = "Avaritia")
    public static void beginInventory(float opacity) {
        CosmicRenderShenanigans.cosmicOpacity = opacity;
        CosmicRenderShenanigans.inventoryRender = true;
        CosmicRenderShenanigans.useShader();
    }

    @Optional.Method(modid = "Avaritia")
    public static void endInventory() {
        CosmicRenderShenanigans.releaseShader();
        CosmicRenderShenanigans.inventoryRender = false;
    }
}
