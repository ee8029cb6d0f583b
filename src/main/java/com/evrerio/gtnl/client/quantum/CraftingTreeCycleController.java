package com.evrerio.gtnl.client.quantum;

import appeng.api.storage.data.IAEStack;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.core.localization.ColorUtils;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.resolvers.CraftableItemResolver;
import appeng.crafting.v2.resolvers.CraftingTask;

import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.MathHelper;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

/**
 * View state of one crafting tree: cycle contraction, zoom, the stack of open
 * cycle rings, and the recursive-pattern match map. The GUI forwards input
 * events and draw calls through the methods here.
 */
public class CraftingTreeCycleController {

    private final GuiCraftingTree tree;
    private final Supplier<CraftingRequest> request;

    private Map<Object, CraftingTreeRings.Ring> rings = Map.of();
    private CraftingRequest foldedRequest;
    private CraftingTreeContraction contraction;
    private CraftingCycleIndex index;
    /** Cycle matches of the tree; an open ring view keeps its own. */
    private Map<Object, CraftingCycleIndex.Match> matches;

    private final List<CraftingRingView> views = new ObjectArrayList<>();
    private boolean settingRequest;

    private Object focus;
    private long focusUntil;
    public static final long FOCUS_MILLIS = 2000;

    public CraftingTreeCycleController(GuiCraftingTree tree, Supplier<CraftingRequest> request) {
        this.tree = tree;
        this.request = request;
    }

    /**
     * Top-of-stack ring, or {@code null} outside a ring.
     */
    @Nullable
    public CraftingRingView ringView() {
        return views.isEmpty() ? null : views.getLast();
    }

    /* ---- setRequest folding ---- */

    public void beforeSetRequest(CraftingRequest newRequest) {
        // This stays true until afterSetRequest's finally block, and backToTree leaves the rings
        // open meanwhile. Only rings of the tree are dropped, and only when the request object
        // really changes; rings built from a cycle survive.
        settingRequest = true;
        if (newRequest != request.get()) {
            views.removeIf(CraftingRingView::ofTree);
            this.contraction = null;
            this.focus = null;
        }
    }

    public void afterSetRequest(CraftingRequest newRequest, String search) {
        try {
            // The same request is folded only once. The finally block still clears settingRequest
            // on this early return.
            if (newRequest == this.foldedRequest) return;
            this.foldedRequest = newRequest;

            // rings and matches are recomputed for every new request
            this.rings = CraftingTreeRings.fold(tree);
            // The match map is keyed by node identity, so it is invalidated whenever the nodes may
            // be replaced.
            this.matches = null;
            // no cycles: the plain tree stays as it is
            if (this.rings.isEmpty()) return;

            this.contraction = CraftingTreeContraction.of(tree, rings);
            CraftingTreeRings.rebuildLayout(tree);
            tree.updateSearchGoToList(search);
        } finally {
            settingRequest = false;
        }
    }

    /** Lays out the contracted tree; false when there is no contraction. */
    public boolean layoutContracted() {
        if (contraction == null) return false;
        contraction.layout(tree);
        return true;
    }

    public void setCycles(CraftingCycleIndex index) {
        this.index = index;
        this.matches = null;
    }

    /** Cycle matches of the tree currently shown. */
    private Map<Object, CraftingCycleIndex.Match> matches() {
        // null means stale. An empty result is cached too and is rebuilt only after setCycles or a
        // new request.
        if (matches == null) {
            matches = new Reference2ObjectOpenHashMap<>();
            if (index != null && request.get() != null) {
                // A contracted tree has its own nodes, so matches must be keyed by those and not
                // by the plain tree's nodes.
                var nodes = contraction != null ? contraction.allNodes() : CraftingTreeRings.allNodes(tree);
                for (var node : nodes) {
                    if (!CraftingTreeRings.isTask(node)) continue;
                    // The cast to Object lets the pattern test compile whatever static type task()
                    // declares.
                    if ((Object) CraftingTreeRings.task(node) instanceof
                            CraftableItemResolver.CraftFromPatternTask craft) {
                        var match = index.match(craft.pattern);
                        if (match != null) matches.put(node, match);
                    }
                }
            }
        }
        return matches;
    }

    public void closeRingView() {
        if (views.isEmpty()) return;
        views.removeLast().close();
        var outer = ringView();
        // The outer view is refreshed after the inner one closes, as it may have changed
        // meanwhile.
        if (outer != null) outer.refresh();
    }

    /** Closes every open ring, innermost first. */
    private void closeAllRings() {
        while (!views.isEmpty()) views.removeLast().close();
    }

