// Stand-in for Forge 1.7.10's ForgeEventFactory: only what this mod calls.
package net.minecraftforge.event;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ForgeEventFactory {

    public static PlayerInteractEvent onPlayerInteract(EntityPlayer player, PlayerInteractEvent.Action action, int x,
        int y, int z, int face, World world) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, x, y, z, face, world);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Forge's BreakSpeed: listeners change the speed; a cancelled event gives -1. */
    public static float getBreakSpeed(EntityPlayer player, Block block, int metadata, float original, int x, int y, int z) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, block, metadata, original, x, y, z);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.newSpeed;
    }
}
