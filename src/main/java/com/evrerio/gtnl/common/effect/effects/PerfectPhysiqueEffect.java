/*
 * Defines an effect that keeps a player alive and fed while it is active. A pre-phase event
 * handler runs on every living update. For players holding the effect, it raises low health to a
 * floor of 15 and refills food each tick.
 */
package com.evrerio.gtnl.common.effect.effects;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.common.effect.EffectBase;
import com.evrerio.gtnl.loader.EffectLoader;
import com.evrerio.gtnl.utils.ColorUtils;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.FoodStats;
import net.minecraftforge.event.entity.living.LivingEvent;

@SuppressWarnings("DataFlowIssue")
@EventBusSubscriber(phase = Phase.PRE)
public class PerfectPhysiqueEffect extends EffectBase {

    public PerfectPhysiqueEffect(int index) {
        super(index, "perfect_physique", false, ColorUtils.rgb(ColorUtils.effectPerfectPhysique), 2);
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        Entity entity = event.entity;
        if (entity instanceof EntityPlayer player) {
            PotionEffect effect = player.func_70660_b(EffectLoader.perfect_physique);
            if (effect != null) {
                // The check for health above zero leaves dead players dead. Example: health 8 is
                // raised to 15, while 0 or 16 is left unchanged.
                if (player.func_110143_aJ() > 0 && player.func_110143_aJ() < 15.0f) {
                    player.func_70606_j(15.0f);
                }
                FoodStats foodStats = player.func_71024_bL();
                // Adds 20 food and 20 * 20 * 2 saturation. The game caps food at 20 and saturation
                // at the food level, which fills both bars each tick.
                foodStats.func_75122_a(20, 20.0f);
            }
        }
    }
}
