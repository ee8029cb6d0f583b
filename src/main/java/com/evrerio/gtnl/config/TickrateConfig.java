/*
 * Holds the tick rate the game starts at, loaded from the shared general config file.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultFloat;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RangeFloat;
import com.evrerio.gtnl.api.TickrateAPI;

/**
 * Shares general.cfg with the other general categories; the category name must match the
 * "tickrate" entry migrated by ConfigMigration.
 */
@Config(modid = "sciencenotleisure", category = "tickrate", configSubDirectory = ConfigRegistry.DIRECTORY, filename = ConfigRegistry.GENERAL_FILE)
@LangKeyPattern(pattern = ConfigRegistry.LANG_PATTERN, fullyQualified = true)
@Comment("Tickrate section")
public class TickrateConfig {

    /**
     * The field initializer and the default annotation both give 20 and should change together.
     * Values are held between TickrateAPI's minimum and maximum tickrate.
     */
    @Comment("Ticks per second applied at start; 20 is the normal game speed")
    @DefaultFloat(20.0F)
    @RangeFloat(min = TickrateAPI.MIN_TICKRATE, max = TickrateAPI.MAX_TICKRATE)
    public static float defaultTickrate = 20.0F;
}