    public boolean openCycle(RecursivePatternFinder.Cycle cycle, @Nullable IAEStack<?> start) {
        if (index == null) return false;

        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        // No client world means no ring can be built. build may also return null.
        var built = world == null ? null : CraftingCycleRings.build(tree, index, cycle, start, world);
        if (built == null) return false;

        views.add(new CraftingRingView(tree, built));
        return true;
    }

    /** Action opening a further ring from a node of the open ring, or null if there is none. */
    @Nullable
    private Runnable nested(Object node) {
        var view = ringView();
        if (view == null || !view.contains(node) || node == view.ring().entry() || !CraftingTreeRings.isRequest(node)) {
            return null;
        }
        // A ring of the tree is preferred over any cycle from the index.
        var ring = this.rings.get(node);
        if (ring != null) return () -> views.add(new CraftingRingView(tree, ring));
        // Members of the open ring get no nested action of their own.
        if (index == null || view.ring().members().contains(node)) return null;

        var stack = CraftingTreeRings.request(node).stack;
        var shown = view.cycle();
        var entryStack = CraftingTreeRings.request(view.ring().entry()).stack;
        for (var cycle : index.cyclesWith(stack)) {
            // The cycle already shown is skipped so it is not reopened inside itself. The first
            // remaining cycle wins.
            if (cycle == shown) continue;
            // in a ring of the tree, cycles through the ring's entry item are skipped
            if (shown == null && cycle.items().stream().anyMatch(entryStack::isSameType)) continue;
            return () -> openCycle(cycle, stack);
        }
        return null;
    }

    /** A node's matched cycle, looked up in the tree first, then in the open ring. */
    private CraftingCycleIndex.Match matchOf(Object node) {
        var match = matches().get(node);
        var view = ringView();
        if (match == null && view != null) match = view.matches().get(node);
        return match;
    }

    /** Patterns of the hovered node or ring, otherwise of the open ring. */
    public List<CraftingCycleIndex.Match> hoveredPatterns() {
        var node = CraftingTreeRings.tooltipNode(tree);
        var view = ringView();
        if (node != null) {
            var match = matchOf(node);
            if (match != null) return List.of(match);

            var ring = rings.get(node);
            if (ring != null) return matchesOf(ring.members());
        }
        return view != null ? matchesOf(view.ring().members()) : List.of();
    }

    private List<CraftingCycleIndex.Match> matchesOf(List<Object> nodes) {
        var result = new ObjectArrayList<CraftingCycleIndex.Match>();
        for (var node : nodes) {
            var match = matchOf(node);
            // each pattern location only once
            if (match != null && result.stream().noneMatch(m -> m.location() == match.location())) result.add(match);
        }
        return result;
    }

    /**
     * Draws the open ring; true means the caller must draw nothing else.
     */
    public boolean drawRing(int guiMouseX, int guiMouseY, boolean inScreenshotMode) {
        var view = ringView();
        // In screenshot mode the plain tree is drawn instead of the ring.
        if (view == null || inScreenshotMode) return false;

        view.draw(guiMouseX, guiMouseY, () -> drawMarks(view.nodes()));
        return true;
    }

    /** Ring links, match/blocking markers and the focus outline of the tree currently shown. */
    public void drawMarks(@Nullable List<Object> shown) {
        var mc = Minecraft.func_71410_x();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1F, 1F, 1F, 1F);

        // ring markers sit at the slot's top-right corner
        if (shown == null) {
            for (var entry : rings.keySet()) {
                if (!CraftingTreeRings.visible(entry)) continue;
                RecursivePatternButton.drawIcon(mc, CraftingTreeRings.x(entry) + 11, CraftingTreeRings.y(entry) - 5, 9, 300);
            }
        } else {
            for (var node : shown) {
                if (nested(node) == null) continue;
                RecursivePatternButton.drawIcon(mc, CraftingTreeRings.x(node) + 11, CraftingTreeRings.y(node) - 5, 9, 300);
            }
        }

        // a ring built from a cycle uses its own matches, otherwise the tree's
        var view = ringView();
        var shownMatches = view == null || view.ofTree() ? matches() : view.matches();
        for (var entry : shownMatches.entrySet()) {
            var node = entry.getKey();
            // On the plain tree visibility decides. Inside a ring only the listed nodes are drawn.
            if (shown == null ? !CraftingTreeRings.visible(node) : !shown.contains(node)) continue;
            // Blocking matches are tinted red. The color is reset after each icon so the next one
            // is not tinted.
            if (entry.getValue().blocking()) GL11.glColor4f(1F, 0.4F, 0.4F, 1F);
            RecursivePatternButton.drawIcon(mc, CraftingTreeRings.x(node) - 5, CraftingTreeRings.y(node) - 5, 8, 300);
            GL11.glColor4f(1F, 1F, 1F, 1F);
        }

