/*
 * When the config switch is on, skips Draconic Evolution's armor death handler for deaths caused
 * by a player who passes the check below and whose damage type contains the InfinitySword damage
 * type.
 */
package com.evrerio.gtnl.mixins.late.draconicEvolution;

import com.brandon3055.draconicevolution.common.items.armor.CustomArmorHandler;
import com.cyberel.common.items.InfinitySword;
import com.evrerio.gtnl.config.CybeRelConfig;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CustomArmorHandler.class, remap = false)
public abstract class MixinCustomArmorHandler {

    @Inject(method = "onLivingDeath", at = @At("HEAD"), cancellable = true)
    private void injectDeath(LivingDeathEvent event, CallbackInfo ci) {
        // With the switch off, the original handler always runs.
        if (!CybeRelConfig.infinity_sword.enableBypass) return;
        Entity entity = event.source.func_76364_f();

        // A null or non-player source fails instanceof, so the handler runs as usual.
        if (entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) entity;
            if (!player.func_70093_af()) return;
            // A substring check, so any damage type string that contains the InfinitySword type
            // matches.
            if (!event.source.field_76373_n.contains(InfinitySword.INFINITY_DAMAGE.field_76373_n)) return;
            ci.cancel();
        }
    }
}
