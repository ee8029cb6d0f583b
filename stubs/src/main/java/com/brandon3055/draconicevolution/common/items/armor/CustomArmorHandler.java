// Stand-in for Draconic Evolution's CustomArmorHandler: only what this mod calls.
package com.brandon3055.draconicevolution.common.items.armor;

import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class CustomArmorHandler {

    public void onLivingDeath(LivingDeathEvent event) {}
}
