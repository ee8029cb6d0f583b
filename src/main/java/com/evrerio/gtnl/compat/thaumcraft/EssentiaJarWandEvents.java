/*
 * Runs at the lowest priority and handles a sneaking wand right-click on the multi essentia jar.
 * On the server it cancels the event, empties the jar and reports the result in chat. The client
 * cannot clear the jar, so it records the world tick of the block click. The air-use event in that
 * same tick is then cancelled.
 */
package com.evrerio.gtnl.compat.thaumcraft;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.evrerio.gtnl.common.block.blocks.BlockMultiEssentiaJar;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import thaumcraft.common.items.wands.ItemWandCasting;

/**
 * Adds a custom wand shortcut for {@link BlockMultiEssentiaJar}.
 * <p>
 * A sneaking player right-clicks the jar with a held {@link ItemWandCasting} to
 * instantly empty all stored essentia. Any non-wand item keeps the jar's original behavior.
 */
@EventBusSubscriber
public class EssentiaJarWandEvents {

    /**
     * One value is shared across all players and worlds. The value -1 means no suppression is
     * pending, and it is reset after one use.
     */
    private static long suppressWandAirUseTick = -1L;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMultiEssentiaJarWandClear(PlayerInteractEvent event) {
        EntityPlayer player = event.entityPlayer;
        if (player == null || player.field_70170_p == null) {
            return;
        }

        // Non-sneaking clicks fall through to the jar's normal behavior.
        if (!player.func_70093_af()) {
            return;
        }

        ItemStack heldStack = player.func_70694_bm();
        if (heldStack == null || !(heldStack.func_77973_b() instanceof ItemWandCasting)) {
            return;
        }

        if (event.action == PlayerInteractEvent.Action.RIGHT_CLICK_AIR) {
            // The air event is cancelled only on the client and only in the exact tick that a jar
            // click was recorded.
            if (player.field_70170_p.field_72995_K && suppressWandAirUseTick == player.field_70170_p.func_82737_E()) {
                suppressWandAirUseTick = -1L;
                event.setCanceled(true);
            }
            return;
        }

        if (event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        TileEntity tile = player.field_70170_p.func_147438_o(event.x, event.y, event.z);
        if (!(tile instanceof TileEntityMultiEssentiaJar jar)) {
            return;
        }

        // Stops when the player may not edit this block face with the held item.
        if (!player.func_82247_a(event.x, event.y, event.z, event.face, heldStack)) {
            return;
        }

        // The client only records the tick and leaves the clearing to the server.
        if (player.field_70170_p.field_72995_K) {
            suppressWandAirUseTick = player.field_70170_p.func_82737_E();
            return;
        }

        // Cancelling on the server keeps the jar's own interaction from running.
        event.setCanceled(true);

        int clearedAmount = jar.clearAllEssentia();
        // An empty jar gets only a chat message, with no slosh sound and no arm swing.
        if (clearedAmount <= 0) {
            player.func_145747_a(new ChatComponentTranslation("gtnl.chat.multi_essentia_jar.already_empty"));
            return;
        }

        BlockMultiEssentiaJar.playEssentiaSlosh(player.field_70170_p, event.x, event.y, event.z);
        player.func_71038_i();
        player.func_145747_a(new ChatComponentTranslation("gtnl.chat.multi_essentia_jar.cleared", clearedAmount));
    }
}
