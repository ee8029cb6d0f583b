/*
 * Wires the quantum crafting feature into the server lifecycle. Init subscribes this loader to the
 * FML event bus so that player logouts reach QuantumCraftingMode. Each server run opens a
 * TickHandler session at start and closes it at stop, then clears the opt-in modes and pattern
 * caches. On the client, the recursive pattern report is registered in client pre-init.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.quantum.RecursivePatternReport;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingCache;
import com.evrerio.gtnl.common.crafting.quantum.ae2.QuantumCraftingMode;
import com.evrerio.gtnl.common.crafting.quantum.hooks.ticking.TickHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class QuantumLoader implements IContentLoader {

    @Override
    public String name() {
        return "quantum";
    }

    @Override
    public void init() {
        // The loader object itself is registered, because onPlayerLoggedOut is an instance method;
        // registering before any server runs means no logout is missed.
        FMLCommonHandler.instance()
            .bus()
            .register(this);
    }

    @Override
    public void serverAboutToStart() {
        TickHandler.instance()
            .openSession();
    }

    @Override
    public void serverStopping() {
        // Calculations of the stopping server are cancelled; opt-ins and pattern caches go with it.
        TickHandler.instance()
            .closeSession();
        QuantumCraftingMode.clear();
        QuantumCraftingCache.clearAll();
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops that player's crafting mode state, so a later login starts fresh.
        QuantumCraftingMode.onPlayerLoggedOut(event.player);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        RecursivePatternReport.register();
    }
}
