/*
 * Client-side event handlers that react to the local player's state. On disconnect they drop the
 * player's entry from BaubleItem, and on each client tick they track health to catch the moment of
 * death. While the awe effect is active they block the pause menu and inventory screens with a
 * title message, and the shimmering or ghostly shape effects draw players semi-transparent. The
 * static fields carry health and death-message state from one tick to the next. The render
 * handlers rely on Pre and Post firing in pairs, so blending set up before a player is drawn is
 * undone afterwards.
 */
package com.evrerio.gtnl.client.player;

import com.gtnewhorizon.gtnhlib.client.title.TitleAPI;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.evrerio.gtnl.common.item.BaubleItem;
import com.evrerio.gtnl.config.OtherConfig;
import com.evrerio.gtnl.loader.EffectLoader;
import com.evrerio.gtnl.mixins.early.minecraft.AccessorGuiChat;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.lwjgl.opengl.GL11;

@EventBusSubscriber(side = Side.CLIENT)
public class PlayerClientEvents {

    public static final Random RANDOM = new Random();
    /**
     * Set once the typed chat text has been sent for the current death, so it is sent at most once
     * per death; cleared only when health is above zero again.
     */
    public static boolean HAS_HANDLED_DEATH_MESSAGE = false;
    /**
     * Health seen at the end of the previous tick; it starts at 20 so the first tick is not read
     * as a change into death.
     */
    public static float LAST_HEALTH = 20.0f;

    @SubscribeEvent
    public static void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g != null) {
            // The entry is keyed by the local player's UUID, which is read only while the player
            // object still exists.
            BaubleItem.removePlayer(minecraft.field_71439_g.func_110124_au());
        }
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at its end, and only when the config option is on; without a player
        // or world there is no health to read.
        if (event.phase != TickEvent.Phase.END || !OtherConfig.enableDeathIncompleteMessage) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        float currentHealth = mc.field_71439_g.func_110143_aJ();

        // On death, send whatever was still typed in the open chat box
        if (LAST_HEALTH > 0.0f && currentHealth <= 0.0f && !HAS_HANDLED_DEATH_MESSAGE) {
            GuiScreen screen = mc.field_71462_r;
            if (screen instanceof GuiChat guiChat) {
                String chat = ((AccessorGuiChat) guiChat).getInputField()
                    .func_146179_b();
                // Text starting with a slash is sent unchanged as a command, and anything else
                // gets a trailing dash: typed "gg" goes out as "gg-" while "/home" stays "/home".
                // The chat screen is then closed.
                mc.field_71439_g.func_71165_d(chat + (chat.startsWith("/") ? "" : "-"));
                mc.field_71439_g.func_71053_j();
                HAS_HANDLED_DEATH_MESSAGE = true;
            }
        }

        if (currentHealth > 0.0f) {
            // Re-arms the flag once the player is alive again, for example after respawning.
            HAS_HANDLED_DEATH_MESSAGE = false;
        }

        // Stored after the check so the next tick compares against this value, which means a drop
        // from above zero to zero or below is detected on one tick only.
        LAST_HEALTH = currentHealth;
    }
    @SuppressWarnings("unused")
    @SubscribeEvent
    public static void onIngameMenuGuiOpen(GuiOpenEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;
        if (player == null) return;
        // Players in creative mode are never blocked.
        if (player.field_71075_bZ.field_75098_d) return;

        PotionEffect effect = player.func_70660_b(EffectLoader.awe);
        if (effect != null) {
            // Cancelling the open keeps the current screen, and a title explains why the pause
            // menu did not appear.
            if (event.gui instanceof GuiIngameMenu) {
                TitleAPI.setTimes(10, 100, 20);
                TitleAPI.setTitle(new ChatComponentTranslation("gtnl.effect.awe.cancel.0"));
                event.setCanceled(true);
            }
        }
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public static void onInventoryGuiOpen(GuiOpenEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityClientPlayerMP player = mc.field_71439_g;
        if (player == null) return;
        if (player.field_71075_bZ.field_75098_d) return;

        PotionEffect effect = player.func_70660_b(EffectLoader.awe);
        if (effect != null) {
            if (event.gui instanceof GuiInventory) {
                String[] likelyCancelMessages = {
                    "gtnl.effect.awe.cancel.1",
                    "gtnl.effect.awe.cancel.2"
                };
                // Picks one of the two keys with equal chance, since nextInt(2) returns 0 or 1.
                String randomMessage = likelyCancelMessages[RANDOM.nextInt(likelyCancelMessages.length)];
                TitleAPI.setTimes(10, 100, 20);
                TitleAPI.setTitle(new ChatComponentTranslation(randomMessage));
                event.setCanceled(true);
            }
        }
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderLivingEvent.Pre event) {
        EntityLivingBase entity = event.entity;
        if (!(entity instanceof EntityPlayer player)) return;
        if (player.func_70644_a(EffectLoader.shimmering) ||
            player.func_70644_a(EffectLoader.ghostly_shape)) {
            // Turns on alpha blending with an alpha of 0.4 for the player model about to be drawn,
            // making it partly see-through.
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1F, 1F, 1F, 0.4F);
        }
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderLivingEvent.Post event) {
        EntityLivingBase entity = event.entity;
        if (!(entity instanceof EntityPlayer player)) return;
        // Uses the same condition as the Pre handler, so only state changed there is reset:
        // blending off and colour back to fully opaque white.
        if (player.func_70644_a(EffectLoader.shimmering) ||
            player.func_70644_a(EffectLoader.ghostly_shape)) {
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glColor4f(1F, 1F, 1F, 1F);
        }
    }
}
