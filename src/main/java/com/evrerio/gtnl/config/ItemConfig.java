/*
 * Declares the item settings of the sciencenotleisure mod as a GTNHLib config stored in the
 * GTNotLeisure subdirectory under the file name item. One static final instance of each nested
 * class holds the values for one item family, and other code reads those public fields directly.
 * Each field repeats its default twice, once in a Default annotation for the config loader and
 * once as the Java initializer, so both must be changed together. Range annotations bound what the
 * loader accepts, and fields marked RequiresMcRestart only take effect after a game restart.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;

/**
 * GUI and language keys are built from the pattern, so a field such as railgun.baseCapacity maps
 * to gtnl.gui.config plus its category and field name; renaming a field changes its key.
 */
@Config(modid = "sciencenotleisure", category = "item", configSubDirectory = "GTNotLeisure", filename = "item")
@Config.LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Config.Sync
@Config.Comment("Item section")
public class ItemConfig {

    /**
     * Each section is a single shared instance created at class load; the fields are final, so
     * callers keep the same object whose members the config system fills in.
     */
    public static final EnergyModule energyModule = new EnergyModule();

    public static final Railgun railgun = new Railgun();

    public static final PortalGun portal_gun = new PortalGun();

    public static final PlayerDoll player_doll = new PlayerDoll();

    public static final VeinMinerPickaxe vein_miner_pickaxe = new VeinMinerPickaxe();

    public static final Stick stick = new Stick();

    public static final SteamRocket steam_rocket = new SteamRocket();

    public static final Celestweave celestweave = new Celestweave();

    /**
     * The three tier capacities replace a base capacity rather than being listed next to it, and
     * at the defaults each tier rises sharply: T2 is five times T1 and T3 is four times T2.
     */
    @Config.Comment("Energy module shared by the railgun and Celestweave armor")
    public static class EnergyModule {

        /**
         * At the default, a T1 module holds 100 times the railgun's 250,000 EU base and 10 times a
         * Celestweave piece's 2,500,000 EU base.
         */
        @Config.Comment("EU capacity of a railgun or armor piece with a T1 energy module installed")
        @Config.DefaultDouble(2.5E7)
        public double capacityT1 = 2.5E7;

        @Config.Comment("EU capacity of a railgun or armor piece with a T2 energy module installed")
        @Config.DefaultDouble(1.25E8)
        public double capacityT2 = 1.25E8;

        @Config.Comment("EU capacity of a railgun or armor piece with a T3 energy module installed")
        @Config.DefaultDouble(5.0E8)
        public double capacityT3 = 5.0E8;
    }

    @Config.Comment("Electromagnetic Railgun")
    public static class Railgun {

        /**
         * The other charge costs in this section are drawn from this pool, so a single 50,000 EU
         * EHV3 shot uses a fifth of it.
         */
        @Config.Comment("EU capacity of the railgun without an energy module")
        @Config.DefaultDouble(250_000D)
        public double baseCapacity = 250_000D;

        @Config.Comment("EU equivalent of one high voltage lightning, used by the sustained beam")
        @Config.DefaultDouble(1600.0)
        public double hvLightningEu = 1600.0;

        @Config.Comment(
            "EU equivalent of one extreme high voltage lightning, used by charged shots and the EHV beam")
        @Config.DefaultDouble(25600.0)
        public double ehvLightningEu = 25600.0;

        /**
         * One settlement every 2 ticks at 100 EU is 50 EU per tick, or 1,000 EU per second at 20
         * ticks per second.
         */
        @Config.Comment("Base EU consumed by the sustained beam every damage settlement (2 ticks)")
        @Config.DefaultDouble(100.0)
        public double beamEuPerSettle = 100.0;

        /**
         * At the defaults the EHV beam costs ten times the sustained beam per settlement and deals
         * ten times its damage, 200 against 20.
         */
        @Config.Comment("Base EU consumed by the extreme high voltage beam every damage settlement (2 ticks)")
        @Config.DefaultDouble(1000.0)
        public double ehvBeamEuPerSettle = 1000.0;

        @Config.Comment("Base EU consumed when firing an EHV1 charged shot")
        @Config.DefaultDouble(2000.0)
        public double shotEuEhv1 = 2000.0;

        @Config.Comment("Base EU consumed when firing an EHV2 charged shot")
        @Config.DefaultDouble(10000.0)
        public double shotEuEhv2 = 10000.0;

