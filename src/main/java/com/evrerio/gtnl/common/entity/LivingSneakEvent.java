/*
 * A Forge event that carries an entity and whether it is sneaking; Lombok's @Getter adds
 * isSneaking(). onLivingSneak builds one and posts it on Forge's main event bus, so subscribers
 * there get it.
 */
package com.evrerio.gtnl.common.entity;

import lombok.Getter;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

@Getter
public class LivingSneakEvent extends LivingEvent {

    private final boolean sneaking;

    public LivingSneakEvent(EntityLivingBase entity, boolean sneaking) {
        super(entity);
        this.sneaking = sneaking;
    }

    public static void onLivingSneak(EntityLivingBase entity, boolean sneaking) {
        MinecraftForge.EVENT_BUS.post(new LivingSneakEvent(entity, sneaking));
    }
}
