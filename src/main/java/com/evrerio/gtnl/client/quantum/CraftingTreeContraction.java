/*
 * Collapses each crafting ring of a tree into its entry node for display. of walks every ring
 * once, hides the non-entry members, moves their out-of-ring children under the entry, and records
 * these reroutes in identity-keyed maps. childrenOf and parentOf answer from those maps first and
 * otherwise use the tree's own links. layout then follows those links to size and place the
 * contracted tree.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.client.gui.widgets.GuiCraftingTree;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/**
 * Single visual element per crafting ring: the entry stays, all other members are hidden and their out-edges are
 * rerouted to the entry.
 */
public class CraftingTreeContraction {

    /**
     * Contracted child lists, kept only for ring entries: the entry's own out-of-ring children,
     * then those of each other member.
     */
    private final Map<Object, List<Object>> children = new Reference2ObjectOpenHashMap<>();
    private final Map<Object, Object> parents = new Reference2ObjectOpenHashMap<>();
    /**
     * Hidden ring member mapped to the entry it is drawn on.
     */
    private final Map<Object, Object> cycleNodes = new Reference2ObjectOpenHashMap<>();
    private final List<Object> all;

    private CraftingTreeContraction(List<Object> all) {
        this.all = all;
    }

    public static CraftingTreeContraction of(GuiCraftingTree tree, Map<Object, CraftingTreeRings.Ring> rings) {
        List<Object> nodes = CraftingTreeRings.allNodes(tree);
        // The copy keeps every node, hidden members included, before they are removed from nodes
        // below.
        CraftingTreeContraction contraction = new CraftingTreeContraction(new ObjectArrayList<>(nodes));
        for (CraftingTreeRings.Ring ring : rings.values()) {
            Object entry = ring.entry();
            ReferenceOpenHashSet<Object> inRing = new ReferenceOpenHashSet<>();
            inRing.addAll(ring.members());

            ObjectArrayList<Object> under = new ObjectArrayList<>();
            for (Object child : CraftingTreeRings.children(entry)) {
                if (!inRing.contains(child)) under.add(child);
            }
            for (Object member : ring.members()) {
                if (member == entry) continue;
                contraction.cycleNodes.put(member, entry);
                for (Object child : CraftingTreeRings.children(member)) {
                    if (inRing.contains(child)) continue;
                    under.add(child);
                    contraction.parents.put(child, entry);
                }
            }
            contraction.children.put(entry, under);
            // Expanded so the rerouted children under the entry can show.
            CraftingTreeRings.setCollapsed(entry, false);
        }
        // Removes hidden members from the list obtained for the tree; the copy held in all is
        // unaffected.
        nodes.removeIf(contraction.cycleNodes::containsKey);
        return contraction;
    }

    public List<Object> allNodes() {
        return all;
    }

    @Nullable
    public Object cycleNodeOf(Object node) {
        return cycleNodes.get(node);
    }

    public List<Object> childrenOf(Object node) {
        List<Object> under = children.get(node);
        return under != null ? under : CraftingTreeRings.children(node);
    }

    @Nullable
    public Object parentOf(Object node) {
        Object parent = parents.get(node);
        return parent != null ? parent : CraftingTreeRings.parent(node);
    }

    public void layout(GuiCraftingTree tree) {
        List<Object> nodes = CraftingTreeRings.allNodes(tree);
        // Bottom-up widths: walking in reverse relies on children following their parents in the
        // list, so a child's width is set before its parent sums it. Collapsed nodes and leaves
        // get the minimum of 24; children of widths 24 and 40 give 64.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Object node = nodes.get(i);
            int width = 0;
            if (!CraftingTreeRings.collapsed(node)) {
                for (Object child : childrenOf(node)) width += CraftingTreeRings.subtreeWidth(child);
            }
            CraftingTreeRings.setSubtreeWidth(node, Math.max(24, width));
        }
        TreeMap<Integer, ArrayList<Object>> rows = CraftingTreeRings.rows(tree);
        rows.clear();
        int treeWidth = 0;
        int treeHeight = 0;
        for (Object node : nodes) {
            Object parent = parentOf(node);
            // A parent earlier in the list already has its flag, so one hidden or collapsed
            // ancestor hides the whole subtree.
            boolean visible = parent == null || (CraftingTreeRings.visible(parent) && !CraftingTreeRings.collapsed(
                parent));
            CraftingTreeRings.setVisible(node, visible);
            if (!visible) continue;
            int x = CraftingTreeRings.x(node);
            int y = CraftingTreeRings.y(node);
            rows.computeIfAbsent(y, k -> new ArrayList<>())
                .add(node);
            treeWidth = Math.max(treeWidth, x + 16);
            treeHeight = Math.max(treeHeight, y + 16);
            int childX = x;
            // Children sit side by side from the parent's x, 26 or 28 pixels lower. A non-request
            // node at (0, 0) puts children of widths 24 and 40 at (0, 28) and (24, 28).
            int childY = y + 16 + (CraftingTreeRings.isRequest(node) ? 10 : 12);
            for (Object child : childrenOf(node)) {
                CraftingTreeRings.moveTo(child, childX, childY);
                childX += CraftingTreeRings.subtreeWidth(child);
            }
        }
        for (ArrayList<Object> row : rows.values()) {
            row.sort(Comparator.comparingInt(CraftingTreeRings::x));
        }
        // Hidden members are stacked on their entry's spot and forced invisible last, overriding
        // anything the pass set for them.
        for (Map.Entry<Object, Object> entry : cycleNodes.entrySet()) {
            Object at = entry.getValue();
            CraftingTreeRings.moveTo(entry.getKey(), CraftingTreeRings.x(at), CraftingTreeRings.y(at));
            CraftingTreeRings.setVisible(entry.getKey(), false);
        }
        CraftingTreeRings.setTreeSize(tree, treeWidth, treeHeight);
    }
}
