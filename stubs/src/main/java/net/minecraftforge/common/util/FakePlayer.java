// Stand-in for Forge 1.7.10's FakePlayer: only what this mod calls.
package net.minecraftforge.common.util;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.world.WorldServer;

/** A server player that no client controls, used by machines acting as a player. */
public class FakePlayer extends EntityPlayerMP {

    public FakePlayer(WorldServer world, String name) {
        super(world.func_73046_m(), world, name, new ItemInWorldManager(world));
    }
}
