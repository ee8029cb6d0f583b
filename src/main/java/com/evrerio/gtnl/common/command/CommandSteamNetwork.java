package com.evrerio.gtnl.common.command;

import com.evrerio.gtnl.common.steam.GlobalSteamWorldSavedData;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.command.CommandException;

/**
 * /steam_network <player> [add|set <steam>] shows or changes the steam a player's team holds in
 * the global steam network.
 */
public class CommandSteamNetwork extends CommandNetworkBalance {

    public CommandSteamNetwork() {
        super("steam_network", "steam");
    }

    @Override
    protected BigInteger balance(UUID team) {
        return data().getSteam(team);
    }

    @Override
    protected boolean add(UUID team, BigInteger change) {
        return data().addSteam(team, change);
    }

    private static GlobalSteamWorldSavedData data() {
        GlobalSteamWorldSavedData data = GlobalSteamWorldSavedData.get();
        if (data == null) throw new CommandException("gtnl.command.no_world");
        return data;
    }
}
