/*
 * Turns a crop's machine breeding tier into a grade of at least 1, then into an index into
 * GTValues.V and a base duration that doubles with each grade.
 */
package com.evrerio.gtnl.utils.machine.crop;

import com.gtnewhorizon.cropsnh.api.ICropCard;

import gregtech.api.enums.GTValues;

public final class CropBreedingRecipeRules {

    private CropBreedingRecipeRules() {}

    public static int breedingGrade(ICropCard crop) {
        return Math.max(1, crop.getMachineBreedingRecipeTier());
    }

    public static int requiredVoltageTier(ICropCard crop) {
        // Grade 1 gives index 3 and each further grade adds one, capped at the last index of
        // GTValues.V.
        return Math.min(GTValues.V.length - 1, 3 + breedingGrade(crop) - 1);
    }

    public static long requiredVoltage(ICropCard crop) {
        return GTValues.V[requiredVoltageTier(crop)];
    }

    public static int baseDuration(ICropCard crop) {
        return baseDuration(breedingGrade(crop));
    }

    public static int baseDuration(int grade) {
        // Grade 1 gives 160 and grade 3 gives 640; the shift is clamped to 0..30 and the result to
        // Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, 160L << Math.max(0, Math.min(30, grade - 1)));
    }
}