        @Config.Comment("Base EU consumed when firing an EHV3 charged shot")
        @Config.DefaultDouble(50000.0)
        public double shotEuEhv3 = 50000.0;

        /**
         * The three charge rates step up with charge level, so the longer a shot is held, the more
         * each tick of charging costs.
         */
        @Config.Comment("EU consumed per charging tick before reaching EHV2")
        @Config.DefaultDouble(250.0)
        public double chargeEuEhv1 = 250.0;

        @Config.Comment("EU consumed per charging tick between EHV2 and EHV3")
        @Config.DefaultDouble(1000.0)
        public double chargeEuEhv2 = 1000.0;

        @Config.Comment("EU consumed per charging tick after reaching EHV3")
        @Config.DefaultDouble(2500.0)
        public double chargeEuEhv3 = 2500.0;

        /**
         * The range caps a single module at 0.0 to 1.0, so one module can at most double the
         * charging speed.
         */
        @Config.Comment("Extra charging speed granted by each installed acceleration module, 0.25 means +25%")
        @Config.DefaultDouble(0.25)
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double accelerationBonus = 0.25;

        @Config.Comment("Damage of the sustained beam per settlement")
        @Config.DefaultDouble(20.0)
        public double beamDamage = 20.0;

        /**
         * A value of 0.4 is the share of the beam's damage the comment says ignores armor; charged
         * shots use the separate chargedBypass below.
         */
        @Config.Comment("Armor bypass ratio of the sustained beam, from 0 to 1")
        @Config.DefaultDouble(0.4)
        public double beamBypass = 0.4;

        @Config.Comment("Damage of the extreme high voltage beam per settlement")
        @Config.DefaultDouble(200.0)
        public double ehvBeamDamage = 200.0;

        @Config.Comment("Base damage of an EHV1 charged shot")
        @Config.DefaultDouble(100.0)
        public double baseDamageEhv1 = 100.0;

        @Config.Comment("Base damage of an EHV2 charged shot")
        @Config.DefaultDouble(300.0)
        public double baseDamageEhv2 = 300.0;

        @Config.Comment("Base damage of an EHV3 charged shot")
        @Config.DefaultDouble(600.0)
        public double baseDamageEhv3 = 600.0;

        @Config.Comment("Armor bypass ratio of charged shots, from 0 to 1")
        @Config.DefaultDouble(0.8)
        public double chargedBypass = 0.8;

        @Config.Comment(
            "Allow the railgun to damage players when the PvP setting of the railgun is enabled")
        @Config.DefaultBoolean(true)
        public boolean enablePlayerDamage = true;

        @Config.Comment("Apply electromagnetic paralysis to players hit by the railgun")
        @Config.DefaultBoolean(true)
        public boolean enablePlayerParalysis = true;

        @Config.Comment(
            "Allow charged shots to destroy terrain when the terrain setting of the railgun is enabled")
        @Config.DefaultBoolean(false)
        public boolean enableTerrain = false;

        @Config.Comment("Drop items from blocks destroyed by the railgun")
        @Config.DefaultBoolean(false)
        public boolean enableTerrainDrops = false;

        /**
         * The budget is shared by all railgun impacts in a tick, and the range keeps it at least
         * one block, so terrain damage can never be switched off through this field alone;
         * enableTerrain does that.
         */
        @Config.Comment("Maximum number of blocks the railgun destroys per tick across all impacts")
        @Config.DefaultInt(200)
        @Config.RangeInt(min = 1, max = 10000)
        public int terrainBlocksPerTick = 200;

        /**
         * The list is only the default for the loader; the initializer repeats the same eight
         * entries so the field is filled before any config file is read.
         */
        @Config.Comment("Mod IDs whose blocks are never destroyed by the railgun, case-insensitive")
        @Config.DefaultStringList({ "gregtech", "bartworks", "tectech", "gtnhlanth", "miscutils",
            "appliedenergistics2", "ae2fc", "sciencenotleisure" })
        public String[] terrainProtectedMods = { "gregtech", "bartworks", "tectech", "gtnhlanth", "miscutils",
            "appliedenergistics2", "ae2fc", "sciencenotleisure" };

        @Config.Comment("Refill the held railgun from the owner's wireless EU network once per second")
        @Config.DefaultBoolean(true)
        public boolean enableWirelessRefill = true;
    }

