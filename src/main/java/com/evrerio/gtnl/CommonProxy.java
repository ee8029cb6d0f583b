/*
 * Carries out each FML lifecycle step for sciencenotleisure and forwards most steps to the
 * matching ContentLoaders call. It is used as is on a dedicated server, and ClientProxy extends it
 * on the client. Pre-init runs in this order: config migration, config registration, packet
 * channel setup, then content loading. It also serves as the mod's GUI handler, with server
 * containers built by GTNLGuiHandler.
 */
package com.evrerio.gtnl;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.config.ConfigMigration;
import com.evrerio.gtnl.config.ConfigRegistry;
import com.evrerio.gtnl.loader.ContentLoaders;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerAboutToStartEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;

/** The server side's part of the start; {@link ClientProxy} adds the client's. */
public class CommonProxy implements IGuiHandler {

    /**
     * ClientProxy overrides this to return true; preInit passes the value to config migration.
     */
    public boolean isClient() {
        return false;
    }

    public void preInit(FMLPreInitializationEvent event) {
        // Migration runs before any config is registered.
        ConfigMigration.migrate(event.getModConfigurationDirectory(), isClient());
        // A hook that ClientProxy overrides to add client configs after the common ones.
        registerConfigs();
        // The channel is set up before content loads, so code run from ContentLoaders.preInit can
        // already use ScienceNotLeisure.network.
        ScienceNotLeisure.registerPackets();
        ContentLoaders.preInit();
    }

    protected void registerConfigs() {
        ConfigRegistry.registerCommon();
    }

    public void init(FMLInitializationEvent event) {
        // Registered against the mod instance; this proxy object then answers GUI opening requests
        // for the mod.
        NetworkRegistry.INSTANCE.registerGuiHandler(ScienceNotLeisure.instance, this);
        ContentLoaders.init();
    }

    public void postInit(FMLPostInitializationEvent event) {
        ContentLoaders.postInit();
    }

    public void loadComplete(FMLLoadCompleteEvent event) {
        ContentLoaders.loadComplete();
    }

    public void serverAboutToStart(FMLServerAboutToStartEvent event) {
        ContentLoaders.serverAboutToStart();
    }

    public void serverStarting(FMLServerStartingEvent event) {
        ContentLoaders.serverStarting(event);
    }

    public void serverStopping(FMLServerStoppingEvent event) {
        ContentLoaders.serverStopping();
    }

    /** Client-bound packets are only handled on the client. */
    public void handleClient(ClientboundPacket packet) {}

    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        return GTNLGuiHandler.serverElement(ID, player, world, x, y, z);
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // No client element on this side; ClientProxy overrides this.
        return null;
    }
}
