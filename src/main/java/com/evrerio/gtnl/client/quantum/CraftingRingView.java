/*
 * Shows one crafting cycle from a crafting tree widget as its own compact diagram, drawn in the
 * tree widget's area. The constructor saves the position, visibility and fold state of every ring
 * member and its children, along with the tree's scroll, zoom and size. It then finds the round
 * path, sets fold states, lays out the nodes and fits the zoom; close() puts all of that back.
 * layout() rebuilds nodes, widths, hidden counts and back-edge lines, runs again from refresh()
 * and toggle(), and supplies what draw() and nodeAt() read. Node coordinates live on the tree
 * nodes themselves through CraftingTreeRings, so the view and the tree share that state.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.core.localization.ColorUtils;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2IntMap;
import it.unimi.dsi.fastutil.objects.Reference2IntMaps;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.util.MathHelper;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class CraftingRingView {

    /**
     * Minimum horizontal room a shown subtree takes; a leaf is exactly this wide, so leaf siblings
     * sit 24 units apart.
     */
    private static final int X_SPACING = 24;

    /**
     * Most non-member children shown under one node; the rest are counted in hidden and drawn as
     * "+N".
     */
    private static final int MAX_OUTSIDE = 4;

    /**
     * Horizontal step between neighbouring back-edge lanes, used on both the left and right sides.
     */
    private static final int SEGMENT = 6;

    private static final int LANE = 6;

    private final GuiCraftingTree tree;

    private final CraftingTreeRings.Ring ring;

    /**
     * Identity set of ring members, used for membership tests.
     */
    private final Set<Object> inRing = new ReferenceOpenHashSet<>();

    /**
     * Path from the entry's first in-ring child down to the first back edge found, top to bottom
     * and without the entry; empty when no back edge is reached.
     */
    private final List<Object> round = new ObjectArrayList<>();

    private final Set<Object> onRound = new ReferenceOpenHashSet<>();

    /**
     * Shown nodes in depth-first preorder, so each parent comes before its children; layout relies
     * on this order.
     */
    private final List<Object> nodes = new ObjectArrayList<>();

    /**
     * Subtree width per shown node; its key set also serves as the "is shown" test in contains()
     * and route building.
     */
    private final Reference2IntOpenHashMap<Object> widths = new Reference2IntOpenHashMap<>();

    /**
     * Per node, how many non-member children were cut off by MAX_OUTSIDE during the latest layout.
     */
    private final Reference2IntOpenHashMap<Object> hidden = new Reference2IntOpenHashMap<>();

    private final List<Line> lines = new ObjectArrayList<>();

    /**
     * First-seen x, y, visible flag and collapsed flag (flags as 1/0) of each member and each
     * member's child, replayed by close().
     */
    private final Map<Object, int[]> saved = new Reference2ObjectOpenHashMap<>();

    private final float savedScrollX, savedScrollY, savedZoom;

    private final int[] savedSize;

    /**
     * Whether the ring's entry is a node of the tree; close() restores node state only when it is.
     */
    private final boolean ofTree;

    private final Map<Object, CraftingCycleIndex.Match> matches;

    private final int omitted;

    /**
     * Content size in tree units from the latest layout, margins and lanes included.
     */
    private int width, height;

    public CraftingRingView(GuiCraftingTree tree, CraftingTreeRings.Ring ring) {
        this(tree, ring, Map.of(), 0);
    }

    public CraftingRingView(GuiCraftingTree tree, CraftingCycleRings.Built built) {
        this(tree, built.ring(), built.matches(), built.omitted());
    }

    private CraftingRingView(GuiCraftingTree tree, CraftingTreeRings.Ring ring, Map<Object, CraftingCycleIndex.Match> matches,
        int omitted) {
        this.tree = tree;
        this.ring = ring;
        this.matches = matches;
        this.omitted = omitted;
        this.ofTree = CraftingTreeRings.allNodes(tree)
            .contains(ring.entry());
        this.savedScrollX = tree.scrollX;
        this.savedScrollY = tree.scrollY;
        this.savedZoom = CraftingTreeRings.zoom(tree);
        this.savedSize = CraftingTreeRings.treeSize(tree);
        inRing.addAll(ring.members());
        // Children are saved too, because layout moves and shows non-member children as well.
        for (Object a : ring.members()) {
            save(a);
            for (Object b : CraftingTreeRings.children(a)) {
                save(b);
            }
        }

        findRound();
        // Expand the entry and every member off the round; round members get their fold state from
        // the loop below.
        CraftingTreeRings.setCollapsed(ring.entry(), false);
        for (Object a : ring.members()) {
            if (!(a == ring.entry() || onRound.contains(a))) {
                CraftingTreeRings.setCollapsed(a, false);
            }
        }

        // fold every twelfth request along the round so long cycles stay compact
        for (int i = 0; i < round.size(); i++) {
            Object a = round.get(i);
            // A round node folds only if its 1-based position is a multiple of 12, it is a
            // request, and it is not the last; with 30 round nodes positions 12 and 24 may fold,
            // with exactly 24 only position 12.
            boolean fold = CraftingTreeRings.isRequest(a) && (i + 1) % 12 == 0 && i + 1 < round.size();
            CraftingTreeRings.setCollapsed(a, fold);
        }

        layout();

        // Fit the content plus 8 units of margin into the widget, then clamp to 0.5..1 so the view
        // never zooms in past normal size.
        float zoomLevel = Math.min(tree.widgetW / (width + 8.0f), tree.widgetH / (height + 8.0f));
        zoomLevel = MathHelper.func_76131_a(zoomLevel, 0.5f, 1.0f);
        AEBaseGui gui = (AEBaseGui) CraftingTreeRings.parentGui(tree);
        // Display pixels per GUI unit; the zoom is rounded down so each tree unit covers whole
        // pixels, e.g. zoom 0.8 at scale 2 gives floor(1.6)/2 = 0.5.
        float guiScale = (float) gui.field_146297_k.field_71443_c / gui.field_146294_l;
        float snap = (float) Math.floor(zoomLevel * guiScale) / guiScale;
        // Rounding is dropped when it falls under 0.5, e.g. zoom 0.7 at scale 1 gives 0, so 0.7
        // stays.
        if (snap >= 0.5f) {
            zoomLevel = snap;
        }
        CraftingTreeRings.setZoom(tree, zoomLevel);
        // Negative scroll centres content smaller than the viewport: width 100 in a 200-wide
        // widget at zoom 1 gives -50; larger content starts at scroll 0.
        tree.scrollX = Math.min(0.0f, (width - tree.widgetW / zoomLevel) / 2.0f);
        tree.scrollY = Math.min(0.0f, (height - tree.widgetH / zoomLevel) / 2.0f);
    }

    /**
     * computeIfAbsent keeps the first snapshot, so a node that is both a member and a child is
     * stored once, with its state from before the constructor changes anything.
     */
    private void save(Object a) {
        saved.computeIfAbsent(a, k -> new int[] { CraftingTreeRings.x(k), CraftingTreeRings.y(k),
            CraftingTreeRings.visible(k) ? 1 : 0, CraftingTreeRings.collapsed(k) ? 1 : 0 });
    }

    public CraftingTreeRings.Ring ring() {
        return ring;
    }

    public boolean ofTree() {
        return ofTree;
    }

    public Map<Object, CraftingCycleIndex.Match> matches() {
        return matches;
    }

    public int omitted() {
        return omitted;
    }

    public @Nullable RecursivePatternFinder.Cycle cycle() {
        // Returns the cycle of whichever match the map yields first, or null when there are none,
        // as with the single-argument constructor.
        for (CraftingCycleIndex.Match m : matches.values()) return m.cycle();
        return null;
    }

    /**
     * Re-runs layout so changed fold states take effect; zoom and scroll are left as they are.
     */
    public void refresh() {
        layout();
    }

    public List<Object> nodes() {
        return nodes;
    }

    /**
     * True only for nodes placed by the latest layout, not for every ring member.
     */
    public boolean contains(Object a) {
        return widths.containsKey(a);
    }

    /**
     * Counts task nodes among the in-ring descendants of a collapsed, shown node, walking only
     * through members; a non-member stops the walk below it, and the node itself is not counted.
     */
    public int foldedCrafts(Object a) {
        if (!(CraftingTreeRings.collapsed(a) && contains(a))) {
            return 0;
        }
        int n = 0;
        ObjectArrayList<Object> stack = new ObjectArrayList<>(CraftingTreeRings.children(a));
        while (!stack.isEmpty()) {
            Object c = stack.remove(stack.size() - 1);
            if (!inRing.contains(c)) {
                continue;
            }
            if (CraftingTreeRings.isTask(c)) {
                n++;
            }
            stack.addAll(CraftingTreeRings.children(c));
        }
        return n;
    }

    /**
     * Flips the fold state of an in-ring request node and relays out; it returns false and changes
     * nothing for the entry, non-members, non-requests or a node without any in-ring child.
     */
    public boolean toggle(Object a) {
        if (!(a != ring.entry() && inRing.contains(a) && CraftingTreeRings.isRequest(a))) {
            return false;
        }
        boolean any = false;
        for (Object c : CraftingTreeRings.children(a)) {
            any |= inRing.contains(c);
        }
        if (!any) {
            return false;
        }
        CraftingTreeRings.setCollapsed(a, !CraftingTreeRings.collapsed(a));
        layout();
        return true;
    }

    /**
     * Tree size, scroll and zoom are restored even when node state is not.
     */
    public void close() {
        if (ofTree) {
            for (Map.Entry<Object, int[]> e : saved.entrySet()) {
                int[] v = e.getValue();
                CraftingTreeRings.moveTo(e.getKey(), v[0], v[1]);
                CraftingTreeRings.setVisible(e.getKey(), v[2] != 0);
                CraftingTreeRings.setCollapsed(e.getKey(), v[3] != 0);
            }
        }
        CraftingTreeRings.setTreeSize(tree, savedSize[0], savedSize[1]);
        tree.scrollX = savedScrollX;
        tree.scrollY = savedScrollY;
        CraftingTreeRings.setZoom(tree, savedZoom);
    }

    /**
     * Depth-first search over members, leftmost child first because children are pushed in
     * reverse, stopping at the first back-edge node.
     */
    private void findRound() {
        ObjectArrayList<Object> stack = new ObjectArrayList<>();
        for (Object c : CraftingTreeRings.children(ring.entry())) {
            if (inRing.contains(c)) {
                stack.add(c);
            }
        }
        while (!stack.isEmpty()) {
            Object a = stack.remove(stack.size() - 1);
            if (!ring.backEdges()
                .contains(a)) {
                List<Object> kids = CraftingTreeRings.children(a);
                for (int i = kids.size() - 1; i >= 0; i--) {
                    if (inRing.contains(kids.get(i))) {
                        stack.add(kids.get(i));
                    }
                }
                continue;
            }
            // walk back from the first back edge to the entry to get the round path
            for (Object s = a; s != null && s != ring.entry(); s = CraftingTreeRings.parent(s)) {
                // Prepending keeps the round ordered from the entry's child down to the back edge.
                round.add(0, s);
            }
            break;
        }
        onRound.addAll(round);
    }

    /**
     * The entry shows only the round's first node, folded or non-member nodes show none, and an
     * expanded member shows its round child, then other members in tree order, then at most
     * MAX_OUTSIDE non-members.
     */
    private List<Object> shownChildren(Object a) {
        if (a == ring.entry()) {
            return round.isEmpty() ? List.of() : List.of(round.get(0));
        }
        if (!(inRing.contains(a) && !CraftingTreeRings.collapsed(a))) {
            return List.of();
        }
        ObjectArrayList<Object> around = new ObjectArrayList<>();
        ObjectArrayList<Object> outside = new ObjectArrayList<>();
        for (Object c : CraftingTreeRings.children(a)) {
            if (onRound.contains(c)) {
                // The first child gets its parent's x, so the round child sits directly below its
                // parent.
                around.add(0, c);
            } else if (inRing.contains(c)) {
                around.add(c);
            } else {
                outside.add(c);
            }
        }
        if (outside.size() > MAX_OUTSIDE) {
            // E.g. 7 non-member children keep the first 4 and record 3, drawn later as "+3".
            hidden.put(a, outside.size() - MAX_OUTSIDE);
            outside = new ObjectArrayList<>(outside.subList(0, MAX_OUTSIDE));
        }
        around.addAll(outside);
        return around;
    }

    private void layout() {
        nodes.clear();
        widths.clear();
        hidden.clear();
        lines.clear();
        Reference2ObjectOpenHashMap<Object, List<Object>> kids = new Reference2ObjectOpenHashMap<>();

        // Preorder walk over shownChildren; pushing in reverse pops the leftmost child first, and
        // each call also refills hidden.
        ObjectArrayList<Object> stack = new ObjectArrayList<>();
        stack.add(ring.entry());
        while (!stack.isEmpty()) {
            Object a = stack.remove(stack.size() - 1);
            nodes.add(a);
            List<Object> shown = shownChildren(a);
            kids.put(a, shown);
            for (int i = shown.size() - 1; i >= 0; i--) {
                stack.add(shown.get(i));
            }
        }
        // Walking preorder backwards meets every child before its parent, so a width is the sum of
        // its children's widths but never below X_SPACING; children of 24 and 48 give 72.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Object a = nodes.get(i);
            int w = 0;
            for (Object c : kids.get(a)) {
                w += widths.getInt(c);
            }
            widths.put(a, Math.max(X_SPACING, w));
        }
        // The entry is anchored at (0, 4); every other node is placed from its parent, which
        // preorder places first.
        CraftingTreeRings.moveTo(ring.entry(), 0, 4);
        int maxX = 0, maxY = 0;
        for (Object a : nodes) {
            CraftingTreeRings.setVisible(a, true);
            int x = CraftingTreeRings.x(a);
            int y = CraftingTreeRings.y(a);
            // A node's box counts as 21 units square for the content bounds.
            maxX = Math.max(maxX, x + 21);
            maxY = Math.max(maxY, y + 21);
            // Children sit 26 units below a request and 28 below any other node, each at the left
            // edge of its width slot, starting at the parent's x.
            int childY = y + 16 + (CraftingTreeRings.isRequest(a) ? 10 : 12);
            int cx = x;
            for (Object c : kids.get(a)) {
                CraftingTreeRings.moveTo(c, cx, childY);
                cx += widths.getInt(c);
            }
        }
        // each back edge is drawn as a route from its maker to the nearest shown ancestor
        ObjectArrayList<Route> routes = new ObjectArrayList<>();
        for (Object a : ring.members()) {
            if (!ring.backEdges()
                .contains(a)) {
                continue;
            }
            Object m = CraftingTreeRings.maker(a);
            Object t = a;
            // t climbs from the back edge to the closest shown ancestor, since a folded node may
            // hide the back edge itself.
            while (t != null && !widths.containsKey(t)) {
                t = CraftingTreeRings.parent(t);
            }
            // Skipped when there is no maker, nothing shown to point at, the maker is not shown,
            // or the route would loop onto the maker.
            if (m == null || t == null || !widths.containsKey(m) || t == m) {
                continue;
            }
            int my = CraftingTreeRings.y(m), ty = CraftingTreeRings.y(t);
            // Routes go round the left when both ends are leftmost on their rows, round the right
            // when both are rightmost instead, and otherwise still round the left.
            boolean byLeft = outermost(m, -1) && outermost(t, -1);
            boolean byRight = !byLeft && outermost(m, 1) && outermost(t, 1);
            // A left-routed end with a row neighbour on its left leaves or enters under the node,
            // 22 units down; other ends use mid-height, 8 units down.
            int y1 = !byRight && !outermost(m, -1) ? my + 22 : my + 8;
            int y2 = !byRight && !outermost(t, -1) ? ty + 22 : ty + 8;
            routes.add(
                new Route(
                    m,
                    t,
                    byRight,
                    Math.min(y1, y2),
                    Math.max(y1, y2)));
        }
        // Lanes are numbered per side but share one array indexed by route.
        int[] lane = new int[routes.size()];
        int leftLanes = assignLanes(routes, false, lane);
        int rightLanes = assignLanes(routes, true, lane);
        // Room for the left lanes plus gaps of 3 and 4; two left lanes give 19, and every node
        // shifts right by that.
        int leftMargin = 3 + SEGMENT * leftLanes + 4;
        for (Object a : nodes) {
            CraftingTreeRings.moveTo(a, CraftingTreeRings.x(a) + leftMargin, CraftingTreeRings.y(a));
        }
        maxX += leftMargin;
        for (int i = 0; i < routes.size(); i++) {
            Route r = routes.get(i);
            Object m = r.maker(), t = r.to();
            int mx = CraftingTreeRings.x(m), my = CraftingTreeRings.y(m);
            int tx = CraftingTreeRings.x(t), ty = CraftingTreeRings.y(t);
            IntArrayList pts = new IntArrayList();
            if (r.right()) {
                // Right lanes start 4 units past the content edge and step outward; the route
                // leaves the maker's right side and returns into the target's right side.
                int rx = maxX + 4 + SEGMENT * lane[i];
                pts.addAll(IntList.of(mx + 22, my + 8, rx, my + 8, rx, ty + 8, tx + 22, ty + 8));
            } else {
                // Lane 0 lies closest to the nodes: with leftMargin 19, lane 0 runs at x 10 and
                // lane 1 at x 4.
                int lx = leftMargin - 3 - SEGMENT * (lane[i] + 1);
                if (outermost(m, -1)) {
                    pts.addAll(IntList.of(mx - 4, my + 8, lx, my + 8));
                } else {
                    // From under the maker's left corner: a 1-unit stub down, then left beneath
                    // the row to the lane.
                    pts.addAll(IntList.of(mx + 2, my + 21, mx + 2, my + 22, lx, my + 22));
                }
                if (outermost(t, -1)) {
                    pts.addAll(IntList.of(lx, ty + 8, tx - 4, ty + 8));
                } else {
                    // Mirror of the start: along beneath the target's row, then a 1-unit stub up
                    // so the arrow points into the node.
                    pts.addAll(IntList.of(lx, ty + 22, tx + 2, ty + 22, tx + 2, ty + 21));
                }
            }
            int[] line = pts.toIntArray();
            lines.add(new Line(line, ColorUtils.searchGoToHighlight.getColor()));
        }
        // Right lane room is added only now, since right routes were placed from the edge without
        // it.
        maxX += SEGMENT * rightLanes;

        width = maxX + 4;
        height = maxY + 4;
        CraftingTreeRings.setTreeSize(tree, width, height);
    }

    // greedy lane assignment: shortest routes first, each takes the lowest lane free over its span
    private static int assignLanes(List<Route> routes, boolean right, int[] lane) {
        IntArrayList idx = new IntArrayList();
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i)
                .right() == right) {
                idx.add(i);
            }
        }
        // Short routes claim inner lanes first, and ends that merely touch count as overlapping;
        // spans [40,50], [10,30], [20,60] get lanes 0, 0 and 1, returning 2.
        idx.sort((IntComparator) (a, b) -> Integer.compare(span(routes.get(a)), span(routes.get(b))));
        int lanes = 0;
        for (int k = 0; k < idx.size(); k++) {
            int i = idx.getInt(k);
            Route r = routes.get(i);
            int l = 0;
            // After each clash the scan restarts on the next lane, checking only routes already
            // assigned in this pass.
            for (boolean clash = true; clash;) {
                clash = false;
                for (int j = 0; j < k; j++) {
                    Route o = routes.get(idx.getInt(j));
                    if (lane[idx.getInt(j)] == l && o.top() <= r.bottom() && r.top() <= o.bottom()) {
                        clash = true;
                        l++;
                        break;
                    }
                }
            }
            lane[i] = l;
            lanes = Math.max(lanes, l + 1);
        }
        return lanes;
    }

    private static int span(Route r) {
        return r.bottom() - r.top();
    }

    /**
     * True when no other shown node on the same row (equal y) lies on the given side: -1 checks
     * the left, 1 the right.
     */
    private boolean outermost(Object a, int side) {
        int ax = CraftingTreeRings.x(a), ay = CraftingTreeRings.y(a);
        for (Object b : nodes) {
            if (b != a && CraftingTreeRings.y(b) == ay && Integer.signum(CraftingTreeRings.x(b) - ax) == side) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes screen mouse coordinates; markers runs inside the zoomed transform, so it draws in
     * tree units above the nodes.
     */
    public void draw(int mouseX, int mouseY, Runnable markers) {
        AEBaseGui gui = (AEBaseGui) CraftingTreeRings.parentGui(tree);
        // Left-button drags are passed to the tree in GUI-relative coordinates.
        if (Mouse.isButtonDown(0)) {
            tree.mouseDragged(mouseX - gui.getGuiLeft(), mouseY - gui.getGuiTop());
        }
        float zoom = CraftingTreeRings.zoom(tree);
        // Scroll is clamped so at least 4 units of content stay in the viewport on each side.
        tree.scrollX = MathHelper.func_76131_a(tree.scrollX, -tree.widgetW / zoom + 4, width - 4);
        tree.scrollY = MathHelper.func_76131_a(tree.scrollY, -tree.widgetH / zoom + 4, height - 4);

        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        float guiScale = (float) gui.field_146297_k.field_71443_c / gui.field_146294_l;
        // GL scissor boxes are in window pixels measured from the bottom, so the y origin uses the
        // gap between the widget's lower edge and the GUI's lower edge.
        int clipY = gui.getYSize() - tree.widgetY - tree.widgetH;
        GL11.glScissor(
            (int) ((gui.getGuiLeft() + tree.widgetX) * guiScale),
            (int) ((gui.getGuiTop() + clipY) * guiScale),
            (int) (tree.widgetW * guiScale),
            (int) (tree.widgetH * guiScale));
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glPushMatrix();
        // Maps tree units to the screen: shift by the widget origin minus the zoomed scroll, then
        // scale by zoom.
        GL11.glTranslatef(tree.widgetX - tree.scrollX * zoom, tree.widgetY - tree.scrollY * zoom, 0);
        GL11.glScalef(zoom, zoom, 1);

        // Parent links draw first, then back-edge routes, then nodes on top.
        for (Object a : nodes) {
            if (a != ring.entry()) {
                CraftingTreeRings.drawParentLine(a);
            }
        }
        for (Line l : lines) {
            drawLine(l);
        }
        // The hovered node is set for the tooltip before the nodes are drawn.
        CraftingTreeRings.setTooltipNode(tree, nodeAt(mouseX - gui.getGuiLeft(), mouseY - gui.getGuiTop()));
        for (Object a : nodes) {
            CraftingTreeRings.draw(a);
        }
        FontRenderer fr = gui.getFontRenderer();
        for (Reference2IntMap.Entry<Object> e : Reference2IntMaps.fastIterable(hidden)) {
            String s = "+" + e.getIntValue();
            int dx = CraftingTreeRings.x(e.getKey()) + 20;
            int dy = CraftingTreeRings.y(e.getKey()) + 18;
            GL11.glPushMatrix();
            // Raised in z so it draws in front; text is drawn at half scale, so positions are
            // doubled to land at the node's lower right.
            GL11.glTranslatef(0, 0, 200);
            GL11.glScalef(0.5f, 0.5f, 1);
            fr.func_85187_a(s, dx * 2, dy * 2, ColorUtils.searchboxText.getColor(), true);
            GL11.glPopMatrix();
        }
        markers.run();
        GL11.glPopMatrix();

        // Thumb position is scroll as a fraction of content size, clamped to 0..1, so centring
        // scroll pins it at the start.
        float xScroll = MathHelper.func_76131_a(tree.scrollX / width, 0.0f, 1.0f);
        float yScroll = MathHelper.func_76131_a(tree.scrollY / height, 0.0f, 1.0f);
        int barX = (int) (tree.widgetX + xScroll * (tree.widgetW - 24));
        int barY = (int) (tree.widgetY + yScroll * (tree.widgetH - 24));
        int c = ColorUtils.craftingTreeScrollbar.getColor();
        int byEnd = tree.widgetY + tree.widgetH;
        int bxEnd = tree.widgetX + tree.widgetW;
        // A 25-unit thumb on a 1-unit strip along the bottom edge, and the vertical one along the
        // right edge.
        net.minecraft.client.gui.Gui.func_73734_a(barX, byEnd - 2, barX + 25, byEnd - 1, c);
        net.minecraft.client.gui.Gui.func_73734_a(bxEnd - 2, barY + 1, bxEnd - 1, barY + 24, c);
        // Restores the scissor test and other attributes pushed above.
        GL11.glPopAttrib();
    }

    /**
     * Each segment between consecutive points is a 1-unit-thick filled rectangle, the +1 making
     * both end points inclusive; segments are horizontal or vertical, which is all layout
     * produces.
     */
    private void drawLine(Line line) {
        int[] p = line.points();
        int n = p.length / 2;
        for (int i = 0; i + 1 < n; i++) {
            int x1 = p[2 * i], y1 = p[2 * i + 1], x2 = p[2 * i + 2], y2 = p[2 * i + 3];
            Gui.func_73734_a(
                Math.min(x1, x2),
                Math.min(y1, y2),
                Math.max(x1, x2) + 1,
                Math.max(y1, y2) + 1,
                line.color());
            // arrow head on the last segment
            if (i + 2 == n) {
                // The head is three bars across the last segment, 3, 5 and 7 units long at 1, 2
                // and 3 units back, forming a triangle aimed at the end point.
                int vx = Integer.signum(x2 - x1), vy = Integer.signum(y2 - y1);
                for (int k = 1; k <= 3; k++) {
                    int tx = x2 - vx * k, ty = y2 - vy * k;
                    if (vx != 0) {
                        Gui.func_73734_a(tx, ty - k, tx + 1, ty + k + 1, line.color());
                    } else {
                        Gui.func_73734_a(tx - k, ty, tx + k + 1, ty + 1, line.color());
                    }
                }
            }
        }
    }

    /**
     * Converts GUI-relative mouse coordinates to tree units and returns the first node in preorder
     * whose 24-unit square from (x-3, y-3) holds the point; null outside the widget or over empty
     * space.
     */
    public @Nullable Object nodeAt(int mouseX, int mouseY) {
        if (!tree.isPointInWidget(mouseX, mouseY)) {
            return null;
        }
        float zoom = CraftingTreeRings.zoom(tree);
        float px = (mouseX - tree.widgetX) / zoom + tree.scrollX;
        float py = (mouseY - tree.widgetY) / zoom + tree.scrollY;
        for (Object a : nodes) {
            int x = CraftingTreeRings.x(a), y = CraftingTreeRings.y(a);
            if (px >= x - 3 && px < x + 21 && py >= y - 3 && py < y + 21) {
                return a;
            }
        }
        return null;
    }

    /**
     * Flat x,y pairs of an axis-aligned polyline that ends at the arrow head.
     */
    private record Line(int[] points, int color) {}

    /**
     * top and bottom are the route's vertical extent, used only for lane overlap.
     */
    private record Route(Object maker, Object to, boolean right, int top, int bottom) {}
}
