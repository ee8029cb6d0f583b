/*
 * Registers the mod's GregTech machines in pre-init and publishes each one through its
 * GTNLItemList entry: basic machines first, then the multiblocks, then the energy and dynamo
 * hatches. Every machine gets a fixed id from GTNLMachineID, an internal name and a display name
 * translated at registration time. Post-init fills the bee breeding tier tables, and server
 * stopping drops the wireless vacuum hatch links so that no link outlives its world. Ids must stay
 * stable across versions, because saved machines refer to them.
 */
package com.evrerio.gtnl.loader;

import static com.evrerio.gtnl.utils.enums.GTNLMachineID.*;

import com.evrerio.gtnl.common.machine.hatch.ExplosionDynamoHatch;
import com.evrerio.gtnl.common.machine.hatch.StandardDynamoHatch;
import com.evrerio.gtnl.common.machine.hatch.StandardEnergyHatch;
import com.evrerio.gtnl.common.machine.hatch.WirelessVacuumConveyorInputHatch;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.common.machine.multiblock.EyeOfHarmonyInjector;
import com.evrerio.gtnl.common.machine.multiblock.LargeBeeBreeder;
import com.evrerio.gtnl.common.machine.multiblock.LargeCropBreeder;
import com.evrerio.gtnl.common.machine.multiblock.MeteorMiner;
import com.evrerio.gtnl.common.machine.multiblock.QuantumComputer;
import com.evrerio.gtnl.common.machine.multiblock.wireless.HighwayToHell;
import com.evrerio.gtnl.loader.machine.BasicMachineLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingTiers;

import gregtech.api.enums.GTValues;

import java.util.Locale;

import net.minecraft.util.StatCollector;

public class MachineLoader implements IContentLoader {

    @Override
    public String name() {
        return "machines";
    }

    @Override
    public void preInit() {
        // Runs after MaterialLoader, so the wire and pipe materials exist.
        BasicMachineLoader.registry();
        // Multiblocks and hatches are separate helpers; their relative order only matters if a
        // machine looks up another's GTNLItemList entry while being built.
        registerMultiblocks();
        registerHatches();
    }

    @Override
    public void postInit() {
        // The bee species and mutations are all registered by now.
        BeeBreedingTiers.initialize();
    }

    @Override
    public void serverStopping() {
        // The hatches linked so far are the stopping world's.
        WirelessVacuumConveyorInputHatch.clearLinks();
    }

    /**
     * Each call pairs an id constant, a fixed internal name and a display name from name(). The
     * internal name is the one tied to saves, and the display name can change freely.
     */
    private static void registerMultiblocks() {
        GTNLItemList.LargeCropBreeder.set(new LargeCropBreeder(LARGE_CROP_BREEDER.ID, "LargeCropBreeder", name("large_crop_breeder")));
        GTNLItemList.LargeBeeBreeder.set(new LargeBeeBreeder(LARGE_BEE_BREEDER.ID, "LargeBeeBreeder", name("large_bee_breeder")));
        GTNLItemList.MeteorMiner.set(new MeteorMiner(METEOR_MINER.ID, "MeteorMiner", name("meteor_miner")));
        GTNLItemList.HighwayToHell.set(new HighwayToHell(HIGHWAY_TO_HELL.ID, "HighwayToHell", name("highway_to_hell")));
        GTNLItemList.EyeOfHarmonyInjector
            .set(new EyeOfHarmonyInjector(EYE_OF_HARMONY_INJECTOR.ID, "EyeOfHarmonyInjector", name("eye_of_harmony_injector")));
        GTNLItemList.AssemblerMatrix.set(new AssemblerMatrix(ASSEMBLER_MATRIX.ID, "AssemblerMatrix", name("assembler_matrix")));
        GTNLItemList.QuantumComputer.set(new QuantumComputer(QUANTUM_COMPUTER.ID, "QuantumComputer", name("quantum_computer")));
    }

    private static void registerHatches() {
        // The last argument, 5, is the hatch's tier.
        GTNLItemList.ExplosionDynamoHatch.set(
            new ExplosionDynamoHatch(EXPLOSION_DYNAMO_HATCH.ID, "ExplosionDynamoHatch",
                StatCollector.func_74838_a("gtnl.hatch.explosion_dynamo.name"), 5));
        // One hatch per tier from LV; the hatches name themselves by tier (getLocalNameKey).
        for (int i = 0; i < GTNLItemList.STANDARD_ENERGY_HATCH.length; i++) {
            // Index 0 is tier 1, so for example i = 2 gives tier 3, reads GTValues.VN[3] and uses
            // ids STANDARD_ENERGY_HATCH.ID + 2 and STANDARD_DYNAMO_HATCH.ID + 2. The loop bound
            // comes from the energy array only, so the dynamo array must be at least as long, and
            // tier must stay within VN.
            int tier = i + 1;
            // The voltage name goes into the internal name as written and into the lang key in
            // lower case.
            String voltage = GTValues.VN[tier];
            GTNLItemList.STANDARD_ENERGY_HATCH[i].set(
                new StandardEnergyHatch(STANDARD_ENERGY_HATCH.ID + i, "StandardEnergyHatch" + voltage,
                    StatCollector.func_74838_a("gtnl.hatch.energy." + voltage.toLowerCase(Locale.ROOT) + ".standard.name"), tier));
            GTNLItemList.STANDARD_DYNAMO_HATCH[i].set(
                new StandardDynamoHatch(STANDARD_DYNAMO_HATCH.ID + i, "StandardDynamoHatch" + voltage,
                    StatCollector.func_74838_a("gtnl.hatch.dynamo." + voltage.toLowerCase(Locale.ROOT) + ".standard.name"), tier));
        }
    }

    /**
     * Turns a machine key into its lang entry. For example, "meteor_miner" looks up
     * "gtnl.machine.meteor_miner.name". The text is fixed at registration, so a language switch
     * after pre-init does not rename machines.
     */
    private static String name(String machine) {
        return StatCollector.func_74838_a("gtnl.machine." + machine + ".name");
    }
}
