// Stand-in for GTNHLib's SimpleGuiFactory: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

import net.minecraft.client.gui.GuiScreen;

public interface SimpleGuiFactory {

    Class<? extends GuiScreen> mainConfigGuiClass();
}
