/*
 * Tracks which players have opted into quantum crafting, by player UUID in a concurrent set. A
 * request uses quantum crafting only when its source is an opted-in player and the grid has at
 * least one quantum CPU. Entries are removed on toggle-off, on logout or when the whole set is
 * cleared.
 */
package com.evrerio.gtnl.common.crafting.quantum.ae2;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.PlayerSource;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;

import org.jetbrains.annotations.Nullable;

public class QuantumCraftingMode {

    /**
     * Static, so the set is shared by every world and an entry lasts until it is removed.
     */
    private static final Set<UUID> ENABLED_PLAYERS = ConcurrentHashMap.newKeySet();

    public static void setEnabled(EntityPlayer player, boolean enabled) {
        if (enabled) {
            ENABLED_PLAYERS.add(player.func_110124_au());
        } else {
            ENABLED_PLAYERS.remove(player.func_110124_au());
        }
    }

    /**
     * A null source, a machine source or a player source without a player is never enabled.
     */
    public static boolean isEnabled(@Nullable BaseActionSource source) {
        return source instanceof PlayerSource playerSource && playerSource.player != null
            && ENABLED_PLAYERS.contains(playerSource.player.func_110124_au());
    }

    /**
     * The player check runs first, so the grid's CPUs are scanned only for opted-in players.
     */
    public static boolean shouldUse(@Nullable IGrid grid, @Nullable BaseActionSource source) {
        return isEnabled(source) && isAvailable(grid);
    }

    // True when the grid has at least one quantum crafting CPU.
    public static boolean isAvailable(@Nullable IGrid grid) {
        if (grid == null) {
            return false;
        }
        ICraftingGrid craftingGrid = grid.getCache(ICraftingGrid.class);
        if (craftingGrid == null) {
            return false;
        }
        for (ICraftingCPU cpu : craftingGrid.getCpus()) {
            if (QuantumCraftingJob.isQuantumCPU(cpu)) {
                return true;
            }
        }
        return false;
    }

    public static void onPlayerLoggedOut(EntityPlayer player) {
        ENABLED_PLAYERS.remove(player.func_110124_au());
    }

    public static void clear() {
        ENABLED_PLAYERS.clear();
    }

}
