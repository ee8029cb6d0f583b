/*
 * Keeps Botania's extra reach in step with the chest piece's REACH module by recording, per player
 * UUID and per side, how much reach has already been added. wanted computes the target, update
 * applies only the difference from the record, and reset undoes whatever was recorded. Separate
 * client and server maps keep the two sides' bookkeeping apart.
 */
package com.evrerio.gtnl.common.celestweave;

import com.evrerio.gtnl.config.ItemConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import vazkii.botania.common.Botania;

public class CelestweaveReach {

    private static final Map<UUID, Float> SERVER = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> CLIENT = new ConcurrentHashMap<>();

    private static Map<UUID, Float> applied(EntityPlayer player) {
        return player.field_70170_p.field_72995_K ? CLIENT : SERVER;
    }

    public static float wanted(EntityPlayer player) {
        ItemStack chest = CelestweaveData.piece(player, 1);
        if (chest == null || !CelestweaveData.active(chest, CelestweaveModule.REACH)
            || !CelestweaveEnergy.hasEnergy(player, 1, chest)) {
            return 0F;
        }
        ItemConfig.Celestweave config = ItemConfig.celestweave;
        // REACH_LEVEL.get clamps to 0..2, so level 0 and a missing setting both use reachLevel1.
        switch (CelestweaveModuleSetting.REACH_LEVEL.get(chest)) {
            case 1:
                return config.reachLevel2;
            case 2:
                return config.reachLevel3;
            default:
                return config.reachLevel1;
        }
    }

    public static void update(EntityPlayer player) {
        float want = wanted(player);
        Map<UUID, Float> applied = applied(player);
        float had = applied.getOrDefault(player.func_110124_au(), 0F);
        if (want == had) {
            return;
        }
        // The amount passed is a change rather than a total: going from 3 to 5 passes +2, and
        // dropping to 0 passes -3.
        Botania.proxy.setExtraReach(player, want - had);
        // A zero target removes the entry, so the map holds only players who currently have reach
        // added.
        if (want == 0F) {
            applied.remove(player.func_110124_au());
        } else {
            applied.put(player.func_110124_au(), want);
        }
    }

    public static void reset(EntityPlayer player) {
        Float had = applied(player).remove(player.func_110124_au());
        if (had != null && had != 0F) {
            Botania.proxy.setExtraReach(player, -had);
        }
    }

    /**
     * Unlike reset, drops the record without calling Botania, leaving any added reach in place.
     */
    public static void forget(EntityPlayer player) {
        applied(player).remove(player.func_110124_au());
    }

    /**
     * Empties only the client map; server records stay.
     */
    public static void clearClient() {
        CLIENT.clear();
    }
}
