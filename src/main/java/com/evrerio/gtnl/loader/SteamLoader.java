/*
 * Content loader that registers the steam network command with the server each time a server
 * starts, and does nothing in any other phase.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.command.CommandSteamNetwork;

import cpw.mods.fml.common.event.FMLServerStartingEvent;

public class SteamLoader implements IContentLoader {

    @Override
    public String name() {
        return "steam";
    }

    @Override
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandSteamNetwork());
    }
}