    @Config.Comment("Portal Gun")
    public static class PortalGun {

        /**
         * The minimum of 100 mB equals the default maxShimmerPerShot, so at the defaults even the
         * smallest allowed tank can pay for one shot at the full cap.
         */
        @Config.Comment("Shimmer the portal gun holds, in mB; shimmer is its only fuel")
        @Config.DefaultInt(8000)
        @Config.RangeInt(min = 100)
        public int shimmerCapacity = 8000;

        /**
         * As the comments describe it, a 100-block jump at 4 blocks per mB pays 25 mB, and an
         * 800-block jump would reach 200 mB but is held to maxShimmerPerShot.
         */
        @Config.Comment(
            "Blocks of distance paid by 1 mB of shimmer when the destination is in the same dimension")
        @Config.DefaultInt(4)
        @Config.RangeInt(min = 1)
        public int blocksPerShimmer = 4;

        @Config.Comment(
            "Most shimmer a shot can cost, in mB. Shots to another dimension always cost this much")
        @Config.DefaultInt(100)
        @Config.RangeInt(min = 0)
        public int maxShimmerPerShot = 100;

        /**
         * The range limits gravity to 0 through 0.2 blocks per tick squared, and 0 gives a
         * straight path.
         */
        @Config.Comment("Gravity on a portal gun shot, in blocks per tick squared; 0 flies straight")
        @Config.DefaultDouble(0.05)
        @Config.RangeDouble(min = 0, max = 0.2)
        public double orbGravity = 0.05;

        /**
         * The shot opens a portal in mid-air after this many ticks, between 1 and 100.
         */
        @Config.Comment(
            "How long a portal gun shot flies before it opens a portal in the air, in ticks")
        @Config.DefaultInt(5)
        @Config.RangeInt(min = 1, max = 100)
        public int airOpenTicks = 5;

        /**
         * The minimum of 20 ticks keeps a pair open for at least one second.
         */
        @Config.Comment("How long a pair of portals stays open, in ticks")
        @Config.DefaultInt(100)
        @Config.RangeInt(min = 20)
        public int portalLifetime = 100;

        /**
         * The upper limit of 1200 ticks is one minute at 20 ticks per second; since touching
         * either portal restarts the wait, an entity standing in a portal keeps being refused
         * until it steps out.
         */
        @Config.Comment(
            "Ticks after going through a pair of portals before the same pair carries that entity again;"
                + " touching either portal of the pair meanwhile restarts the wait. 0 turns it off")
        @Config.DefaultInt(20)
        @Config.RangeInt(min = 0, max = 1200)
        public int pairCooldownTicks = 20;

        /**
         * The default is an empty array, so no dimension is blocked until entries are added.
         */
        @Config.Comment("Dimension IDs where portals can neither open nor lead to")
        @Config.DefaultIntList({})
        public int[] dimensionBlacklist = new int[0];
    }

    @Config.Comment("Player Doll")
    public static class PlayerDoll {

        @Config.Comment("Enable Custom Player Skin for Player Doll")
        @Config.DefaultBoolean(true)
        @Config.RequiresMcRestart
        public boolean enableCustomSkin = true;

        @Config.Comment("Make Play Doll to MAX Tier Glass")
        @Config.DefaultBoolean(true)
        @Config.RequiresMcRestart
        public boolean enableRegisterMAXTierGlass = true;
    }

    @Config.Comment("Vein Miner Pickaxe")
    public static class VeinMinerPickaxe {

        /**
         * No range is declared for either vein miner field, so the loader accepts any integer
         * here.
         */
        @Config.Comment("Set maximum number of chained blocks for Vein Mining Pickaxe")
        @Config.DefaultInt(327670)
        public int maxAmount = 327670;

        @Config.Comment("Set maximum block distance for Vein Mining Pickaxe")
        @Config.DefaultInt(32)
        public int maxRange = 32;
    }

    @Config.Comment("Stick")
    public static class Stick {

        @Config.Comment("Enable stick fake item and block")
        @Config.DefaultBoolean(true)
        @Config.RequiresMcRestart
        public boolean enableStickItem = true;
    }

    @Config.Comment("Steam Rocket")
    public static class SteamRocket {

