/*
 * Client-side proxy: it extends each common start step with client-only config and content
 * loading. It also runs client-bound packets against the Minecraft client object and supplies
 * client GUI elements through GTNLClientGuiHandler.
 */
package com.evrerio.gtnl;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.gui.GTNLClientGuiHandler;
import com.evrerio.gtnl.config.ConfigRegistry;
import com.evrerio.gtnl.loader.ContentLoaders;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

public class ClientProxy extends CommonProxy {

    @Override
    public boolean isClient() {
        return true;
    }

    @Override
    protected void registerConfigs() {
        // super runs first, so the common configs are registered before the client ones.
        super.registerConfigs();
        ConfigRegistry.registerClient();
    }

    @Override
    public void preInit(FMLPreInitializationEvent event) {
        // The common pre-init migrates configs, registers them, opens the packet channel and loads
        // common content before any client content is loaded.
        super.preInit(event);
        ContentLoaders.clientPreInit();
    }

    @Override
    public void init(FMLInitializationEvent event) {
        super.init(event);
        ContentLoaders.clientInit();
    }

    @Override
    public void handleClient(ClientboundPacket packet) {
        // On the client, ScienceNotLeisure routes every client-bound packet to this method, and
        // the packet handles itself with the game instance.
        packet.handleClient(Minecraft.func_71410_x());
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        return GTNLClientGuiHandler.clientElement(ID, player, world, x, y, z);
    }
}