        // the node last located, outlined for a short time on the plain tree only
        var focus = this.focus;
        if (focus != null && shown == null) {
            // Focus expires lazily, the next time it is drawn after its deadline.
            if (System.currentTimeMillis() > focusUntil) {
                this.focus = null;
            } else if (CraftingTreeRings.visible(focus)) {
                GL11.glPushMatrix();
                // The outline is lifted in z so it draws over the slot.
                GL11.glTranslatef(0F, 0F, 250F);
                CraftingTreeRings.drawSlotOutline(tree, CraftingTreeRings.x(focus), CraftingTreeRings.y(focus),
                        ColorUtils.searchGoToHighlight.getColor(), CraftingTreeRings.isTask(focus));
                GL11.glPopMatrix();
            }
        }

        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /** Ctrl+scroll zoom about the cursor, snapped to whole screen pixels. */
    public boolean zoomByPixels(int mouseX, int mouseY, int wheel) {
        // Shift held, Ctrl not held, or no wheel movement leaves the event to the caller.
        if (wheel == 0 || GuiScreen.func_146272_n() || !GuiScreen.func_146271_m()) return false;

        var gui = (AEBaseGui) CraftingTreeRings.parentGui(tree);
        // s is screen pixels per GUI unit, so old * s is how many screen pixels one content unit
        // covers before the zoom.
        float s = (float) gui.field_146297_k.field_71443_c / gui.field_146294_l;
        float old = CraftingTreeRings.zoom(tree);
        float zoom = MathHelper.func_76131_a(old * (float) Math.pow(1.4, wheel), 0.1F, 8F);
        float oldPx = old * s;
        long px = Math.round(zoom * s);
        // Each notch moves at least one whole screen pixel in the wheel's direction. With s = 2,
        // old = 1 and wheel = 1, zoom 1.4 gives px = round(2.8) = 3, which already passes floor(2)
        // + 1, so zoom becomes 1.5.
        if (wheel > 0) px = Math.max(px, (long) Math.floor(oldPx) + 1);
        else px = Math.min(px, (long) Math.ceil(oldPx) - 1);
        // The cap of floor(8 * s) keeps the snapped value within the 8x clamp applied above.
        px = Math.min(px, (long) Math.floor(8F * s));
        // Below one pixel no snapping is done. From oldPx = 1 with wheel = -1, px is forced to 0
        // and the unsnapped zoom is kept.
        if (px >= 1) zoom = px / s;

        // keep the content below the cursor under the cursor
        mouseX -= tree.widgetX;
        mouseY -= tree.widgetY;
        // The content point under the cursor is scroll + mouse / zoom. Keeping it fixed needs this
        // offset: mouse 100, old 1, zoom 2 adds 50.
        tree.scrollX += mouseX / old - mouseX / zoom;
        tree.scrollY += mouseY / old - mouseY / zoom;
        CraftingTreeRings.setZoom(tree, zoom);
        return true;
    }

    /**
     * true when the tooltip was drawn by the cycle controller; the caller
     * falls back to the plain item-stack tooltip otherwise.
     */
    public boolean drawCycleTooltip(int guiMouseX, int guiMouseY) {
        var node = CraftingTreeRings.tooltipNode(tree);
        if (node == null) return false;

        var view = ringView();
        var extra = new StringBuilder();
        // The entry of the open ring is that ring itself, so it gets no "open ring" note.
        var ring = view != null && view.ring().entry() == node ? null : this.rings.get(node);
        if (ring != null) {
            extra.append('\n').append(StatCollector
                    .func_74837_a("gtnl.gui.crafting_ring.tooltip", ring.crafts(), ring.backEdges().size()))
                    .append('\n').append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.open"));
            if (view == null) extra.append('\n').append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.fold_inputs"));
        } else if (nested(node) != null) {
            extra.append('\n').append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.nested"))
                    .append('\n').append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.open"));
        }

        var match = matchOf(node);
        if (match != null) {
            extra.append('\n').append(StatCollector.func_74837_a(
                    match.cycle().netOutput() ? "gtnl.gui.recursive_patterns.tooltip.net"
                            : "gtnl.gui.recursive_patterns.tooltip.no_net", match.number()))
                    .append('\n').append(StatCollector.func_74837_a("gtnl.gui.recursive_patterns.tooltip.machines",
                            match.location().machines().size(), RecursivePatternReport.highlightKeyName()));
            if (view == null) extra.append('\n').append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.open"));
        }

        // notes for nodes of the open ring
        if (view != null && view.contains(node)) {
            int folded = view.foldedCrafts(node);
            if (folded > 0) extra.append('\n')
                    .append(StatCollector.func_74837_a("gtnl.gui.crafting_ring.folded", folded));
            extra.append('\n').append(StatCollector.func_74838_a("gtnl.gui.crafting_ring.locate"));
        }
        // Nothing to add means the caller's plain tooltip is used.
        if (extra.length() == 0) return false;

        String tip = CraftingTreeRings.isRequest(node)
                ? CraftingTreeRings.request(node).getTooltipText()
                : ((CraftingTask) CraftingTreeRings.task(node)).getTooltipText();
        ((AEBaseGui) CraftingTreeRings.parentGui(tree)).drawTooltip(guiMouseX, guiMouseY, tip + extra);
        return true;
    }

