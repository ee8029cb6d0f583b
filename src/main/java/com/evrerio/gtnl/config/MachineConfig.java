/*
 * Holds machine settings for the sciencenotleisure mod as public static fields, which the gtnhlib
 * config system binds to the machine category of the GTNotLeisure machine file. Single options sit
 * at the top level. Each machine with several settings gets a nested class with one shared static
 * final instance holding instance fields, so callers read values such as
 * MachineConfig.crop_breeder.tierChances. Each field initializer repeats the value in its Default
 * annotation, so the two must be changed together.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;

@Config(modid = "sciencenotleisure", category = "machine", configSubDirectory = "GTNotLeisure", filename = "machine")
@Config.LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Config.Sync
@Config.Comment("Machine section")
public class MachineConfig {

    // Top-level fields

    @Config.Comment("Default energy consumption per operation (in AE/t)")
    @Config.LangKey("gtnl.gui.config.machine.beam_former_energy_consume")
    @Config.DefaultDouble(10.0)
    public static double beamFormerEnergyConsume = 10.0;

    /**
     * Has no RangeInt bound, unlike the quantum computer sizes, so the length is limited only by
     * the int type.
     */
    @Config.Comment("Default maximum beam length (in blocks)")
    @Config.LangKey("gtnl.gui.config.machine.beam_former_length")
    @Config.DefaultInt(256)
    public static int beamFormerLength = 256;

    /**
     * Off by default, and not marked for restart, unlike the purification and output-chance
     * switches below.
     */
    @Config.Comment("Allow interaction with machines from their main facing (similar to GTM behavior)")
    @Config.LangKey("gtnl.gui.config.machine.allow_main_facing_interaction")
    @Config.DefaultBoolean(false)
    public static boolean allowMainFacingInteraction = false;

    @Config.Comment("Set Machine Can Use Laser Hatch")
    @Config.DefaultBoolean(false)
    public static boolean enableLaserHatch = false;

    /**
     * Needs a game restart to apply, as does enableRecipeOutputChance; the other top-level flags
     * carry no restart mark.
     */
    @Config.Comment("Enable Purification Plant Buff, add Wireless mode and max long parallels")
    @Config.DefaultBoolean(false)
    @Config.RequiresMcRestart
    public static boolean enablePurificationPlantBuff = false;

    @Config.Comment("Enable Output Change Function")
    @Config.DefaultBoolean(true)
    @Config.RequiresMcRestart
    public static boolean enableRecipeOutputChance = true;

    /**
     * On by default and applies without a restart.
     */
    @Config.Comment("Enable Void Miner Tweak, allows you to override target dimension that Void Miner mines")
    @Config.DefaultBoolean(true)
    public static boolean enableVoidMinerTweak = true;

    /**
     * A double with no range bound and no restart mark. It sits beside enableRecipeOutputChance,
     * which does need a restart.
     */
    @Config.Comment("Change Recipe Item Output, like QFT")
    @Config.DefaultDouble(2.5)
    public static double recipeOutputChance = 2.5;

    // Sub-config instances

    @Config.Name("bee_breeder")
    public static final BeeBreeder bee_breeder = new BeeBreeder();

    /**
     * Has both an explicit Name and an explicit LangKey. Sections from quantum_computer onward
     * carry neither.
     */
    @Config.Name("crop_breeder")
    @Config.LangKey("gtnl.gui.config.machine.crop_breeder")
    public static final CropBreeder crop_breeder = new CropBreeder();

    /**
     * Like the other section fields, this is a final shared instance, so its values are changed on
     * the object rather than by replacing it.
     */
    public static final QuantumComputer quantum_computer = new QuantumComputer();

    public static final MeteorMiner meteor_miner = new MeteorMiner();

    public static final ArtificialStar artificial_star = new ArtificialStar();

    public static final EternalWorkshop eternal_gregtech_workshop = new EternalWorkshop();

    public static final PortalAlfheim portal_to_alfheim = new PortalAlfheim();

    /**
     * Only the bee and crop breeder sections carry Sync among the nested classes.
     */
    @Config.Sync
    @Config.Comment("Large Bee Breeder")
    public static class BeeBreeder {

        /**
         * Empty by default. Each array element is one UID=tier string, so several overrides need
         * several entries, and the whole list is read again only after a restart.
         */
        @Config.Comment({ "Optional overrides for automatic bee tiers: species UID=HV, EV, IV, LuV, ZPM, UV or UHV.",
            "Leave empty to use breeding depth, parent tiers, foundation materials and GT comb processing tiers.",
            "Each three breeding generations adds one tier. Overrides also affect descendant tiers.",
            "Missing or disabled species are ignored. Duplicate UIDs use the last valid entry. Restart to apply." })
        @Config.LangKey("gtnl.gui.config.machine.bee_breeder.species_voltage_overrides")
        @Config.RequiresMcRestart
        public String[] speciesVoltageOverrides = new String[] {};
    }

    /**
     * Restart is marked on the class, so it covers every crop breeder field rather than one field
     * at a time.
     */
    @Config.Sync
    @Config.RequiresMcRestart
    @Config.Comment("Large Crop Breeder")
    public static class CropBreeder {

        /**
         * Index 0 holds grade 1, so with the defaults grade 3 reads 60. The 0 to 100 range applies
         * to each element, and the five defaults map one to one onto grades 1 through 5.
         */
        @Config.Comment("Success percentages for breeding grades 1 to 5, independent of machine voltage.")
        @Config.DefaultIntList({ 100, 80, 60, 40, 20 })
        @Config.RangeInt(min = 0, max = 100)
        @Config.LangKey("gtnl.gui.config.machine.crop_breeder.tier_chances")
        public int[] tierChances = new int[] { 100, 80, 60, 40, 20 };

        /**
         * Empty by default. Each entry pairs a registry ID with a percent, so an entry ending in
         * =75 asks for 75 for that crop.
         */
        @Config.Comment({ "Per-crop overrides: CropsNH registry ID=percent (0-100).",
            "Invalid entries are ignored. The last valid entry wins." })
        @Config.DefaultStringList({})
        @Config.LangKey("gtnl.gui.config.machine.crop_breeder.crop_overrides")
        public String[] cropOverrides = new String[] {};

        /**
         * Works with washDecreaseChance: with the defaults, 55 of every 100 runs raise the stat
         * and 15 lower it.
         */
        @Config.Comment({ "Seed improvement: chance (%) that the selected stat rises by 1 each run.",
            "Should exceed washDecreaseChance so stats trend upward." })
        @Config.DefaultInt(55)
        @Config.RangeInt(min = 0, max = 100)
        @Config.LangKey("gtnl.gui.config.machine.crop_breeder.wash_increase_chance")
        public int washIncreaseChance = 55;

        /**
         * With the defaults, the remaining 30 percent of runs, 100 minus 55 minus 15, leave the
         * stat as it is. Each chance is bounded to 0..100 on its own.
         */
        @Config.Comment({ "Seed improvement: chance (%) that the selected stat drops by 1 each run.",
            "The remaining chance leaves it unchanged. Maxed stats never drop." })
        @Config.DefaultInt(15)
        @Config.RangeInt(min = 0, max = 100)
        @Config.LangKey("gtnl.gui.config.machine.crop_breeder.wash_decrease_chance")
        public int washDecreaseChance = 15;
    }

    /**
     * No Sync or restart mark, so these values apply without a restart.
     */
    @Config.Comment("Quantum Computer")
    public static class QuantumComputer {

        /**
         * Bounded below by 3 with no upper limit; default 7.
         */
        @Config.Comment("Maximum size allowed for a Quantum Computer multiblock structure")
        @Config.RangeInt(min = 3)
        @Config.DefaultInt(7)
        public int maxMultiblockSize = 7;
        /**
         * Must be at least 1; the same rule applies to maxDataEntangler below.
         */
        @Config.Comment("Maximum number of multi threader allowed in a Quantum Computer")
        @Config.RangeInt(min = 1)
        @Config.DefaultInt(1)
        public int maxMultiThreader = 1;
        @Config.Comment("Maximum number of data entangler allowed in a Quantum Computer")
        @Config.RangeInt(min = 1)
        @Config.DefaultInt(1)
        public int maxDataEntangler = 1;
        /**
         * Off by default and independent of enableCalculationPerformanceLog, so either or both can
         * be turned on.
         */
        @Config.Comment("Log the step breakdown of every quantum crafting calculation")
        @Config.DefaultBoolean(false)
        public boolean enableCalculationLog = false;
        @Config.Comment("Log stage timings and counters of every quantum crafting calculation")
        @Config.DefaultBoolean(false)
        public boolean enableCalculationPerformanceLog = false;
        /**
         * Counted in whole seconds of calculation time; RangeInt rules out negatives.
         */
        @Config.Comment("Seconds of calculation time a quantum crafting plan with missing items may spend on trying alternative patterns one by one, after which the best plan found so far is kept. 0 never tries them")
        @Config.RangeInt(min = 0)
        @Config.DefaultInt(5)
        public int calculationFallbackSeconds = 5;
        /**
         * With the defaults, alternative patterns get 5 seconds, while a whole calculation on a
         * dedicated server may run 30.
         */
        @Config.Comment("Seconds of calculation time one quantum crafting calculation may take on a dedicated server before it fails, like MaxCraftingSteps of AE2. 0 disables the limit")
        @Config.RangeInt(min = 0)
        @Config.DefaultInt(30)
        public int calculationLimitSeconds = 30;
    }

    @Config.Comment("Meteor Miner")
    public static class MeteorMiner {

        /**
         * Default 1 with no range bound; needs a restart, like meteorMinerMaxRowPerCycle.
         */
        @Config.Comment("Set the Meteor Miner how many every cycle break a block")
        @Config.DefaultInt(1)
        @Config.RequiresMcRestart
        public int meteorMinerMaxBlockPerCycle = 1;
        @Config.Comment("Set the Meteor Miner how many every cycle break row blocks")
        @Config.DefaultInt(1)
        @Config.RequiresMcRestart
        public int meteorMinerMaxRowPerCycle = 1;
    }

    @Config.Comment("Artificial Star")
    public static class ArtificialStar {

        /**
         * Stored as an int, so it cannot exceed 2147483647; the default 4125000 fits well inside
         * that.
         */
        @Config.Comment("Set the power generation of EU Every Depleted Excited Naquadah FuelRod")
        @Config.DefaultInt(4125000)
        @Config.RequiresMcRestart
        public int euEveryDepletedExcitedNaquadahFuelRod = 4125000;

        /**
         * Name sets the key written in the config file to EnableDefaultRender, while Java code
         * keeps the longer field name.
         */
        @Config.Comment("Open RenderDefaultArtificialStar rendering")
        @Config.Name("EnableDefaultRender")
        @Config.DefaultBoolean(true)
        public boolean enableRenderDefaultArtificialStar = true;

        /**
         * Default 100 per core; needs a restart, like the fuel rod value above.
         */
        @Config.Comment("Set the power generation of EU Every Enhancement Core")
        @Config.DefaultInt(100)
        @Config.RequiresMcRestart
        public int euEveryEnhancementCore = 100;

        /**
         * A double, so fractional times such as the default 6.4 are allowed. Unlike the EU values,
         * it has no restart mark.
         */
        @Config.Comment("Set secondsOfArtificialStarProgressCycleTime running time")
        @Config.DefaultDouble(6.4)
        public double secondsOfArtificialStarProgressCycleTime = 6.4D;
    }

    @Config.Comment("Eternal Workshop")
    public static class EternalWorkshop {

        /**
         * Off by default.
         */
        @Config.Comment("Enable Eternal GregTech Workshop Spiral Render, like DNA")
        @Config.DefaultBoolean(false)
        public boolean spiralRender = false;
    }

    @Config.Comment("Portal Alfheim")
    public static class PortalAlfheim {

        /**
         * On by default, which keeps the full explosion.
         */
        @Config.Comment("Setting this to false will reduce the Portal To Alfheim explosion to little more then a tnt blast")
        @Config.DefaultBoolean(true)
        public boolean bigBoom = true;
    }
}
