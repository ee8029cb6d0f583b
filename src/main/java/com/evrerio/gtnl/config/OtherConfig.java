/*
 * Gathers miscellaneous settings for the general file: two top-level flags plus an NEI group and
 * an Applied Energistics 2 group. Each group is held in one static final instance whose fields are
 * the options. Only some parts carry @Sync: the saturation heal flag and the whole AE2 group. The
 * death message flag and the NEI group are not synced.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultInt;
import com.gtnewhorizon.gtnhlib.config.Config.LangKey;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RangeInt;
import com.gtnewhorizon.gtnhlib.config.Config.RequiresMcRestart;
import com.gtnewhorizon.gtnhlib.config.Config.Sync;

@Config(modid = "sciencenotleisure", category = "other", configSubDirectory = "GTNotLeisure", filename = "general")
@LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Comment("Other section")
public class OtherConfig {

    @Comment("Enable sending the unfinished chat message when player dies")
    @DefaultBoolean(true)
    public static boolean enableDeathIncompleteMessage = true;

    @Sync
    @Comment("Enable Saturation Heal Tweak. When hunger is 20, player regenerates health based on saturation / 6, up to 1 HP per 0.5s")
    @DefaultBoolean(true)
    public static boolean enableSaturationHeal = true;

    public static class NEI {

        @Comment("Enable automatic conversion of ingotHot to ingot when writing pattern")
        @DefaultBoolean(true)
        public boolean enableReplaceHotIngotInPattern = true;

        @Comment("Enable a special icon for cheat mode")
        @DefaultBoolean(false)
        @RequiresMcRestart
        public boolean enableSpecialCheatIcon = false;

        /**
         * No range is declared, so any int in the file is accepted.
         */
        @Comment("Specify the type of the special cheat icon")
        @DefaultInt(0)
        public int specialIconType = 0;
    }

    /**
     * Shared NEI settings object; read as OtherConfig.not_enough_items.<field>.
     */
    public static final NEI not_enough_items = new NEI();

    @Comment("Applied Energistics 2")
    @Sync
    public static class AppliedEnergistics {

        @LangKey("gtnl.gui.config.other.applied_energistics.enable_processing_pattern_capacity_mixin")
        @Comment("Enable configurable Processing Pattern Terminal capacity behavior")
        @DefaultBoolean(true)
        public boolean enableProcessingPatternCapacityMixin = true;

        @LangKey("gtnl.gui.config.other.applied_energistics.processing_pattern_capacity_multiplier")
        @Comment("Multiplier for Processing Pattern Terminal capacity. The effective layout is 16N:4N.")
        @RangeInt(min = 1, max = 64)
        @DefaultInt(2)
        public int processingPatternCapacityMultiplier = 2;
    }

    public static final AppliedEnergistics applied_energistics = new AppliedEnergistics();
}
