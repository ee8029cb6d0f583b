/*
 * Adds a single recipe to TecTech's research-gated assembly line, and only when MobsInfo is
 * loaded.
 */
package com.evrerio.gtnl.compat.mobsinfo;

import com.evrerio.gtnl.common.material.GTNLMaterials;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.enums.ModsItemlist;

import goodgenerator.util.ItemRefer;

import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.TierEU;
import gregtech.api.util.GTOreDictUnificator;

import gtPlusPlus.core.fluids.GTPPFluids;
import gtPlusPlus.core.material.MaterialMisc;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

import kubatech.api.enums.ItemList;

import net.minecraftforge.fluids.FluidStack;

import tectech.recipe.TTRecipeAdder;

public class MobsInfoRecipes {

    /**
     * Returns at once without MobsInfo, so no recipe is registered and none of the listed stacks
     * are built. Two classes named ItemList are in use: the imported one is kubatech's, which
     * provides the Extreme Entity Crusher, and GregTech's is written out in full.
     */
    public static void assemblyLine() {
        // spotless:off
        if (!Mods.MobsInfo.isModLoaded()) {return;}
        TTRecipeAdder.addResearchableAssemblylineRecipe(
                ItemList.ExtremeEntityCrusher.get(1L),
                6660000,
                666,
                (int) TierEU.RECIPE_UEV,
                1,
                new Object[]{
                    ItemList.ExtremeEntityCrusher.get(64L),
                    ModsItemlist.EnderIOBlockPoweredSpawner.get(64L),
                    gregtech.api.enums.ItemList.UltraHighStrengthConcrete.get(64L),
                    GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.StellarAlloy, 64L),
                    ModsItemlist.BloodMagicDaggerOfSacrifice.get(1L),
                    gregtech.api.enums.ItemList.Electric_Motor_UEV.get(64L),
                    gregtech.api.enums.ItemList.Robot_Arm_UEV.get(16L),
                    gregtech.api.enums.ItemList.Conveyor_Module_UEV.get(32L),
                    GTOreDictUnificator.get(OrePrefixes.circuit, Materials.UIV, 8L),
                    gregtech.api.enums.ItemList.NuclearStar.get(48L),
                    ModsItemlist.EnderIOAttractorCrystal.get(64L),
                    ItemRefer.HiC_T5.get(64),
                    GTNLItemList.EnhancementCore.get(16L),
                    GregtechItemList.Laser_Lens_Special.get(2L),
                    GTOreDictUnificator.get(OrePrefixes.nanite, Materials.Neutronium, 12L),

                },
                new FluidStack[]{
                    MaterialMisc.MUTATED_LIVING_SOLDER.getFluidStack(96000),
                    Materials.Lubricant.getFluid(128000L),
                    GTNLMaterials.Polyetheretherketone.getMolten(36864),
                    new FluidStack(GTPPFluids.Pyrotheum, 512000)
                },
                GTNLItemList.HighwayToHell.get(1L),
                1200,
                (int) TierEU.RECIPE_UIV
        );
        // spotless:on
    }

}
