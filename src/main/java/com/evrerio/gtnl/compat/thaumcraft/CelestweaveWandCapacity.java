/*
 * Tracks which inventory slot of which player each wand stack sits in, so that a wand's base vis
 * capacity can be multiplied while its holder's armor piece 1 has the thaumic module, the capacity
 * setting and energy. track records the stack-to-slot link, and the vis recharger calls it before
 * it reads capacity. capacity looks up the link, checks that the stack is still in that slot and
 * applies the configured multiplier. Map keys are weak and compared by identity, and players are
 * held weakly, so entries do not keep stacks or players alive.
 */
package com.evrerio.gtnl.compat.thaumcraft;

import com.google.common.collect.MapMaker;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.celestweave.CelestweaveModuleSetting;
import com.evrerio.gtnl.config.ItemConfig;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class CelestweaveWandCapacity {

    // Wand stacks mapped to the player and inventory slot they were last seen in
    private static final Map<ItemStack, Holder> HOLDERS = new MapMaker().weakKeys()
        .makeMap();

    private record Holder(WeakReference<EntityPlayer> player, int slot) {

        /**
         * Returns the recorded player only while the weak reference still holds, the entity flag
         * check passes and the very same stack object still sits in the recorded slot. Otherwise
         * it returns null.
         */
        public EntityPlayer owner(ItemStack stack) {
            EntityPlayer owner = player.get();
            return owner != null && !owner.field_70128_L
                && slot < owner.field_71071_by.field_70462_a.length
                && owner.field_71071_by.field_70462_a[slot] == stack ? owner : null;
        }
    }

    /**
     * Records a link only if the stack is exactly the object in that slot. An existing entry is
     * replaced only when its slot or player differs, which avoids a new Holder on every call.
     */
    public static void track(ItemStack stack, EntityPlayer player, int slot) {
        if (stack == null || player == null || slot < 0
            || slot >= player.field_71071_by.field_70462_a.length
            || player.field_71071_by.field_70462_a[slot] != stack) {
            return;
        }
        Holder holder = HOLDERS.get(stack);
        if (holder == null || holder.slot() != slot || holder.player()
            .get() != player) {
            HOLDERS.put(stack, new Holder(new WeakReference<>(player), slot));
        }
    }

    /**
     * When the current entry still resolves to this player, this returns early. Otherwise it scans
     * the main inventory by identity and records the first slot that matches. Nothing is recorded
     * if the stack is not in the main inventory.
     */
    public static void track(ItemStack stack, EntityPlayer player) {
        if (stack == null || player == null) return;
        Holder holder = HOLDERS.get(stack);
        if (holder != null && holder.owner(stack) == player) return;
        for (int slot = 0; slot < player.field_71071_by.field_70462_a.length; slot++) {
            if (player.field_71071_by.field_70462_a[slot] == stack) {
                track(stack, player, slot);
                return;
            }
        }
    }

    public static int capacity(ItemStack stack, int baseCapacity) {
        int multiplier = ItemConfig.celestweave.visCapacityMultiplier;
        // A multiplier of 1 or less, or a base capacity of zero or less, skips the lookup
        // entirely.
        if (stack == null || baseCapacity <= 0 || multiplier <= 1) return baseCapacity;
        Holder holder = HOLDERS.get(stack);
        if (holder == null) return baseCapacity;
        EntityPlayer player = holder.owner(stack);
        // A stale link is removed so that later calls fall back to the base capacity straight
        // away.
        if (player == null) {
            HOLDERS.remove(stack);
            return baseCapacity;
        }
        // The long product is clamped, so 2,000,000,000 times 2 gives Integer.MAX_VALUE instead of
        // overflowing.
        ItemStack chest = CelestweaveData.piece(player, 1);
        return chest != null && CelestweaveData.active(chest, CelestweaveModule.THAUMIC)
            && CelestweaveModuleSetting.THAUMIC_CAPACITY.on(chest)
            && CelestweaveEnergy.hasEnergy(player, 1, chest)
                ? (int) Math.min(Integer.MAX_VALUE, (long) baseCapacity * multiplier)
                : baseCapacity;
    }
}
