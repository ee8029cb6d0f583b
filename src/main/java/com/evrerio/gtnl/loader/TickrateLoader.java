/*
 * Content loader for tick rate control: during init it applies the configured default tick rate
 * through the tick rate API, and on each server start it registers the tickrate command so the
 * rate can be changed at run time.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.api.TickrateAPI;
import com.evrerio.gtnl.common.command.CommandTickrate;
import com.evrerio.gtnl.config.TickrateConfig;

import cpw.mods.fml.common.event.FMLServerStartingEvent;

public class TickrateLoader implements IContentLoader {

    @Override
    public String name() {
        return "tickrate";
    }

    @Override
    public void init() {
        TickrateAPI.changeTickrate(TickrateConfig.defaultTickrate);
    }

    @Override
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandTickrate());
    }
}
