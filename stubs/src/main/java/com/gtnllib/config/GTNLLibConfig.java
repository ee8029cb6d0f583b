// Stand-in for the gtnllib library's GTNLLibConfig: only what this mod calls.
package com.gtnllib.config;

import com.gtnewhorizon.gtnhlib.config.Config;

@Config(modid = "gtnllib", category = "client", configSubDirectory = "GTNotLeisure", filename = "gtnllib")
public class GTNLLibConfig {

    @Config.Comment("Most world motes (sparks, dots, puffs) alive at once")
    @Config.LangKey("gtnllib.gui.config.client.max_world_motes")
    @Config.DefaultInt(1024)
    @Config.RangeInt(min = 0, max = 8192)
    public static int maxWorldMotes = 1024;
}
