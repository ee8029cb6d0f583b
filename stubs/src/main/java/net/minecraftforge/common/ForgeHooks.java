// Stand-in for Forge 1.7.10's ForgeHooks: only what this mod calls.
package net.minecraftforge.common;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.world.BlockEvent;

public class ForgeHooks {

    /** Posts the break event; the caller checks whether a listener cancelled it, and the client is sent the block kept. */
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
        if (MinecraftForge.EVENT_BUS.post(event) && entityPlayer.field_71135_a != null) {
            entityPlayer.field_71135_a.func_147359_a(new S23PacketBlockChange(x, y, z, world));
        }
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

    /**
     * Whether the player gets the block's drops: a block whose material needs no tool always, else when the held item
     * can harvest it (no block here names a harvest tool, so the item decides).
     */
    public static boolean canHarvestBlock(Block block, EntityPlayer player, int metadata) {
        if (block.func_149688_o().func_76229_l()) return true;
        ItemStack stack = player.field_71071_by.func_70448_g();
        return stack != null && stack.func_77973_b().canHarvestBlock(block, stack);
    }

    /** The share of the block a tick's digging does: the player's break speed over its hardness and 30 (100 if not harvestable). */
    public static float blockStrength(Block block, EntityPlayer player, World world, int x, int y, int z) {
        int metadata = world.func_72805_g(x, y, z);
        float hardness = block.func_149712_f(world, x, y, z);
        if (hardness < 0.0F) return 0.0F;
        if (!canHarvestBlock(block, player, metadata)) return player.getBreakSpeed(block, true, metadata, x, y, z) / hardness / 100.0F;
        return player.getBreakSpeed(block, false, metadata, x, y, z) / hardness / 30.0F;
    }
}
