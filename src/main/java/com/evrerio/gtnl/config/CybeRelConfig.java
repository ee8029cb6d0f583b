/*
 * Holds the Re Avaritia settings as public static fields that the GTNHLib config system loads from
 * the re_avaritia file under the GTNotLeisure folder, and marks the whole class for sync. The two
 * nested classes group the Infinity Sword and Chronarch Clock options, each reached through one
 * shared static final instance. Code elsewhere reads the values straight from these fields, and
 * nothing here checks them.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultInt;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultString;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultStringList;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RequiresMcRestart;
import com.gtnewhorizon.gtnhlib.config.Config.Sync;

@Config(modid = "sciencenotleisure", category = "re_avaritia", configSubDirectory = "GTNotLeisure", filename = "re_avaritia")
@LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Sync
@Comment("Re Avaritia section")
public class CybeRelConfig {

    @Comment("The OreDict used for unbreakable blocks in the Extreme Anvil")
    @DefaultString("neutronUnbreak")
    @RequiresMcRestart
    public static String unbreakOre = "neutronUnbreak";

    @Comment("Infinity Sword")
    public static class InfinitySword {

        @Comment("Enable Infinity Sword bypass against Blood Sword and Draconic Armor")
        @DefaultBoolean(true)
        public boolean enableBypass = true;

        @Comment("Enable when Infinity Sword hit Infinity Suit create Explosion")
        @DefaultBoolean(true)
        public boolean enableExplosion = true;

        @Comment("Enable Player Special Render")
        @DefaultBoolean(true)
        public boolean enableSpecialRender = true;
    }

    /**
     * Final, so every reader holds this one object and any change must land in its fields. Code
     * reads settings as CybeRelConfig.infinity_sword.enableBypass and so on.
     */
    public static final InfinitySword infinity_sword = new InfinitySword();

    @Comment("Chronarch Clock")
    public static class ChronarchClock {

        @Comment("Change Chronarchs Clock Cooldown")
        @DefaultInt(600)
        public int chronarchsClockCooldown = 600;

        @Comment("Duration of the clock's effect in ticks")
        @DefaultInt(200)
        public int chronarchsClockDurationTicks = 200;

        @Comment("Effective radius in blocks")
        @DefaultInt(3)
        public int chronarchsClockRadius = 3;

        @Comment("Speed multiplier for the clock")
        @DefaultInt(256)
        public int chronarchsClockSpeedMultiplier = 256;

        /**
         * The entries are matched as plain strings, so they must match the registration names
         * exactly.
         */
        @Comment("Tile entities the clock must not accelerate. The entries are the names used in GameRegistry.registerTileEntity, for example minecraft:furnace or gregtech:gt.blockmachines. An empty list accelerates everything.")
        @DefaultStringList({})
        public String[] chronarchsClockTileEntityBlacklist = new String[0];
    }

    /**
     * The shared clock settings object, used the same way as infinity_sword above; its int fields
     * declare no range, so any int in the file is taken as is.
     */
    public static final ChronarchClock chronarch_clock = new ChronarchClock();

}
