package com.evrerio.gtnl.utils.world.teams;

import java.util.UUID;

public class TeamNetworkManager {

    /** The UUID whose wireless EU network a player draws from: the player's own. */
    public static UUID wirelessEnergyOwner(UUID player) {
        return player;
    }
}
