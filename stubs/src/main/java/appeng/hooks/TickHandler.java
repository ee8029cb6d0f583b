// Stand-in for AE2's TickHandler: runs queued world work, grid ticks and crafting simulations each server tick.
package appeng.hooks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.World;

import appeng.api.networking.crafting.ICraftingJob;
import appeng.me.Grid;
import appeng.util.IWorldCallable;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

public class TickHandler {

    public static final TickHandler INSTANCE = new TickHandler();

    private final Map<World, List<IWorldCallable<?>>> callQueue = new LinkedHashMap<>();
    private final List<ICraftingJob<?>> craftingJobs = new ArrayList<>();
    private final Set<Grid> networks = new LinkedHashSet<>();

    static {
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    public synchronized void addCallable(World world, IWorldCallable<?> callable) {
        callQueue.computeIfAbsent(world, w -> new ArrayList<>()).add(callable);
    }

    public synchronized void addNetwork(Grid grid) {
        networks.add(grid);
    }

    public synchronized void removeNetwork(Grid grid) {
        networks.remove(grid);
    }

    public synchronized void registerCraftingSimulation(World world, ICraftingJob<?> job) {
        // The world argument is ignored in this stub, and every job runs on the server tick,
        // unlike AE2, which queues each job under its world and runs it on that world's tick.
        craftingJobs.add(job);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Map<World, List<IWorldCallable<?>>> calls;
        List<ICraftingJob<?>> jobs;
        List<Grid> grids;
        synchronized (this) {
            grids = new ArrayList<>(networks);
            calls = new LinkedHashMap<>(callQueue);
            callQueue.clear();
            jobs = new ArrayList<>(craftingJobs);
        }
        for (Grid grid : grids) grid.update();
        for (Map.Entry<World, List<IWorldCallable<?>>> entry : calls.entrySet()) {
            for (IWorldCallable<?> call : entry.getValue()) {
                try {
                    call.call(entry.getKey());
                } catch (Exception ignored) {
                    // A failing callable does not stop the others.
                }
            }
        }
        for (Iterator<ICraftingJob<?>> it = jobs.iterator(); it.hasNext();) {
            ICraftingJob<?> job = it.next();
            // Each job gets a fixed 50 here, while AE2 takes the calculation time per tick from
            // its config.
            if (!job.simulateFor(50)) {
                synchronized (this) {
                    craftingJobs.remove(job);
                }
            }
        }
    }
}
