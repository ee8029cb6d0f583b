package com.evrerio.gtnl.common.effect.effects;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.evrerio.gtnl.common.effect.EffectBase;
import com.evrerio.gtnl.config.EffectConfig;
import com.evrerio.gtnl.loader.EffectLoader;
import com.evrerio.gtnl.utils.ColorUtils;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.potion.PotionEffect;

/**
 * Given to a player on respawn while EffectConfig.enableGhostlyShape is on; the player is drawn
 * translucent while it lasts (see PlayerClientEvents).
 */
@EventBusSubscriber
public class GhostlyShapeEffect extends EffectBase {

    /** 30 seconds at 20 ticks per second. */
    public static final int RESPAWN_DURATION_TICKS = 600;

    public GhostlyShapeEffect(int index) {
        super(index, "ghostly_shape", false, ColorUtils.rgb(ColorUtils.effectGhostlyShape), 5);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!EffectConfig.enableGhostlyShape || EffectLoader.ghostly_shape == null) return;
        if (event.player.field_70170_p.field_72995_K) return;
        event.player.func_70690_d(new PotionEffect(EffectLoader.ghostly_shape.field_76415_H, RESPAWN_DURATION_TICKS, 0));
    }
}