    /** true when the release belonged to cycle handling and AE's button logic must not run. */
    public boolean mouseReleased(int guiMouseX, int guiMouseY, int button) {
        if (button != 0) return false;

        var view = ringView();
        if (view != null) {
            // update the drag state at the release position first
            tree.mouseDragged(guiMouseX, guiMouseY);
            var pressed = CraftingTreeRings.pressedNode(tree);
            CraftingTreeRings.releasePress(tree);
            // a drag or a node moved away from the cursor must not toggle/open anything
            if (pressed == null || CraftingTreeRings.dragging(tree) || pressed != view.nodeAt(guiMouseX, guiMouseY)) {
                return true;
            }

            var nestedRing = nested(pressed);
            // Shift locates the node. Otherwise a nested ring takes precedence over toggling the
            // node.
            if (GuiScreen.func_146272_n()) locate(pressed);
            else if (nestedRing != null) nestedRing.run();
            else view.toggle(pressed);
            return true;
        }

        // act only when the release lands on the node that was pressed and no drag happened
        var pressed = CraftingTreeRings.pressedNode(tree);
        if (pressed == null || CraftingTreeRings.dragging(tree) || pressed != CraftingTreeRings.nodeAt(tree, guiMouseX, guiMouseY)) {
            return false;
        }

        CraftingTreeRings.Ring ring = this.rings.get(pressed);
        var match = this.matches().get(pressed);
        if (ring != null) {
            // Shift on a ring entry returns false so AE's own handling of that node runs.
            if (GuiScreen.func_146272_n()) return false;
            // The press is released before the view changes so it cannot act on the new view.
            CraftingTreeRings.releasePress(tree);
            views.add(new CraftingRingView(tree, ring));
            return true;
        }

        if (match != null) {
            var parent = CraftingTreeRings.parent(pressed);
            var start = parent != null && CraftingTreeRings.isRequest(parent)
                    ? CraftingTreeRings.request(parent).stack : null;
            CraftingTreeRings.releasePress(tree);
            openCycle(match.cycle(), start);
            return true;
        }
        return false;
    }

    /** Closes the rings, expands the node's ancestors and centers the view on it. */
    private void locate(Object node) {
        var view = ringView();
        if (view != null && !view.ofTree()) {
            // find the tree node that uses the same pattern location
            var match = view.matches().get(node);
            if (match == null) return;
            Object inTree = null;
            for (var entry : matches().entrySet()) {
                if (entry.getValue().location() == match.location()) {
                    inTree = entry.getKey();
                    break;
                }
            }
            // not in the tree: highlight the pattern's machines instead
            if (inTree == null) {
                // The rings stay open in this case.
                RecursivePatternReport.highlight(Minecraft.func_71410_x(), index.request(), List.of(match));
                return;
            }
            node = inTree;
        }

        closeAllRings();
        // In a contracted tree the node may sit inside a cycle node, and only that cycle node has
        // a position.
        var contracted = contraction == null ? null : contraction.cycleNodeOf(node);
        if (contracted != null) node = contracted;
        for (var ancestor = parentOf(node); ancestor != null; ancestor = parentOf(ancestor)) {
            CraftingTreeRings.setCollapsed(ancestor, false);
        }
        // Positions are read after this rebuild, since expanding ancestors moves nodes.
        CraftingTreeRings.rebuildLayout(tree);

        float zoom = CraftingTreeRings.zoom(tree);
        // Top-left plus 8 puts the middle of the slot at the widget center. The widget spans
        // widgetW / zoom content units, e.g. 200 / 2 = 100, so half of that is subtracted.
        tree.scrollX = CraftingTreeRings.x(node) + 8 - tree.widgetW / zoom / 2F;
        tree.scrollY = CraftingTreeRings.y(node) + 8 - tree.widgetH / zoom / 2F;
        this.focus = node;
        this.focusUntil = System.currentTimeMillis() + FOCUS_MILLIS;
    }

    @Nullable
    private Object parentOf(Object node) {
        // Parents follow the contracted tree whenever a contraction exists.
        return contraction != null ? contraction.parentOf(node) : CraftingTreeRings.parent(node);
    }

    /** Closes all rings unless a request change is in progress. */
    public void backToTree() {
        if (!settingRequest) closeAllRings();
    }

}