        @Config.Comment("The Page ID for the Steam Rocket Schematic")
        @Config.DefaultInt(114514)
        public int idSchematicRocketSteam = 114514;

        @Config.Comment("The GUI ID for the NASA Workbench when using Steam Rocket Schematic")
        @Config.DefaultInt(114514)
        public int nasaWorkbenchSteamRocket = 114514;
    }

    @Config.Comment("Celestweave Armor")
    public static class Celestweave {

        /**
         * Without a module, a piece holds a tenth of a T1 module's 25,000,000 EU.
         */
        @Config.Comment("EU capacity of each armor piece without an energy module")
        @Config.DefaultDouble(2_500_000D)
        public double baseCapacity = 2_500_000D;

        @Config.Comment("Refill worn armor from the owner's wireless EU network every second")
        @Config.DefaultBoolean(true)
        public boolean enableWirelessRefill = true;

        /**
         * The range 0 to 8 bounds the limit itself; a wearer's choice is then capped by whatever
         * value is set here.
         */
        @Config.Comment("Upper limit of the idle arc count a wearer can choose")
        @Config.DefaultInt(8)
        @Config.RangeInt(min = 0, max = 8)
        public int maxIdleArcs = 8;

        @Config.Comment(
            "Draw from the owner's wireless EU network when the armor charge cannot pay for absorbed damage")
        @Config.DefaultBoolean(true)
        public boolean enableWirelessFallback = true;

