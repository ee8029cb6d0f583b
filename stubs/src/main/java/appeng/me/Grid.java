// Stand-in for AE2's Grid: the nodes joined on one cable bus, the caches they share, ticked each server tick.
package appeng.me;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridCache;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IMachineSet;
import appeng.api.networking.events.MENetworkEvent;
import appeng.api.networking.events.MENetworkEventSubscribe;
import appeng.hooks.TickHandler;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cache.EnergyGridCache;
import appeng.me.cache.GridStorageCache;
import appeng.me.cache.PathGridCache;
import appeng.me.cache.SecurityCache;
import appeng.me.cache.TickManagerCache;

public class Grid implements IGrid {

    private final List<IGridNode> nodes = new ArrayList<>();
    private final PathGridCache path = new PathGridCache();
    private final TickManagerCache tick = new TickManagerCache();
    private final CraftingGridCache crafting = new CraftingGridCache(this);
    /**
     * Only these six caches exist in this stub, so getCache gives null for AE2's other grid
     * caches, such as its P2P or spatial pylon cache, which a real grid always holds.
     */
    private final List<IGridCache> caches = List.of(path, tick, new GridStorageCache(this), new EnergyGridCache(this),
        new SecurityCache(this), crafting);

    public List<IGridNode> getNodes() {
        return nodes;
    }

    public void add(GridNode node) {
        if (nodes.isEmpty()) TickHandler.INSTANCE.addNetwork(this);
        nodes.add(node);
        path.addNode(node, node.getMachine());
        tick.addNode(node);
    }

    public void remove(GridNode node) {
        nodes.remove(node);
        path.removeNode(node, node.getMachine());
        tick.removeNode(node);
        if (nodes.isEmpty()) TickHandler.INSTANCE.removeNetwork(this);
    }

    // Joins two grids: the smaller one's nodes move over, leaving and entering every cache as they go.
    public static void merge(Grid first, Grid second) {
        if (first == second) return;
        Grid from = first.nodes.size() < second.nodes.size() ? first : second;
        move(List.copyOf(from.nodes), from == first ? second : first);
    }

    private static void move(List<IGridNode> moving, Grid to) {
        for (IGridNode node : moving) {
            GridNode joined = (GridNode) node;
            joined.grid.remove(joined);
            joined.grid = to;
            to.add(joined);
        }
    }

    // After a connection went: nodes no longer joined (by their home grid or a connection) to this grid's own part
    // go back to a grid of their own.
    void split() {
        Set<IGridNode> left = new LinkedHashSet<>(nodes);
        List<List<IGridNode>> parts = new ArrayList<>();
        while (!left.isEmpty()) {
            List<IGridNode> part = new ArrayList<>();
            Deque<GridNode> queue = new ArrayDeque<>();
            GridNode start = (GridNode) left.iterator().next();
            left.remove(start);
            queue.add(start);
            while (!queue.isEmpty()) {
                GridNode node = queue.poll();
                part.add(node);
                List<GridNode> next = new ArrayList<>();
                for (IGridNode other : left) if (((GridNode) other).home == node.home) next.add((GridNode) other);
                for (GridConnection connection : node.connections) next.add(connection.getOtherSide(node));
                for (GridNode other : next) if (left.remove(other)) queue.add(other);
            }
            parts.add(part);
        }
        if (parts.size() < 2) return;
        List<IGridNode> staying = parts.get(0);
        for (List<IGridNode> part : parts) {
            if (part.stream().anyMatch(node -> ((GridNode) node).home == this)) staying = part;
        }
        for (List<IGridNode> part : parts) if (part != staying) move(part, ((GridNode) part.get(0)).home);
    }

    public void update() {
        path.onUpdateTick();
        tick.onUpdateTick();
        crafting.onUpdateTick();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends IGridCache> C getCache(Class<? extends IGridCache> cacheClass) {
        for (IGridCache cache : caches) if (cacheClass.isInstance(cache)) return (C) cache;
        return null;
    }

    // Calls every @MENetworkEventSubscribe method of the caches and machines that takes this event.
    @Override
    public MENetworkEvent postEvent(MENetworkEvent event) {
        List<Object> targets = new ArrayList<>(caches);
        for (IGridNode node : List.copyOf(nodes)) targets.add(node.getMachine());
        for (Object target : targets) {
            for (Method m : target.getClass().getMethods()) {
                if (m.isAnnotationPresent(MENetworkEventSubscribe.class) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(target, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return event;
    }

    @Override
    public IMachineSet getMachines(Class<? extends IGridHost> machineClass) {
        List<IGridNode> found = new ArrayList<>();
        for (IGridNode node : nodes) if (node.getMachine().getClass() == machineClass) found.add(node);
        return new IMachineSet() {

            @Override
            public boolean isEmpty() {
                return found.isEmpty();
            }

            @Override
            public java.util.Iterator<IGridNode> iterator() {
                return found.iterator();
            }
        };
    }
}
