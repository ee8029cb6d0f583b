// Stand-in for Forge 1.7.10's ForgeHooks: only what this mod calls.
package net.minecraftforge.common;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

import net.minecraftforge.event.entity.item.ItemTossEvent;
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

    /** The player throws the stack: its item entity joins the world unless a listener of ItemTossEvent cancels it. */
    public static EntityItem onPlayerTossEvent(EntityPlayer player, ItemStack item, boolean includeName) {
        player.captureDrops = true;
        EntityItem ret = player.func_146097_a(item, false, includeName);
        player.capturedDrops.clear();
        player.captureDrops = false;
        if (ret == null) return null;
        ItemTossEvent event = new ItemTossEvent(ret, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        player.func_71012_a(event.entityItem);
        return event.entityItem;
    }
}
