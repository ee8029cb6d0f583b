/*
 * Finds the strongly connected components of the crafting graph and numbers them so consumers come
 * first. The constructor turns the node list into an index graph, where each node points at the
 * list positions of its inputs' producers. It hands that graph to the shared component routine,
 * groups the nodes by the index the routine returns, and then renumbers the groups in reverse. It
 * also records whether each component is cyclic and keeps a node-to-id map for the lookups.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting.graph;

import com.evrerio.gtnl.common.crafting.quantum.crafting.CraftingSeedReservations;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.List;

/**
 * Strongly connected components of a crafting graph, with edges running from a consumer to the
 * producers of its inputs. Component ids follow the topological order: a consumer's component has a
 * lower id than its producers' components.
 */
public class CraftingGraphTopology {

    public record Component(int id, List<CraftingGraphNode> nodes) {}

    private final Reference2IntOpenHashMap<CraftingGraphNode> componentIds = new Reference2IntOpenHashMap<>();
    private final List<Component> components;
    private final boolean[] cyclic;

    public CraftingGraphTopology(List<CraftingGraphNode> nodes) {
        // Nodes that are not in the list read -1. isCyclic treats -1 as acyclic, and
        // getComponentId hands it back to the caller.
        componentIds.defaultReturnValue(-1);
        int n = nodes.size();
        var position = new Reference2IntOpenHashMap<CraftingGraphNode>(n);
        position.defaultReturnValue(-1);
        for (int i = 0; i < n; i++) {
            position.put(nodes.get(i), i);
        }
        var edges = new ObjectArrayList<IntArrayList>(n);
        for (var node : nodes) {
            var out = new IntArrayList();
            for (var edge : node.getInputs()) {
                // A producer that is null or absent from the list gives -1 and adds no edge, so
                // every edge links two nodes of this list.
                int producer = edge.producer() == null ? -1 : position.getInt(edge.producer());
                if (producer >= 0) {
                    out.add(producer);
                }
            }
            edges.add(out);
        }

        // Tarjan's components come out producers first.
        int[] component = CraftingSeedReservations.components(edges);
        var found = new ObjectArrayList<IntArrayList>();
        for (int node = 0; node < n; node++) {
            // Grows the group list on demand, so a component index that shows up out of order
            // still gets its own slot.
            while (found.size() <= component[node]) {
                found.add(new IntArrayList());
            }
            found.get(component[node]).add(node);
        }

        // Reversed, so consumers come before their producers.
        int count = found.size();
        var list = new ObjectArrayList<Component>(count);
        cyclic = new boolean[count];
        for (int id = 0; id < count; id++) {
            // Group count-1-id becomes component id; with three groups, id 0 takes group 2 and id
            // 2 takes group 0.
            var members = found.get(count - 1 - id);
            var componentNodes = new ObjectArrayList<CraftingGraphNode>(members.size());
            for (int i = 0; i < members.size(); i++) {
                var node = nodes.get(members.getInt(i));
                componentNodes.add(node);
                componentIds.put(node, id);
            }
            boolean selfLoop = false;
            // A lone node counts as cyclic only if one of its own inputs is produced by that same
            // node.
            if (members.size() == 1) {
                var node = componentNodes.get(0);
                for (var edge : node.getInputs()) {
                    if (edge.producer() == node) {
                        selfLoop = true;
                        break;
                    }
                }
            }
            cyclic[id] = members.size() > 1 || selfLoop;
            list.add(new Component(id, List.copyOf(componentNodes)));
        }
        this.components = List.copyOf(list);
    }

    public boolean isCyclic(CraftingGraphNode node) {
        int id = componentIds.getInt(node);
        return id >= 0 && cyclic[id];
    }

    public int getComponentId(CraftingGraphNode node) {
        return componentIds.getInt(node);
    }

    /** All components, indexed by id. */
    public List<Component> getComponents() {
        return components;
    }
}
