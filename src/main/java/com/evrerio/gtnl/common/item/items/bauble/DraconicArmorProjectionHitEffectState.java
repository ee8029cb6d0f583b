package com.evrerio.gtnl.common.item.items.bauble;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The shield flash of a projected draconic armor, per player: when it was last hit and how strong
 * the shield was then (0 to 1). Filled on the client from DraconicArmorProjectionHitEffectPacket.
 */
public class DraconicArmorProjectionHitEffectState {

    public record Hit(long worldTime, float shieldPower) {}

    private static final Map<Integer, Hit> HITS = new ConcurrentHashMap<>();

    public static void trigger(EntityPlayer player, float shieldPower) {
        HITS.put(player.func_145782_y(), new Hit(player.field_70170_p.func_82737_E(), shieldPower));
    }
}
