/*
 * Exposes the private fields, methods and constructors of AE2's crafting-tree widget and its node
 * classes as static helpers. It also folds the tree into "rings". The static initializer resolves
 * every class, field, method and constructor once, by name, when the class loads. The read, write,
 * draw and construction helpers then pass tree nodes around as plain Object. fold reads the node
 * list, parent links and request/task data through those same helpers, so it depends on the
 * initializer having succeeded.
 */
package com.evrerio.gtnl.client.quantum;

import appeng.api.storage.data.IAEStack;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.crafting.v2.CraftingRequest;
import appeng.crafting.v2.resolvers.CraftableItemResolver;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

// Reflective access to the internal structure of {@link GuiCraftingTree} and its nodes.
public class CraftingTreeRings {

    /**
     * Node classes are looked up by binary name, so node values are typed as Object throughout.
     * REQUEST_NODE and TASK_NODE drive isRequest, isTask and the two node constructors.
     */
    private static final Class<?> NODE;
    private static final Class<?> REQUEST_NODE;
    private static final Class<?> TASK_NODE;

    /**
     * Handles on the tree widget itself; each is resolved with field(), so each must be declared
     * directly on GuiCraftingTree.
     */
    private static final Field ALL_NODES;
    private static final Field TREE_NODES;
    private static final Field SUBTREE_WIDTH;
    private static final Field PRESSED_NODE;
    private static final Field TOOLTIP_NODE;
    private static final Field DRAGGING;
    private static final Field LAST_DRAG_X;
    private static final Field LAST_DRAG_Y;
    private static final Field PARENT;

    private static final Method REBUILD_LAYOUT;
    private static final Method NODE_AT;

    /**
     * X through COLLAPSED live on the node base class. REQUEST is on request nodes, RESOLVER on
     * task nodes, and RESOLVER_TASK on the resolver entry that RESOLVER holds.
     */
    private static final Field X;
    private static final Field Y;
    private static final Field VISIBLE;
    private static final Field PARENT_NODE;
    private static final Field CHILD_NODES;
    private static final Field COLLAPSED;
    private static final Field REQUEST;
    private static final Field RESOLVER;
    private static final Field RESOLVER_TASK;

    private static final Field ZOOM;
    private static final Field TREE_WIDTH;
    private static final Field TREE_HEIGHT;
    private static final Field MISSING;
    private static final Field HAS_MISSING;

    private static final Method DRAW;
    private static final Method PARENT_LINE;
    private static final Method SLOT_OUTLINE;

    private static final Constructor<?> NEW_REQUEST_NODE;
    private static final Constructor<?> NEW_TASK_NODE;

    /**
     * Written by setCraftsDone with a boxed long.
     */
    private static final Field CRAFTS_DONE;

