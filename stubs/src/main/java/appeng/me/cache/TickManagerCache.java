// Stand-in for AE2's TickManagerCache: ticks each tickable machine of the grid at its rate, which its answers move.
package appeng.me.cache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.networking.IGridNode;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.ITickManager;
import appeng.api.networking.ticking.TickingRequest;

public class TickManagerCache implements ITickManager {

    private final Map<IGridNode, Tracker> trackers = new LinkedHashMap<>();
    private long currentTick;

    private static final class Tracker {

        final IGridTickable machine;
        final TickingRequest request;
        int rate;
        long lastTick;
        boolean sleeping;

        Tracker(IGridTickable machine, TickingRequest request, long now) {
            this.machine = machine;
            this.request = request;
            this.sleeping = request.isSleeping;
            this.lastTick = now;
            setRate((request.minTickRate + request.maxTickRate) / 2);
        }

        void setRate(int rate) {
            this.rate = Math.max(request.minTickRate, Math.min(request.maxTickRate, rate));
        }
    }

    public void addNode(IGridNode node) {
        if (node.getMachine() instanceof IGridTickable tickable) {
            trackers.put(node, new Tracker(tickable, tickable.getTickingRequest(node), currentTick));
        }
    }

    public void removeNode(IGridNode node) {
        trackers.remove(node);
    }

    public void onUpdateTick() {
        currentTick++;
        for (Map.Entry<IGridNode, Tracker> entry : List.copyOf(trackers.entrySet())) {
            Tracker t = entry.getValue();
            if (t.sleeping || currentTick - t.lastTick < t.rate || trackers.get(entry.getKey()) != t) continue;
            int since = (int) (currentTick - t.lastTick);
            t.lastTick = currentTick;
            switch (t.machine.tickingRequest(entry.getKey(), since)) {
                case FASTER -> t.setRate(t.rate - 2);
                case SLOWER -> t.setRate(t.rate + 1);
                case URGENT -> t.setRate(0);
                case IDLE -> t.setRate(t.request.maxTickRate);
                case SLEEP -> t.sleeping = true;
                case SAME -> {}
            }
        }
    }

    @Override
    public boolean alertDevice(IGridNode node) {
        Tracker t = trackers.get(node);
        if (t == null || !t.request.canBeAlerted) return false;
        t.sleeping = false;
        t.setRate(t.request.minTickRate);
        t.lastTick = currentTick - t.rate;
        return true;
    }

    @Override
    public boolean sleepDevice(IGridNode node) {
        Tracker t = trackers.get(node);
        if (t == null || t.sleeping) return false;
        t.sleeping = true;
        return true;
    }

    @Override
    public boolean wakeDevice(IGridNode node) {
        Tracker t = trackers.get(node);
        if (t == null || !t.sleeping) return false;
        t.sleeping = false;
        return true;
    }
}
