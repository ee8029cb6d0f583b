/*
 * Holds one vanilla-command option in the minecraft category of the general file, with Sync set on
 * the class.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;

@Config(modid = "sciencenotleisure", category = "minecraft", configSubDirectory = "GTNotLeisure", filename = "general")
@Config.LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Config.Sync
@Config.Comment("Minecraft section")
public class MinecraftConfig {

    /**
     * On by default; the LangKey is given explicitly rather than left to the class pattern.
     */
    @Config.Comment("Enhances the /kill command to support modern selectors and improved behaviour.")
    @Config.LangKey("gtnl.gui.config.minecraft.enable_kill_enhance")
    @Config.DefaultBoolean(true)
    public static boolean enableKillEnhance = true;
}
