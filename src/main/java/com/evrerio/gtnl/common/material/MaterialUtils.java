package com.evrerio.gtnl.common.material;

import bartworks.system.material.Werkstoff;

import gregtech.api.enums.Materials;

/**
 * Registers the wire, item pipe and fluid pipe machines of a material, one per size, from the
 * given first machine id.
 */
public class MaterialUtils {

    public static void registerWires(int startId, Materials material, int voltage, int amperage, int loss,
        boolean insulated) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static void registerItemPipe(int startId, Materials material, int baseInvSlots, int stepSize,
        boolean restrictive, int tickTime) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static void registerFluidPipes(int startId, Materials material, int capacity, int heatResistance,
        boolean gasProof) {
        throw new UnsupportedOperationException("not yet joined");
    }

    public static void registerFluidPipes(int startId, Werkstoff material, int capacity, int heatResistance,
        boolean gasProof) {
        throw new UnsupportedOperationException("not yet joined");
    }
}
