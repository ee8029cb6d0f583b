/*
 * Holds two player message switches in the message category of the general file, which it shares
 * with MinecraftConfig; unlike that class, it carries no Sync annotation.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;

/**
 * Both switches default to true.
 */
@Config(modid = "sciencenotleisure", category = "message", configSubDirectory = "GTNotLeisure", filename = "general")
@Config.LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Config.Comment("Message section")
public class MessageConfig {

    @Config.Comment("Enable showing loaded mods info to player")
    @Config.DefaultBoolean(true)
    public static boolean enableShowAddMods = true;

    @Config.Comment("Enable welcome message when player joins")
    @Config.DefaultBoolean(true)
    public static boolean enableShowJoinMessage = true;
}
