/*
 * Ties the railgun's stored energy to its modules: capacity comes from the installed energy tier
 * and the configured base capacity, and clamping and wireless refill both use that capacity.
 */
package com.evrerio.gtnl.common.railgun;

import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.equipment.EnergyModuleItem;
import com.evrerio.gtnl.config.ItemConfig;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public class RailgunEnergy {

    public static double capacity(ItemStack stack) {
        return EnergyModuleItem.capacity(RailgunData.modules(stack).energyTier(), ItemConfig.railgun.baseCapacity);
    }

    public static double available(ItemStack stack) {
        return EquipmentEnergy.read(stack);
    }

    public static void clamp(ItemStack stack) {
        EquipmentEnergy.clamp(stack, capacity(stack));
    }

    public static void refillFromWireless(ItemStack stack, EntityPlayerMP player) {
        // Refill is skipped when it is disabled in config or while func_71039_bw is true for the
        // player.
        if (!ItemConfig.railgun.enableWirelessRefill || player.func_71039_bw()) return;
        EquipmentEnergy.refillFromWireless(stack, player, capacity(stack));
    }
}
