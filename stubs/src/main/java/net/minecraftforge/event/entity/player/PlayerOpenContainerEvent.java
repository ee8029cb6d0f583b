// Stand-in for Forge 1.7.10's PlayerOpenContainerEvent: only what this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerOpenContainerEvent extends PlayerEvent {

    public final boolean canInteractWith;

    public PlayerOpenContainerEvent(EntityPlayer player, boolean canInteractWith) {
        super(player);
        this.canInteractWith = canInteractWith;
    }
}
