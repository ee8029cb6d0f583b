/*
 * Holds one debug logging toggle. It is stored as the debug category of the shared general file,
 * beside the other common sections.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RequiresMcRestart;

@Config(modid = "sciencenotleisure", category = "debug", configSubDirectory = ConfigRegistry.DIRECTORY, filename = ConfigRegistry.GENERAL_FILE)
@LangKeyPattern(pattern = ConfigRegistry.LANG_PATTERN, fullyQualified = true)
@Comment("Debug section")
public class DebugConfig {

    @Comment("Enable Debug Print Log")
    @DefaultBoolean(false)
    @RequiresMcRestart
    public static boolean enableDebugMode = false;
}
