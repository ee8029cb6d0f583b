/*
 * Returns the Blood Arsenal blood lamp or LP materializer block when that mod is loaded, and
 * otherwise the fallback block the caller passes in. The block references sit in @Optional.Method
 * helpers, so nothing from the mod is touched when it is absent.
 */
package com.evrerio.gtnl.compat.bloodarsenal;

import com.arc.bloodarsenal.common.block.ModBlocks;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.minecraft.block.Block;

public class BloodArsenalBlocks {

    public static Block bloodLamp(Block fallback) {
        return Mods.BloodArsenal.isModLoaded() ? lamp() : fallback;
    }

    public static Block lpMaterializer(Block fallback) {
        return Mods.BloodArsenal.isModLoaded() ? materializer() : fallback;
    }

    @Optional.Method(modid = "BloodArsenal")
    private static Block lamp() {
        return ModBlocks.blood_lamp;
    }

    @Optional.Method(modid = "BloodArsenal")
    private static Block materializer() {
        return ModBlocks.lp_materializer;
    }
}
