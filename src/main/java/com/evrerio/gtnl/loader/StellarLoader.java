/*
 * Content loader for the stellar iris: after mod initialization it fills the iris upgrade catalog
 * with its default entries, and on each server start it registers the stellar iris command.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.api.stellar.StellarIrisUpgradeCatalog;
import com.evrerio.gtnl.common.command.CommandStellarIris;

import cpw.mods.fml.common.event.FMLServerStartingEvent;

public class StellarLoader implements IContentLoader {

    @Override
    public String name() {
        return "stellar";
    }

    @Override
    public void postInit() {
        StellarIrisUpgradeCatalog.registerDefaults();
    }

    @Override
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandStellarIris());
    }
}
