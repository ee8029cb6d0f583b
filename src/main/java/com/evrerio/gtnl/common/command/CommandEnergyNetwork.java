package com.evrerio.gtnl.common.command;

import java.math.BigInteger;
import java.util.UUID;

import gregtech.common.misc.WirelessNetworkManager;

/**
 * /energy_network <player> [add|set <EU>] shows or changes the EU a player holds in GregTech's
 * wireless energy network.
 */
public class CommandEnergyNetwork extends CommandNetworkBalance {

    public CommandEnergyNetwork() {
        super("energy_network", "EU");
    }

    @Override
    protected BigInteger balance(UUID user) {
        WirelessNetworkManager.strongCheckOrAddUser(user);
        return WirelessNetworkManager.getUserEU(user);
    }

    @Override
    protected boolean add(UUID user, BigInteger change) {
        return WirelessNetworkManager.addEUToGlobalEnergyMap(user, change);
    }
}
