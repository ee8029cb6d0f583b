/*
 * Defines the railgun charge tiers. Each tier fixes its numbers for charge time, impact, recoil,
 * terrain, lightning and chain, while base damage and shot energy are read from ItemConfig on each
 * call. fromUnits maps accumulated charge to the highest tier reached, and byOrdinal maps an
 * ordinal back to a tier, with NONE as the fallback for both.
 */
package com.evrerio.gtnl.common.railgun;

import com.evrerio.gtnl.config.ItemConfig;

public enum RailgunChargeTier {

    /**
     * NONE holds all zeros and is returned by fromUnits only below the EHV1 threshold.
     */
    NONE(0, 0.0, 0.0, 0.0, 0.0F, 0.0, 0.0, 0, 0, 0, 0.0),
    EHV1(10, 5.5, 0.45, 0.6, 6.0F, 4.0, 5.0, 32, 8, 2, 20.0),
    EHV2(24, 8.0, 0.55, 1.2, 12.0F, 6.0, 25.0, 96, 14, 3, 26.0),
    EHV3(40, 12.0, 0.65, 2.0, 20.0F, 10.0, 50.0, 256, 24, 4, 32.0);

    /**
     * Charge units needed to reach the tier, used as thresholds by fromUnits.
     */
    public final int chargeTicks;
    public final double impactRadius;
    public final double impactRatio;
    public final double recoilSpeed;
    public final float recoilPitch;
    public final double terrainRadius;
    public final double terrainHardness;
    public final int lightning;
    public final int chainSegments;
    public final int chainForks;
    public final double chainRadius;

    RailgunChargeTier(int chargeTicks, double impactRadius, double impactRatio, double recoilSpeed, float recoilPitch,
        double terrainRadius, double terrainHardness, int lightning, int chainSegments, int chainForks,
        double chainRadius) {
        this.chargeTicks = chargeTicks;
        this.impactRadius = impactRadius;
        this.impactRatio = impactRatio;
        this.recoilSpeed = recoilSpeed;
        this.recoilPitch = recoilPitch;
        this.terrainRadius = terrainRadius;
        this.terrainHardness = terrainHardness;
        this.lightning = lightning;
        this.chainSegments = chainSegments;
        this.chainForks = chainForks;
        this.chainRadius = chainRadius;
    }

    /**
     * NONE falls to default and yields 0.
     */
    public double baseDamage() {
        return switch (this) {
            case EHV1 -> ItemConfig.railgun.baseDamageEhv1;
            case EHV2 -> ItemConfig.railgun.baseDamageEhv2;
            case EHV3 -> ItemConfig.railgun.baseDamageEhv3;
            default -> 0;
        };
    }

    public double shotEu() {
        return switch (this) {
            case EHV1 -> ItemConfig.railgun.shotEuEhv1;
            case EHV2 -> ItemConfig.railgun.shotEuEhv2;
            case EHV3 -> ItemConfig.railgun.shotEuEhv3;
            default -> 0;
        };
    }

    /**
     * Thresholds are checked from the highest tier down, so 30 units gives EHV2 (24 ≤ 30 < 40),
     * and anything under 10, negatives included, gives NONE.
     */
    public static RailgunChargeTier fromUnits(int units) {
        return units >= EHV3.chargeTicks ? EHV3 : units >= EHV2.chargeTicks ? EHV2
            : units >= EHV1.chargeTicks ? EHV1 : NONE;
    }

    /**
     * Out-of-range ordinals give NONE instead of throwing.
     */
    public static RailgunChargeTier byOrdinal(int ordinal) {
        RailgunChargeTier[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
    }
}
