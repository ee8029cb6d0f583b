/*
 * Creates GregTech wire, cable and pipe meta tile entities for one material, one per size, and
 * registers each one's stack under its ore prefix through GTOreDictUnificator. Ids count up from
 * the given start: registerWires uses six ids, or twelve with cables. registerItemPipe uses three,
 * or six with restrictive pipes, and registerFluidPipes uses five. Callers must leave these id
 * ranges free. The Werkstoff overload of registerFluidPipes works through the Werkstoff's bridge
 * Materials.
 */
package com.evrerio.gtnl.common.material;

import bartworks.system.material.Werkstoff;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.metatileentity.implementations.MTECable;
import gregtech.api.metatileentity.implementations.MTEFluid;
import gregtech.api.metatileentity.implementations.MTEItem;
import gregtech.api.util.GTOreDictUnificator;

/**
 * Registers the wire, item pipe and fluid pipe machines of a material, one per size, from the
 * given first machine id.
 */
public class MaterialUtils {

    /**
     * WIRES, CABLES and WIRE_COUNTS are index-aligned, so index i picks both prefixes and the
     * strand count.
     */
    private static final OrePrefixes[] WIRES = { OrePrefixes.wireGt01, OrePrefixes.wireGt02, OrePrefixes.wireGt04,
        OrePrefixes.wireGt08, OrePrefixes.wireGt12, OrePrefixes.wireGt16 };
    private static final OrePrefixes[] CABLES = { OrePrefixes.cableGt01, OrePrefixes.cableGt02,
        OrePrefixes.cableGt04, OrePrefixes.cableGt08, OrePrefixes.cableGt12, OrePrefixes.cableGt16 };
    /**
     * The strand count multiplies the amperage and appears in names; for example index 4 gives 12
     * strands.
     */
    private static final int[] WIRE_COUNTS = { 1, 2, 4, 8, 12, 16 };

    /** Six bare wires from startId; insulated materials also get the six cables from startId + 6. */
    public static void registerWires(int startId, Materials material, int voltage, int amperage, int loss,
        boolean insulated) {
        String name = material.mName;
        for (int i = 0; i < WIRES.length; i++) {
            int count = WIRE_COUNTS[i];
            // The size is zero-padded to two digits: 1 gives "01" and 12 gives "12".
            String size = String.format("%02d", count);
            // Bare wires use ids startId to startId + 5, with thickness 0.125 * (i + 1), from
            // 0.125 up to 0.75. The amperage is cast to long before it is multiplied by the count.
            GTOreDictUnificator.registerOre(WIRES[i], material, new MTECable(startId + i,
                "wire." + name.toLowerCase() + "." + size, count + "x " + name + " Wire", 0.125F * (i + 1), material,
                loss, (long) amperage * count, voltage, false, true).getStackForm(1));
            if (insulated) {
                // Cables use ids startId + 6 to startId + 11 and sit one thickness step above the
                // wire of the same size (0.25 up to 0.875). Their two trailing flags are the
                // reverse of the bare wire's.
                GTOreDictUnificator.registerOre(CABLES[i], material, new MTECable(startId + 6 + i,
                    "cable." + name.toLowerCase() + "." + size, count + "x " + name + " Cable", 0.125F * (i + 2),
                    material, loss, (long) amperage * count, voltage, true, false).getStackForm(1));
            }
        }
    }

    /** Medium, large and huge item pipes from startId; restrictive ones from startId + 3. */
    public static void registerItemPipe(int startId, Materials material, int baseInvSlots, int stepSize,
        boolean restrictive, int tickTime) {
        String name = material.mName;
        OrePrefixes[] pipes = { OrePrefixes.pipeMedium, OrePrefixes.pipeLarge, OrePrefixes.pipeHuge };
        OrePrefixes[] restrictivePipes = { OrePrefixes.pipeRestrictiveMedium, OrePrefixes.pipeRestrictiveLarge,
            OrePrefixes.pipeRestrictiveHuge };
        // Medium has an empty suffix, so its internal name is just "GT_Pipe_" plus the material
        // name.
        String[] sizes = { "", "_Large", "_Huge" };
        String[] sizeNames = { "", "Large ", "Huge " };
        for (int i = 0; i < pipes.length; i++) {
            // Each size holds twice the slots of the one before and moves a stack in half the steps.
            int slots = baseInvSlots << i;
            // With base 1 slot and step 8, medium gets 1 slot and 8 steps, large 2 and 4, and huge
            // 4 and 2. Math.max stops the steps from reaching 0, so a step of 2 gives huge 1
            // instead of 0.
            int steps = Math.max(1, stepSize >> i);
            // Ids run from startId to startId + 2, with thickness 0.5, 0.75 and 1.0.
            GTOreDictUnificator.registerOre(pipes[i], material, new MTEItem(startId + i, "GT_Pipe_" + name + sizes[i],
                sizeNames[i] + name + " Item Pipe", 0.5F + 0.25F * i, material, slots, steps, false, tickTime)
                    .getStackForm(1));
            if (restrictive) {
                // Restrictive pipes use ids startId + 3 to startId + 5, with the same slots, steps
                // multiplied by 100 and the restrictive flag set.
                GTOreDictUnificator.registerOre(restrictivePipes[i], material, new MTEItem(startId + 3 + i,
                    "GT_Pipe_Restrictive_" + name + sizes[i], "Restrictive " + sizeNames[i] + name + " Item Pipe",
                    0.5F + 0.25F * i, material, slots, steps * 100, true, tickTime).getStackForm(1));
            }
        }
    }

    /** Tiny, small, medium, large and huge fluid pipes from startId; capacity is the medium pipe's. */
    public static void registerFluidPipes(int startId, Materials material, int capacity, int heatResistance,
        boolean gasProof) {
        registerFluidPipes(startId, material, material.mName, capacity, heatResistance, gasProof);
    }

    public static void registerFluidPipes(int startId, Werkstoff material, int capacity, int heatResistance,
        boolean gasProof) {
        // The bridge Materials supplies both the material and the name used for the pipes.
        Materials bridge = material.getBridgeMaterial();
        registerFluidPipes(startId, bridge, bridge.mName, capacity, heatResistance, gasProof);
    }

    private static void registerFluidPipes(int startId, Materials material, String name, int capacity,
        int heatResistance, boolean gasProof) {
        OrePrefixes[] pipes = { OrePrefixes.pipeTiny, OrePrefixes.pipeSmall, OrePrefixes.pipeMedium,
            OrePrefixes.pipeLarge, OrePrefixes.pipeHuge };
        // The empty medium entry gives the names "GT_Pipe_<name>" and "<name> Fluid Pipe" with no
        // size word.
        String[] sizes = { "Tiny", "Small", "", "Large", "Huge" };
        float[] thickness = { 0.25F, 0.375F, 0.5F, 0.75F, 0.875F };
        // Integer division applies: a capacity of 120 gives 20, 40, 120, 240 and 480, and a
        // capacity below 6 gives the tiny pipe 0.
        int[] capacities = { capacity / 6, capacity / 3, capacity, capacity * 2, capacity * 4 };
        for (int i = 0; i < pipes.length; i++) {
            String size = sizes[i];
            // Ids run from startId to startId + 4, tiny to huge.
            GTOreDictUnificator.registerOre(pipes[i], material, new MTEFluid(startId + i,
                "GT_Pipe_" + name + (size.isEmpty() ? "" : "_" + size),
                (size.isEmpty() ? "" : size + " ") + name + " Fluid Pipe", thickness[i], material, capacities[i],
                heatResistance, gasProof).getStackForm(1));
        }
    }
}
