/*
 * Holds the per-frequency entrance cap for the wireless frequency card in the general file, which
 * it shares with OtherConfig's category. It has no @Sync.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultInt;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RangeInt;

@Config(modid = "sciencenotleisure", category = "wireless", configSubDirectory = "GTNotLeisure", filename = "general")
@LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Comment("Wireless frequency card")
public class WirelessConfig {

    @Comment("Maximum runtime entrances per frequency. Lowering this only prevents new entrances.")
    @DefaultInt(4096)
    @RangeInt(min = 1)
    public static int maxEntrancesPerFrequency = 4096;
}