    static {
        // Every lookup runs once at class load. Any missing member becomes an
        // ExceptionInInitializerError, after which the JVM refuses further use of this class.
        try {
            NODE = Class.forName("appeng.client.gui.widgets.GuiCraftingTree$Node");
            REQUEST_NODE = Class.forName("appeng.client.gui.widgets.GuiCraftingTree$RequestNode");
            TASK_NODE = Class.forName("appeng.client.gui.widgets.GuiCraftingTree$TaskNode");

            ALL_NODES = field(GuiCraftingTree.class, "allNodes");
            TREE_NODES = field(GuiCraftingTree.class, "treeNodes");
            PRESSED_NODE = field(GuiCraftingTree.class, "pressedNode");
            TOOLTIP_NODE = field(GuiCraftingTree.class, "tooltipNode");
            DRAGGING = field(GuiCraftingTree.class, "dragging");
            LAST_DRAG_X = field(GuiCraftingTree.class, "lastDragX");
            LAST_DRAG_Y = field(GuiCraftingTree.class, "lastDragY");
            PARENT = field(GuiCraftingTree.class, "parent");

            REBUILD_LAYOUT = GuiCraftingTree.class.getDeclaredMethod("rebuildLayout");
            REBUILD_LAYOUT.setAccessible(true);
            NODE_AT = GuiCraftingTree.class.getDeclaredMethod("getNodeAt", int.class, int.class);
            NODE_AT.setAccessible(true);

            X = field(NODE, "x");
            Y = field(NODE, "y");
            VISIBLE = field(NODE, "visible");
            PARENT_NODE = field(NODE, "parentNode");
            CHILD_NODES = field(NODE, "childNodes");
            COLLAPSED = field(NODE, "childrenCollapsed");
            REQUEST = field(REQUEST_NODE, "request");
            RESOLVER = field(TASK_NODE, "resolver");
            // task() reads RESOLVER from a task node and then RESOLVER_TASK from the entry it
            // yields.
            RESOLVER_TASK = field(Class.forName("appeng.crafting.v2.CraftingRequest$UsedResolverEntry"), "task");

            ZOOM = field(GuiCraftingTree.class, "zoomLevel");
            TREE_WIDTH = field(GuiCraftingTree.class, "treeWidth");
            TREE_HEIGHT = field(GuiCraftingTree.class, "treeHeight");
            MISSING = field(NODE, "missing");
            SUBTREE_WIDTH = field(NODE, "subtreeWidth");
            HAS_MISSING = field(NODE, "hasMissing");

            // Method.invoke dispatches virtually, so a subclass override of draw or drawParentLine
            // is what runs for request and task nodes.
            DRAW = NODE.getDeclaredMethod("draw");
            DRAW.setAccessible(true);
            PARENT_LINE = NODE.getDeclaredMethod("drawParentLine");
            PARENT_LINE.setAccessible(true);
            SLOT_OUTLINE = GuiCraftingTree.class
                    .getDeclaredMethod("drawSlotOutline", int.class, int.class, int.class, boolean.class);
            SLOT_OUTLINE.setAccessible(true);

            // The node constructors take the enclosing tree, the position and the parent node,
            // then the request or resolver entry the node shows.
            NEW_REQUEST_NODE = REQUEST_NODE
                    .getDeclaredConstructor(GuiCraftingTree.class, int.class, int.class, NODE, CraftingRequest.class);
            NEW_REQUEST_NODE.setAccessible(true);
            NEW_TASK_NODE = TASK_NODE.getDeclaredConstructor(
                    GuiCraftingTree.class,
                    int.class,
                    int.class,
                    NODE,
                    CraftingRequest.UsedResolverEntry.class);
            NEW_TASK_NODE.setAccessible(true);

            CRAFTS_DONE = field(CraftableItemResolver.CraftFromPatternTask.class, "totalCraftsDone");
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * getDeclaredField does not search superclasses, so owner must be the exact declaring class;
     * that is why x, y and the other shared fields are looked up on NODE.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Primitive fields come back boxed, and callers cast to unbox them. The checked
     * IllegalAccessException is rethrown unchecked so the helpers need no throws clause.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For primitive fields, Field.set unboxes value. An IllegalArgumentException from a mismatched
     * type is not caught here and reaches the caller.
     */
    private static void set(Field field, Object owner, Object value) {
        try {
            field.set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // -------------------------------------------------------------------------------------------
    // The ring fold
    // -------------------------------------------------------------------------------------------

    // One ring of the crafting tree after the fold.
    public record Ring(Object entry, List<Object> members, Set<Object> backEdges, List<Object> externalInputs) {

        /**
         * Counts task nodes among the members, not crafts performed. For members [entry request,
         * task, request, task, closing request] the result is 2.
         */
        public int crafts() {
            int crafts = 0;
            for (Object node : members) {
                if (isTask(node)) {
                    crafts++;
                }
            }
            return crafts;
        }
    }

    /**
     * The rings of {@code tree}, keyed by their entry node.
     * <p>
     * A request whose item is made by a task above it closes a ring. The entry is the parent of
     * that task; the members are the nodes on the path from the closing request up to the entry,
     * and the closing request is kept in {@link Ring#backEdges}.
     * <p>
     * A ring whose entry lies among another ring's members is merged into that ring, repeatedly,
     * so only the outermost rings remain. Members follow the order of {@code allNodes}, and the
     * external inputs are the children of member tasks that are not members themselves.
     */
    public static Map<Object, Ring> fold(GuiCraftingTree tree) {
        // Holds only outermost rings once the merge below is done.
        Map<Object, Ring> rings = new Reference2ObjectOpenHashMap<>();

        List<Object> nodes = allNodes(tree);

        // entry -> the nodes on the paths from each closing request up to the entry, and the
        // closing requests themselves
        Map<Object, ObjectLinkedOpenHashSet<Object>> members = new Reference2ObjectOpenHashMap<>();
        Map<Object, Set<Object>> backEdges = new Reference2ObjectOpenHashMap<>();

        // A request whose maker is null, or whose maker has no parent, is skipped. Such a request
        // opens no ring.
        for (Object node : nodes) {
            if (!isRequest(node)) continue;

            Object maker = maker(node);
            Object entry = maker == null ? null : parent(maker);

            if (entry == null) continue;

            // The walk starts at the closing request and prepends each parent, so path runs from
            // the entry down to the request. The entry is the parent of an ancestor of node, so
            // the break is always reached. For E -> T -> R1 -> T2 -> R, with R made by T, path is
            // [E, T, R1, T2, R].
            ObjectArrayList<Object> path = new ObjectArrayList<>();

            for (Object current = node; current != null; current = parent(current)) {
                path.add(0, current);
                if (current == entry) break;
            }

            // The linked set drops nodes already added by another closing request with the same
            // entry and keeps first-insertion order.
            members.computeIfAbsent(entry, x -> new ObjectLinkedOpenHashSet<>()).addAll(path);
            backEdges.computeIfAbsent(entry, x -> new ReferenceOpenHashSet<>()).add(node);
        }

        // Follow each entry outward: while another ring holds it as a member, that ring encloses it.
        Map<Object, Object> outer = new Reference2ObjectOpenHashMap<>();

        // Every member of a ring is its entry or a descendant of it. Each hop therefore moves top
        // to a strict ancestor, so the loop ends at a ring that no other ring contains.
        for (Object entry : members.keySet()) {
            Object top = entry;
            boolean merged = true;

            while (merged) {
                merged = false;

                // When several rings contain top, the first one met in map order is taken, and the
                // search continues from there.
                for (Map.Entry<Object, ObjectLinkedOpenHashSet<Object>> other : members.entrySet()) {
                    if (other.getKey() != top && other.getValue().contains(top)) {
                        top = other.getKey();
                        merged = true;
                        break;
                    }
                }
            }

            outer.put(entry, top);
        }

        // Union the members and back edges of every ring into its outermost enclosing ring.
        Map<Object, ObjectLinkedOpenHashSet<Object>> span = new Reference2ObjectOpenHashMap<>();
        Map<Object, Set<Object>> cycle = new Reference2ObjectOpenHashMap<>();

        // members and backEdges share their keys, so both get() calls return non-null.
        for (Object entry : members.keySet()) {
            Object top = outer.get(entry);
            span.computeIfAbsent(top, x -> new ObjectLinkedOpenHashSet<>()).addAll(members.get(entry));
            cycle.computeIfAbsent(top, x -> new ReferenceOpenHashSet<>()).addAll(backEdges.get(entry));
        }

        // Span sets are filled in hash-map order of the inner rings. Filtering allNodes below
        // restores the tree's own order instead.
        for (Map.Entry<Object, ObjectLinkedOpenHashSet<Object>> ring : span.entrySet()) {
            // keep the order of allNodes
            ObjectLinkedOpenHashSet<Object> set = ring.getValue();
            ObjectArrayList<Object> ordered = new ObjectArrayList<>();

            for (Object node : nodes) {
                if (set.contains(node)) ordered.add(node);
            }

            ObjectArrayList<Object> external = new ObjectArrayList<>();

            // Only children of member tasks are checked; non-member children of member requests
            // are not collected.
            for (Object node : ordered) {
                if (!isTask(node)) continue;

                for (Object child : children(node)) {
                    if (!set.contains(child)) external.add(child);
                }
            }

            // cycle was filled under the same keys as span, so the back-edge set is never null
            // here.
            rings.put(
                    ring.getKey(),
                    new Ring(ring.getKey(), ordered, cycle.get(ring.getKey()), external));
        }

        return rings;
    }

    /** The nearest task above {@code request} whose pattern outputs the requested stack, or null. */
    @Nullable
    public static Object maker(Object request) {
        // Reads the stack field of the node's CraftingRequest; that is the stack the maker's
        // pattern outputs are compared against.
        IAEStack<?> stack = request(request).stack;

        // The walk starts at the parent, so a request never matches itself. It stops at the root,
        // whose parent is null.
        for (Object current = parent(request); current != null; current = parent(current)) {
            if (isTask(current) && makes(current, stack)) return current;
        }

        return null;
    }

    /**
     * Only pattern crafting tasks can make a stack; any other task type gives false. Null pattern
     * outputs are skipped, and the rest are compared with isSameType.
     */
    private static boolean makes(Object task, IAEStack<?> stack) {
        if (task(task) instanceof CraftableItemResolver.CraftFromPatternTask craft) {
            for (IAEStack<?> output : craft.pattern.getCondensedAEOutputs()) {
                if (output != null && output.isSameType(stack)) return true;
            }
            return false;
        }

        return false;
    }

    // -------------------------------------------------------------------------------------------
    // Reads
    // -------------------------------------------------------------------------------------------

    public static List<Object> allNodes(GuiCraftingTree tree) {
        // Returns the list held in the field, not a copy, so changes to it change the tree's node
        // list.
        return (List<Object>) get(ALL_NODES, tree);
    }

    public static TreeMap<Integer, ArrayList<Object>> rows(GuiCraftingTree tree) {
        // Returns the tree's own TreeMap, which iterates its integer keys in ascending order.
        return (TreeMap<Integer, ArrayList<Object>>) get(TREE_NODES, tree);
    }

    public static int subtreeWidth(Object node) {
        return (int) get(SUBTREE_WIDTH, node);
    }

    public static void setSubtreeWidth(Object node, int width) {
        set(SUBTREE_WIDTH, node, width);
    }

    /**
     * The returned list is the node's own child list, and link appends new nodes to it.
     */
    public static List<Object> children(Object node) {
        return (List<Object>) get(CHILD_NODES, node);
    }

    @Nullable
    public static Object parent(Object node) {
        // Null for a root node; fold and maker use this to end their upward walks.
        return get(PARENT_NODE, node);
    }

    /**
     * isInstance is false for null and for task nodes.
     */
    public static boolean isRequest(Object node) {
        return REQUEST_NODE.isInstance(node);
    }

    public static boolean isTask(Object node) {
        return TASK_NODE.isInstance(node);
    }

    public static CraftingRequest request(Object node) {
        return (CraftingRequest) get(REQUEST, node);
    }

    public static Object task(Object node) {
        // Resolves in two steps: the task node's resolver entry, then that entry's task.
        return get(RESOLVER_TASK, get(RESOLVER, node));
    }

    public static int x(Object node) {
        return (int) get(X, node);
    }

    public static int y(Object node) {
        return (int) get(Y, node);
    }

    /**
     * Writes the stored position only; subtree widths and the tree size are left unchanged.
     */
    public static void moveTo(Object node, int x, int y) {
        set(X, node, x);
        set(Y, node, y);
    }

    public static boolean visible(Object node) {
        return (boolean) get(VISIBLE, node);
    }

    public static void setVisible(Object node, boolean visible) {
        set(VISIBLE, node, visible);
    }

    public static boolean collapsed(Object node) {
        return (boolean) get(COLLAPSED, node);
    }

    public static void setCollapsed(Object node, boolean collapsed) {
        set(COLLAPSED, node, collapsed);
    }

    public static boolean missing(Object node) {
        return (boolean) get(MISSING, node);
    }

    public static boolean hasMissing(Object node) {
        return (boolean) get(HAS_MISSING, node);
    }

    // -------------------------------------------------------------------------------------------
    // Drawing
    // -------------------------------------------------------------------------------------------

    public static void draw(Object node) {
        try {
            // InvocationTargetException is a ReflectiveOperationException, so an exception thrown
            // inside the node's own draw also surfaces wrapped in IllegalStateException.
            DRAW.invoke(node);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void drawParentLine(Object node) {
        try {
            PARENT_LINE.invoke(node);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The arguments are boxed for invoke and unboxed into the tree method's int and boolean
     * parameters.
     */
    public static void drawSlotOutline(GuiCraftingTree tree, int x, int y, int color, boolean operation) {
        try {
            SLOT_OUTLINE.invoke(tree, x, y, color, operation);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // -------------------------------------------------------------------------------------------
    // Construction
    // -------------------------------------------------------------------------------------------

    public static Object newRequestNode(GuiCraftingTree tree, @Nullable Object parent, CraftingRequest request) {
        // The node is built at position 0,0 and then added to its parent's child list. A node with
        // a null parent is returned unlinked. Neither helper updates allNodes or the row map.
        return link(construct(NEW_REQUEST_NODE, tree, 0, 0, parent, request), parent);
    }

    public static Object newTaskNode(GuiCraftingTree tree, Object parent, CraftingRequest.UsedResolverEntry resolver) {
        return link(construct(NEW_TASK_NODE, tree, 0, 0, parent, resolver), parent);
    }

    /**
     * crafts is boxed to Long and unboxed by Field.set into the task's totalCraftsDone.
     */
    public static void setCraftsDone(CraftableItemResolver.CraftFromPatternTask task, long crafts) {
        set(CRAFTS_DONE, task, crafts);
    }

    /**
     * Constructor failures, including exceptions thrown inside the node constructor, come back as
     * IllegalStateException.
     */
    private static Object construct(Constructor<?> constructor, Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns node unchanged so the constructors can chain construction and linking in one
     * expression.
     */
    private static Object link(Object node, @Nullable Object parent) {
        if (parent != null) children(parent).add(node);
        return node;
    }

    public static float zoom(GuiCraftingTree tree) {
        // The float cast unboxes the Float that the reflective read returns.
        return (float) get(ZOOM, tree);
    }

    public static void setZoom(GuiCraftingTree tree, float zoom) {
        set(ZOOM, tree, zoom);
    }

    /** {@code treeWidth, treeHeight} of the tree. */
    public static int[] treeSize(GuiCraftingTree tree) {
        // A new two-element array is built on each call, so writing to it does not change the
        // tree; use setTreeSize instead.
        return new int[] { (int) get(TREE_WIDTH, tree), (int) get(TREE_HEIGHT, tree) };
    }

    public static void setTreeSize(GuiCraftingTree tree, int width, int height) {
        set(TREE_WIDTH, tree, width);
        set(TREE_HEIGHT, tree, height);
    }

    /**
     * A null node is written as-is and clears the stored tooltip node.
     */
    public static void setTooltipNode(GuiCraftingTree tree, @Nullable Object node) {
        set(TOOLTIP_NODE, tree, node);
    }

    @Nullable
    public static Object pressedNode(GuiCraftingTree tree) {
        // Reads the tree's current pressed node; releasePress sets it back to null.
        return get(PRESSED_NODE, tree);
    }

    @Nullable
    public static Object tooltipNode(GuiCraftingTree tree) {
        return get(TOOLTIP_NODE, tree);
    }

    public static boolean dragging(GuiCraftingTree tree) {
        // Reads the tree's dragging flag directly; no helper here writes it.
        return (boolean) get(DRAGGING, tree);
    }

    /**
     * The screen that owns the tree.
     */
    public static Object parentGui(GuiCraftingTree tree) {
        // Typed as Object because only the field is read; callers must cast to the screen type
        // themselves.
        return get(PARENT, tree);
    }

    /**
     * The node under {@code guiMouse}, or null.
     */
    @Nullable
    public static Object nodeAt(GuiCraftingTree tree, int guiMouseX, int guiMouseY) {
        try {
            // The coordinates are passed unchanged to the tree's getNodeAt, which returns null or
            // the node found.
            return NODE_AT.invoke(tree, guiMouseX, guiMouseY);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clears the pressed node and resets the drag anchor.
     */
    public static void releasePress(GuiCraftingTree tree) {
        set(PRESSED_NODE, tree, null);
        set(LAST_DRAG_X, tree, Float.NEGATIVE_INFINITY);
        set(LAST_DRAG_Y, tree, Float.NEGATIVE_INFINITY);
    }

    /**
     * Runs the tree's own {@code rebuildLayout}.
     */
    public static void rebuildLayout(GuiCraftingTree tree) {
        try {
            // Errors thrown by the tree's own layout code are rethrown wrapped in
            // IllegalStateException, like the drawing helpers.
            REBUILD_LAYOUT.invoke(tree);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