        /**
         * At the defaults, absorbing the full 1,000,000 damage of maxAbsorbPerHit would be priced
         * at 2.0E10 EU, twenty times maxEuPerHit, so the per-hit EU limit is met long before the
         * absorb limit at 50,000 damage.
         */
        @Config.Comment("EU paid per point of absorbed damage")
        @Config.DefaultDouble(20000.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double shieldEuPerDamage = 20000.0;

        @Config.Comment("Upper limit of EU paid for a single hit")
        @Config.DefaultDouble(1.0E9)
        @Config.RangeDouble(min = 0.0, max = 1.0E15)
        public double maxEuPerHit = 1.0E9;

        @Config.Comment("Damage absorbed per hit by the shield")
        @Config.DefaultFloat(1_000_000f)
        @Config.RangeFloat(min = 0.0f, max = 1.0E9f)
        public float maxAbsorbPerHit = 1_000_000f;

        /**
         * The default of 1.0E8 EU is forty times a base piece's charge and four times a T1
         * module's, which is why the wireless fallback matters for death saves.
         */
        @Config.Comment("EU paid when the shield prevents a death")
        @Config.DefaultDouble(1.0E8)
        @Config.RangeDouble(min = 0.0, max = 1.0E15)
        public double deathSaveEu = 1.0E8;

        /**
         * With the default 0.5, an incoming hit of 20 damage makes each strike deal 10, and up to
         * maxReflectTargets such strikes follow one reflected hit.
         */
        @Config.Comment("Share of the incoming damage dealt by each lightning strike of the reflect module")
        @Config.DefaultFloat(0.5f)
        @Config.RangeFloat(min = 0.0f, max = 10.0f)
        public float reflectRatio = 0.5f;

        @Config.Comment("Radius in blocks within which the reflect module strikes hostile mobs")
        @Config.DefaultDouble(8.0)
        @Config.RangeDouble(min = 0.0, max = 32.0)
        public double reflectRadius = 8.0;

        /**
         * The attacker counts toward this limit, so the default of 4 leaves room for three nearby
         * hostile mobs besides it.
         */
        @Config.Comment("Most targets struck by lightning per reflected hit, including the attacker")
        @Config.DefaultInt(4)
        @Config.RangeInt(min = 1, max = 16)
        public int maxReflectTargets = 4;

        @Config.Comment("EU paid per reflected hit or projectile")
        @Config.DefaultDouble(50000.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double reflectEu = 50000.0;

        /**
         * At 100 EU per tick, a base 2,500,000 EU piece powers flight for 25,000 ticks, about
         * 1,250 seconds, if nothing else draws on it.
         */
        @Config.Comment("EU paid per tick while the wearer is flying and moving with the flight module")
        @Config.DefaultDouble(100.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double flightEuPerTick = 100.0;

        @Config.Comment("EU paid per tick by the walk assist module while moving on the ground")
        @Config.DefaultDouble(20.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double walkEuPerTick = 20.0;

        /**
         * Both level caps must be at least 1, so the walk assist and flight multipliers can be
         * reduced but never removed through these fields.
         */
        @Config.Comment("Upper limit of the walk assist speed and jump multipliers")
        @Config.DefaultInt(4)
        @Config.RangeInt(min = 1, max = 16)
        public int maxWalkLevel = 4;

        @Config.Comment("Upper limit of the flight speed multiplier")
        @Config.DefaultInt(8)
        @Config.RangeInt(min = 1, max = 16)
        public int maxFlightLevel = 8;

        // ── Dash ──

        @Config.Comment("EU paid per dash")
        @Config.DefaultDouble(500000.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double dashEu = 500000.0;

        /**
         * The default of 40 ticks allows one dash every 2 seconds, and each dash takes a fifth of
         * a base piece's charge at the default dashEu.
         */
        @Config.Comment("Ticks between two dashes")
        @Config.DefaultInt(40)
        @Config.RangeInt(min = 0, max = 1200)
        public int dashCooldown = 40;

        @Config.Comment("Dash velocity in blocks per tick")
        @Config.DefaultFloat(2.2f)
        @Config.RangeFloat(min = 0.0f, max = 10.0f)
        public float dashSpeed = 2.2f;

        // ── Reach ──

        @Config.Comment("Extra reach of the reach module at level 1")
        @Config.DefaultFloat(5.0f)
        @Config.RangeFloat(min = 0.0f, max = 100.0f)
        public float reachLevel1 = 5.0f;

        /**
         * The three reach levels double from one to the next at the defaults: 5, 10 and 20 blocks
         * of extra reach.
         */
        @Config.Comment("Extra reach of the reach module at level 2")
        @Config.DefaultFloat(10.0f)
        @Config.RangeFloat(min = 0.0f, max = 100.0f)
        public float reachLevel2 = 10.0f;

        @Config.Comment("Extra reach of the reach module at level 3")
        @Config.DefaultFloat(20.0f)
        @Config.RangeFloat(min = 0.0f, max = 100.0f)
        public float reachLevel3 = 20.0f;

        @Config.Comment("EU paid per point of hunger refilled by the saturation module")
        @Config.DefaultDouble(5000.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double saturationEu = 5000.0;

        @Config.Comment("EU paid per removed negative effect by the purification module")
        @Config.DefaultDouble(20000.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double purificationEu = 20000.0;

        @Config.Comment("EU paid per tick by the night vision module")
        @Config.DefaultDouble(5.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double nightVisionEuPerTick = 5.0;

        @Config.Comment("EU paid per point of mana supplied by the terrasteel module")
        @Config.DefaultDouble(100.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double manaEu = 100.0;

        /**
         * The value is in percentage points, so the default of 40 takes 40 off the Vis cost
         * percentage, and the range stops at a 100-point discount.
         */
        @Config.Comment("Vis cost discount in percentage points while the thaumic module is powered")
        @Config.DefaultInt(40)
        @Config.RangeInt(min = 0, max = 100)
        public int visDiscount = 40;

        /**
         * The limit applies per primal aspect and is split among all charged wands, so at the
         * default 1 Vis per second, two wands share that single Vis rather than getting one each.
         */
        @Config.Comment(
            "Maximum Vis supplied per primal aspect each second, shared across charged wands")
        @Config.DefaultInt(1)
        @Config.RangeInt(min = 0, max = 1000)
        public int visPerSecond = 1;

        @Config.Comment("EU paid per point of Vis supplied by the thaumic module")
        @Config.DefaultDouble(10000.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double visEu = 10000.0;

        /**
         * The minimum of 1 leaves wand capacity unchanged, and the default of 2 doubles it while
         * the boost is powered.
         */
        @Config.Comment(
            "Capacity multiplier for carried wands while the thaumic module capacity boost is powered")
        @Config.DefaultInt(2)
        @Config.RangeInt(min = 1, max = 16)
        public int visCapacityMultiplier = 2;

        /**
         * At 100 EU per tick, suppression costs 2,000 EU per second, the same rate as flight at
         * the defaults.
         */
        @Config.Comment("EU paid per tick for Warp Ward and removal of active warp ailments")
        @Config.DefaultDouble(100.0)
        @Config.RangeDouble(min = 0.0, max = 1.0E12)
        public double warpSuppressionEuPerTick = 100.0;
    }
}
