/*
 * Content loader for wireless ME: it empties the channel manager and remote device sessions around
 * each server run, registers the wireless ME command at server start, and registers the wireless
 * card input on the client during pre-initialization.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.wireless.WirelessCardInput;
import com.evrerio.gtnl.common.command.CommandWirelessME;
import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;

import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class WirelessLoader implements IContentLoader {

    @Override
    public String name() {
        return "wireless";
    }

    @Override
    public void serverAboutToStart() {
        // Clearing before start as well as on stop keeps channels and sessions from one server run
        // out of the next within the same game process.
        WirelessChannelManager.clear();
        RemoteDeviceSessions.clear();
    }

    @Override
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandWirelessME());
    }

    @Override
    public void serverStopping() {
        WirelessChannelManager.clear();
        RemoteDeviceSessions.clear();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void clientPreInit() {
        WirelessCardInput.register();
    }
}
