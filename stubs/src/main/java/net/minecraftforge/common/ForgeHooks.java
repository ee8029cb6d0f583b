// Stand-in for Forge 1.7.10's ForgeHooks: only what this mod calls.
package net.minecraftforge.common;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

import net.minecraftforge.event.world.BlockEvent;

public class ForgeHooks {

    /** Posts the break event; the caller checks whether a listener cancelled it. */
    public static BlockEvent.BreakEvent onBlockBreakEvent(World world, WorldSettings.GameType gameType,
        EntityPlayerMP entityPlayer, int x, int y, int z) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(
            x,
            y,
            z,
            world,
            world.func_147439_a(x, y, z),
            world.func_72805_g(x, y, z),
            entityPlayer);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
