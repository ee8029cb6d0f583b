// Stand-in for Draconic Evolution's CustomArmorHandler: only what this mod calls.
package com.brandon3055.draconicevolution.common.items.armor;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class CustomArmorHandler {

    /** The armour's last stand: a dying player is kept alive (the armour's shield is not stood in). */
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.entityLiving instanceof EntityPlayer) event.setCanceled(true);
    }
}
