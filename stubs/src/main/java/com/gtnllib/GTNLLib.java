// Stand-in for the gtnllib library's mod class: at its start it registers its config.
package com.gtnllib;

import com.gtnewhorizon.gtnhlib.config.ConfigException;
import com.gtnewhorizon.gtnhlib.config.ConfigurationManager;
import com.gtnllib.config.GTNLLibConfig;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

@Mod(modid = "gtnllib", name = "GTNL Lib", version = "1.0")
public class GTNLLib {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) throws ConfigException {
        ConfigurationManager.registerConfig(GTNLLibConfig.class);
    }
}
