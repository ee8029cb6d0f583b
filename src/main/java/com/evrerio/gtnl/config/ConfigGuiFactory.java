/*
 * Gives the mod's config button a screen: Screen builds a GTNHLib config GUI for the
 * sciencenotleisure mod from the entries of ConfigRegistry.gui(), and mainConfigGuiClass hands
 * over that class so the screen can be created with its parent.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.ConfigException;
import com.gtnewhorizon.gtnhlib.config.SimpleGuiConfig;
import com.gtnewhorizon.gtnhlib.config.SimpleGuiFactory;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;

@SideOnly(Side.CLIENT)
public class ConfigGuiFactory implements SimpleGuiFactory {

    public static class Screen extends SimpleGuiConfig {

        public Screen(GuiScreen parent) throws ConfigException {
            super(
                parent,
                "sciencenotleisure",
                "GTNotLeisure",
                true,
                ConfigRegistry.gui());
        }
    }

    @Override
    public Class<? extends GuiScreen> mainConfigGuiClass() {
        return Screen.class;
    }
}
