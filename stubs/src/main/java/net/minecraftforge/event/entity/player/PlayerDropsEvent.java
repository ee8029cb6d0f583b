// Stand-in for Forge 1.7.10's PlayerDropsEvent: only what this mod calls.
package net.minecraftforge.event.entity.player;

import java.util.ArrayList;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

@Cancelable
public class PlayerDropsEvent extends LivingDropsEvent {

    public final EntityPlayer entityPlayer;

    public PlayerDropsEvent(EntityPlayer entity, DamageSource source, ArrayList<EntityItem> drops, boolean recentlyHit) {
        // Looting is fixed at 0 here. Forge takes it from a killing player's enchantments.
        super(entity, source, drops, 0, recentlyHit, 0);
        this.entityPlayer = entity;
    }
}
