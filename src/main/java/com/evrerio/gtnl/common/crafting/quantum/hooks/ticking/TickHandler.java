/*
 * Gates crafting calculations by a session epoch so that calculations started in one session
 * cannot outlive it. Callers read the epoch with getCraftingSessionEpoch, then pass it to
 * registerCraftingSimulation, which accepts only while the session is open and the epoch still
 * matches. closeSession bumps the epoch, stops accepting and cancels every registered calculation.
 * One shared instance holds all state behind a single lock.
 */
package com.evrerio.gtnl.common.crafting.quantum.hooks.ticking;

import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingCalculation;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.world.World;

public class TickHandler {

    private static final TickHandler INSTANCE = new TickHandler();

    private final Object lock = new Object();
    private final Set<CraftingCalculation> running = new ReferenceOpenHashSet<>();
    /**
     * Starts at 0 and only ever increases, so any epoch read before an open or close call becomes
     * stale afterwards.
     */
    private long sessionEpoch;
    private boolean accepting = true;

    public static TickHandler instance() {
        return INSTANCE;
    }

    public long getCraftingSessionEpoch() {
        synchronized (lock) {
            return sessionEpoch;
        }
    }

    public boolean isCurrentSession(long epoch) {
        synchronized (lock) {
            return accepting && epoch == sessionEpoch;
        }
    }

    public boolean registerCraftingSimulation(World world, CraftingCalculation calculation, long epoch) {
        synchronized (lock) {
            // Example: a caller reads epoch 3, then closeSession raises it to 4, so registering
            // with 3 fails and the calculation is cancelled.
            if (accepting && epoch == sessionEpoch) {
                running.add(calculation);
                return true;
            }
        }

        // Cancelled outside the lock once the session is stale or closed
        calculation.cancel();
        return false;
    }

    public void unregisterCraftingSimulation(World world, CraftingCalculation calculation) {
        synchronized (lock) {
            running.remove(calculation);
        }
    }

    public void openSession() {
        synchronized (lock) {
            // Bumping the epoch here also invalidates epochs read during the previous closed
            // period.
            sessionEpoch++;
            accepting = true;
        }
    }

    public void closeSession() {
        List<CraftingCalculation> toCancel;

        synchronized (lock) {
            // Both flags change under the same lock as registration, so no calculation can slip
            // into the set after this snapshot is taken.
            accepting = false;
            sessionEpoch++;
            // Copying and clearing the set lets cancel run outside the lock, as in registration.
            toCancel = new ObjectArrayList<>(running);
            running.clear();
        }

        for (CraftingCalculation calc : toCancel) {
            calc.cancel();
        }
    }
}
