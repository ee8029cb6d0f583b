/*
 * Registers chat commands in two places: server commands on every server start through the
 * starting event, and client commands during client pre-initialisation. One client command is
 * added only when a launch flag is set.
 */
package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.command.MultiblockTooltipExportCommand;
import com.evrerio.gtnl.common.command.CommandEnergyNetwork;
import com.evrerio.gtnl.common.command.CommandPlaySound;
import com.evrerio.gtnl.common.command.CommandSpoce;
import com.evrerio.gtnl.common.command.CommandSudo;

import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.client.ClientCommandHandler;

public class CommandLoader implements IContentLoader {

    @Override
    public String name() {
        return "commands";
    }

    @Override
    public void serverStarting(FMLServerStartingEvent event) {
        // Runs on each server start, so these commands are added to every new server instance.
        event.registerServerCommand(new CommandEnergyNetwork());
        event.registerServerCommand(new CommandPlaySound());
        event.registerServerCommand(new CommandSudo());
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        // CommandSpoce is handed to the client-side command handler, not to the server event
        // above.
        ClientCommandHandler.instance.func_71560_a(new CommandSpoce());

        // The blackboard value is cast to Boolean and unboxed. The export command is added only
        // when it is true.
        if ((Boolean) Launch.blackboard.get("fml.deobfuscatedEnvironment")) {
            ClientCommandHandler.instance.func_71560_a(new MultiblockTooltipExportCommand());
        }
    }
}
