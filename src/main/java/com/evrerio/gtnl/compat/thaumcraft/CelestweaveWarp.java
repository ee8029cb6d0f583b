/*
 * Suppresses Thaumcraft warp effects on the server while the warp suppression setting is on and
 * the energy cost of each tick is paid. Each tick it keeps a warp ward potion alive, strips the
 * listed warp potions and removes flagged instances of two vanilla potions. When the setting is
 * off, payment fails or the armor is unequipped, it removes the ward it applied. The wards map
 * remembers the exact effect object this behavior added for each player, so wards from other
 * sources are left alone.
 */
package com.evrerio.gtnl.compat.thaumcraft;

import com.google.common.collect.MapMaker;
import com.evrerio.gtnl.common.celestweave.CelestweaveContext;
import com.evrerio.gtnl.common.celestweave.CelestweaveModuleSetting;
import com.evrerio.gtnl.common.celestweave.ICelestweaveBehavior;
import com.evrerio.gtnl.config.ItemConfig;

import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import thaumcraft.common.config.Config;
import thaumcraft.common.lib.potions.PotionWarpWard;

public class CelestweaveWarp implements ICelestweaveBehavior {

    /**
     * The ward lasts 300 ticks and is reapplied once it drops below 220, so it is renewed about
     * every 80 ticks while the cost is paid.
     */
    private static final int WARD_DURATION = 300;
    private static final int REFRESH_BELOW = 220;
    /**
     * These suppliers read the potion IDs from the Thaumcraft config at call time, not when the
     * class loads.
     */
    private static final IntSupplier[] WARP_EFFECTS = { () -> Config.potionVisExhaustID,
        () -> Config.potionInfVisExhaustID, () -> Config.potionThaumarhiaID, () -> Config.potionUnHungerID,
        () -> Config.potionBlurredID, () -> Config.potionSunScornedID, () -> Config.potionDeathGazeID };
    /**
     * Effects of these two potions are removed only when they carry the flag that the fourth
     * PotionEffect constructor argument sets.
     */
    private static final Potion[] AMBIENT_EFFECTS = { Potion.field_76440_q, Potion.field_76419_f };
    private final Map<EntityPlayer, PotionEffect> wards = new MapMaker().weakKeys()
        .makeMap();

    @Override
    public void tick(CelestweaveContext ctx) {
        if (!ctx.server()) return;
        EntityPlayer player = ctx.player();
        double cost = ItemConfig.celestweave.warpSuppressionEuPerTick;
        // The check comes before the drain. A failed check or a failed drain clears only the ward
        // this behavior owns.
        if (!CelestweaveModuleSetting.THAUMIC_WARP_SUPPRESSION.on(ctx.stack()) || !ctx.affords(cost)
            || !ctx.drain(cost)) {
            clear(player);
            return;
        }

        maintainWard(player);
        for (IntSupplier effect : WARP_EFFECTS) {
            int id = effect.getAsInt();
            if (player.func_82165_m(id)) player.func_82170_o(id);
        }
        for (Potion potion : AMBIENT_EFFECTS) {
            PotionEffect effect = player.func_70660_b(potion);
            if (effect != null && effect.func_82720_e()) player.func_82170_o(potion.field_76415_H);
        }
    }

    @Override
    public void unequip(CelestweaveContext ctx) {
        if (ctx.server()) clear(ctx.player());
    }

    private void maintainWard(EntityPlayer player) {
        PotionEffect current = player.func_70660_b(PotionWarpWard.instance);
        if (current == null) {
            PotionEffect ward = new PotionEffect(Config.potionWarpWardID, WARD_DURATION, 0, true);
            player.func_70690_d(ward);
            wards.put(player, ward);
        } else if (current == wards.get(player) && owned(current)) {
            if (current.func_76459_b() < REFRESH_BELOW) {
                player.func_70690_d(new PotionEffect(Config.potionWarpWardID, WARD_DURATION, 0, true));
            }
        } else wards.remove(player);
    }

    /**
     * The record is always removed, but the potion itself is removed only if it is still the
     * recorded object and still passes owned.
     */
    private void clear(EntityPlayer player) {
        PotionEffect ward = wards.remove(player);
        if (ward != null && ward == player.func_70660_b(PotionWarpWard.instance) && owned(ward)) {
            player.func_82170_o(Config.potionWarpWardID);
        }
    }

    /**
     * A ward counts as owned when its flag, level 0 and duration of at most WARD_DURATION match
     * what maintainWard creates.
     */
    private static boolean owned(PotionEffect ward) {
        return ward.func_82720_e() && ward.func_76458_c() == 0 && ward.func_76459_b() <= WARD_DURATION;
    }
}
