/*
 * Holds the respawn effect toggle in the effect category of the shared general file. The class is
 * marked with @Config.Sync.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;

@Config(modid = "sciencenotleisure", category = "effect", configSubDirectory = ConfigRegistry.DIRECTORY, filename = ConfigRegistry.GENERAL_FILE)
@LangKeyPattern(pattern = ConfigRegistry.LANG_PATTERN, fullyQualified = true)
@Config.Sync
@Comment("Effect section")
public class EffectConfig {

    @Comment("When the player dies and respawns, give the player Ghost Shape effect")
    @DefaultBoolean(true)
    public static boolean enableGhostlyShape = true;

}
