/*
 * Computes an extra output chance for a GregTech multiblock from how far its input voltage tier
 * exceeds its current recipe's tier. bonusOf builds a Bonus from a tile, writeWaila stores it in
 * one nested NBT tag, readWaila rebuilds it from the same keys, and describe renders it as
 * localized text.
 */
package com.evrerio.gtnl.compat.overpowered;

import com.gtnllib.mod.ModList;
import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.utils.recipes.ChanceBonusManager;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.api.util.StringUtils;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.StatCollector;

public class RecipeOutputChance {

    /**
     * tier is the machine's voltage tier, baseTier the recipe's, and bonus the computed extra
     * chance.
     */
    public record Bonus(int tier, int baseTier, double bonus) {}

    /**
     * Off whenever Overpowered is loaded, whatever the config says.
     */
    public static boolean enabled() {
        return !ModList.Overpowered.isModLoaded() && MachineConfig.enableRecipeOutputChance;
    }

    /**
     * Returns null for anything but a multiblock tile, and for a multiblock whose custom provider
     * reports no recipe.
     */
    public static Bonus bonusOf(TileEntity tile) {
        if (tile instanceof BaseMetaTileEntity baseMetaTileEntity) {
            IMetaTileEntity metaTileEntity = baseMetaTileEntity.getMetaTileEntity();
            if (metaTileEntity instanceof MTEMultiBlockBase mte) {
                GTRecipe recipe = ChanceBonusManager.customProvider.getRecipeForMachine(mte);
                if (recipe == null) {
                    return null;
                }

                int tier = GTUtility.getTier(mte.getMaxInputVoltage());
                int baseTier = GTUtility.getTier(recipe.mEUt);
                // Grows linearly per tier above the recipe: with a config value of 0.05, a tier 6
                // machine on a tier 4 recipe gives 2 * 0.05 = 0.1, while equal or lower tiers give
                // 0.
                double bonus = tier <= baseTier ? 0 : (tier - baseTier) * MachineConfig.recipeOutputChance;
                return new Bonus(tier, baseTier, bonus);
            }
        }
        return null;
    }

    /**
     * The translated pattern receives the bonus first, then the machine tier and recipe tier as
     * voltage labels.
     */
    public static String describe(Bonus bonus) {
        return String.format(
            StatCollector.func_74838_a("gtnl.waila.voltage_chance_bonus"),
            bonus.bonus(),
            StringUtils.voltageTooltipFormatted(bonus.tier()),
            StringUtils.voltageTooltipFormatted(bonus.baseTier()));
    }

    public static void writeWaila(NBTTagCompound tag, Bonus bonus) {
        NBTTagCompound chanceTag = new NBTTagCompound();
        chanceTag.func_74768_a("tier", bonus.tier());
        chanceTag.func_74768_a("baseTier", bonus.baseTier());
        chanceTag.func_74780_a("bonus", bonus.bonus());
        tag.func_74782_a("outputChanceData", chanceTag);
    }

    /**
     * Returns null when the nested tag is absent; key names must match writeWaila.
     */
    public static Bonus readWaila(NBTTagCompound tag) {
        if (!tag.func_74764_b("outputChanceData")) {
            return null;
        }
        NBTTagCompound chanceTag = tag.func_74775_l("outputChanceData");
        return new Bonus(chanceTag.func_74762_e("tier"), chanceTag.func_74762_e("baseTier"),
            chanceTag.func_74769_h("bonus"));
    }
}
