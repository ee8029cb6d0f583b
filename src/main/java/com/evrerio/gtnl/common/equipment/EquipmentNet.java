package com.evrerio.gtnl.common.equipment;

import com.gtnllib.network.ClientboundPacket;
import com.gtnllib.utils.HotbarMessages;
import com.evrerio.gtnl.ScienceNotLeisure;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;

/**
 * Generic equipment networking helpers: area broadcasts, hotbar messages and GUI-open throttling.
 */
public class EquipmentNet {

    /**
     * 5 ticks is a quarter second at 20 ticks per second.
     */
    private static final int GUI_THROTTLE_TICKS = 5;

    /** Last GUI open time per player; weak keys let entries go away with the player. */
    private static final Map<EntityPlayer, Long> LAST_GUI = Collections.synchronizedMap(new WeakHashMap<>());

    public static void sendAround(Entity entity, ClientboundPacket packet, double range) {
        // Reaches only players in the entity's dimension within `range` blocks of its position.
        ScienceNotLeisure.network.sendToAllAround(
            packet,
            new NetworkRegistry.TargetPoint(
                entity.field_70170_p.field_73011_w.field_76574_g,
                entity.field_70165_t,
                entity.field_70163_u,
                entity.field_70161_v,
                range));
    }

    /** A status line above the hotbar, by translation key. */
    public static void hotbar(EntityPlayerMP player, String key, Object... args) {
        HotbarMessages.send(player, new ChatComponentTranslation(key, args));
    }

    /**
     * True when the player opened a GUI within the last few ticks. Every call records the current
     * time as the latest open.
     */
    public static boolean guiThrottled(EntityPlayer player) {
        long now = player.field_70170_p.func_82737_E();
        // The time is recorded even when the open is throttled. For example, calls at ticks 100,
        // 103 and 106 throttle both the second and the third call.
        Long last = LAST_GUI.put(player, now);
        // If world time went backwards, the difference is negative and the open is not throttled.
        return last != null && now - last >= 0 && now - last < GUI_THROTTLE_TICKS;
    }

}
