// Stand-in for Forge 1.7.10's PlayerFlyableFallEvent: only what this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerFlyableFallEvent extends PlayerEvent {

    public float distance;

    public PlayerFlyableFallEvent(EntityPlayer player, float distance) {
        super(player);
        this.distance = distance;
    }
}
